/*
 * Collects a phone number to bind, shown next to a fixed +86 country label, and starts a
 * BindPhoneTask when submit is pressed with at least 11 characters entered. A BindMessageHandler
 * is registered with LaBiService for the activity's lifetime, and the progress dialog opened on
 * submit is closed through dismissLoadingDialog. requestActiveCode builds the activation-code
 * request and returns the LabiApi response.
 */
package com.belvinia.labi.android.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.card.CardResponseParser;
import com.belvinia.labi.android.push.card.PhoneItem;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;
import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;
import com.belvinia.labi.android.utility.analytics.Analytics;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

import java.util.Timer;

/**
 * 与手机号码绑定
 */
public class BindActivity extends LabiActivity implements View.OnClickListener {

    private Button submitButton;
    private LinearLayout backLayout;
    EditText phoneInput;
    private TextView countryCodeView;
    LaBiAlertDialog alertDialog = null;
    private LaBiProgressDialog progressDialog;
    private BindMessageHandler serviceHandler;
    
    public static String TAG = "BindActivity";

    private void initTitleBar() {
        // Works only after requestWindowFeature and setContentView have run, which onCreate does
        // before calling this.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_layout);

        TextView titleTextView = (TextView) findViewById(R.id.top_text);
        titleTextView.setText(getString(R.string.bind_account));

        backLayout = (LinearLayout) findViewById(R.id.top_icon_back);
        backLayout.setOnClickListener(new BindCloseClickListener(this));
    }

    private void showLoadingDialog() {
        try {
            // Any exception building or showing the dialog is printed and ignored, so submission
            // continues without a visible dialog.
            progressDialog = new BindProgressDialog(this, this);
            progressDialog.setTitle(getString(R.string.alert));
            progressDialog.setMessage(getString(R.string.progress_get_mobliezoneid));
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    final void dismissLoadingDialog() {
        // progressDialog is nulled even if dismiss throws, so a second call does nothing.
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }


    /**
     * 向服务器请求激活码
     *
     * @param phoneNumber 手机号码
     * @return 请求结果
     */
    public ApiResult requestActiveCode(String phoneNumber) {

        // The XML of a fresh PhoneItem is the whole payload sent under the MsgCode action, with
        // CardResponseParser given for the reply.
        PhoneItem phoneItem = new PhoneItem();
        phoneItem.setPnum("get");
        phoneItem.setPnum(phoneNumber);
        CardResponseParser requestParser = new CardResponseParser();
        return LabiApi.sendPacket(phoneItem.toXml(), "labiadmin.MsgCode.get", requestParser);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(submitButton)) {
            String uName = phoneInput.getText().toString();
            // Only length is checked: a 10-character input shows the format toast, while 11 or
            // more characters, digits or not, start the task.
            if (uName.length() < 11) {
                Toast.makeText(this, getResources().getString(
                        R.string.mobilephoneformattest), Toast.LENGTH_SHORT).show();
            } else {
                showLoadingDialog();
                new BindPhoneTask(this).execute(new String[]{uName});
            }
            // Tracked on every submit click, including ones rejected by the length check.
            Analytics.trackEvent("user_activate", "nextstep", "get_active_code");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.bindphone);
        initTitleBar();

        Timer timer = new Timer();
        // BindShowKeyboardTask runs once, 300 ms later, on the Timer's own thread rather than the
        // UI thread.
        timer.schedule(new BindShowKeyboardTask(this), 300);

        countryCodeView = (TextView) findViewById(R.id.region_nationcode);
        phoneInput = (EditText) findViewById(R.id.region_phone);
        BindPhoneTextWatcher watcher = new BindPhoneTextWatcher(this);

        countryCodeView.setText(PushOpener.getString(R.string.bind_china) + "(+86)");
        String phoneNumber = getIntent().getStringExtra("phoneNumber");
        // The number from the intent is filled in before the watcher is attached, so setting it
        // does not trigger BindPhoneTextWatcher.
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneInput.setText(phoneNumber);
        }
        phoneInput.addTextChangedListener(watcher);

        submitButton = (Button) findViewById(R.id.bindphone_btn_getcode);
        submitButton.setOnClickListener(this);
        serviceHandler = new BindMessageHandler(this);
        LaBiService.addListener(serviceHandler);
    }

    @Override
    protected void onDestroy() {
        // The handler is set unconditionally in onCreate and is removed here before
        // super.onDestroy.
        LaBiService.removeListener(serviceHandler);
        super.onDestroy();
    }

}
