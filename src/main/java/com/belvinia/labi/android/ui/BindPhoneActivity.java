/*
 * Introductory binding screen with a custom title whose back area uses BindPhoneCloseListener and
 * an icon handled by BindPhoneButtonListener; goToBindActivity replaces it with BindActivity.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.service.LaBiService;

/**
 * 绑定手机号码
 */
public class BindPhoneActivity extends LabiActivity {


    private ImageView backIcon;
    private LinearLayout bindLayout;

    private void initTitleBar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_layout);

        TextView titleTextView = (TextView) findViewById(R.id.top_text);
        titleTextView.setText(getString(R.string.bind_title2));

        bindLayout = (LinearLayout) findViewById(R.id.top_icon_back);
        bindLayout.setOnClickListener(new BindPhoneCloseListener(this));
    }

    final void goToBindActivity() {
        // The application context builds the intent, and finish drops this screen so back from
        // BindActivity skips it.
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), BindActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.bindphone_label);
        initTitleBar();

        backIcon = (ImageView) findViewById(R.id.icon_double);
        backIcon.setOnClickListener(new BindPhoneButtonListener(this));

        // A static field on LaBiService, reset to 0 each time this screen is created.
        LaBiService.logonDelayTime = 0;
    }

}
