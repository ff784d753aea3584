/*
 * Email binding screen: a custom title bar with a back handler, an email field, and a submit
 * button whose clicks go to BindEmailSubmitListener. A BindEmailHandler is added to LaBiService in
 * onCreate and removed in onDestroy.
 */
package com.belvinia.labi.android.ui;

import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;

/**
 * 绑定邮箱
 */
public class BindEmailActivity extends LabiActivity {

    private LinearLayout backLayout;

    private Button submitButton;
    EditText emailInput;
    private BaseMessageHandler serviceHandler;

    private void initTitleBar() {
        // Works only after setContentView, because the custom title layout and its views must
        // already exist.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_layout);

        TextView titleTextView = (TextView) findViewById(R.id.top_text);
        titleTextView.setText(getString(R.string.bind_email));

        backLayout = (LinearLayout) findViewById(R.id.top_icon_back);
        backLayout.setOnClickListener(new BindEmailCloseListener(this));
    }

    public void registerServiceHandler() {
        serviceHandler = new BindEmailHandler(this);
        LaBiService.addListener(serviceHandler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView; Android throws if a feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.bindemail);
        initTitleBar();
        submitButton = (Button) findViewById(R.id.bindphone_btn_getcode);
        submitButton.setOnClickListener(new BindEmailSubmitListener(this));
        emailInput = (EditText) findViewById(R.id.region_email);
        registerServiceHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard and the null assignment keep the removal from running twice.
        if (serviceHandler != null) {
            LaBiService.removeListener(serviceHandler);
            serviceHandler = null;
        }
    }

}
