/*
 * Lets the user write feedback and contact details and submit them through FeedbackSubmitListener,
 * with a push listener (FeedbackFinishHandler) registered for the result. The text field is filled
 * first from the "feedbackcontent" extra and then from a saved draft, so a non-blank draft wins.
 * When the screen stops before sent is set, any non-blank text is saved as the draft and a toast
 * says it was kept. The back area closes the screen through FeedbackCloseListener.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.ui.widget.MyProgressDialog;

public class LaBiFeedbackActivity extends LabiActivity {

    private BaseMessageHandler pushListener = null;
    // UI控件
    EditText feedbackInput, contactInput;
    private Button submitButton;

    private LinearLayout backContainer;

    // 默认的反馈发送服务URL
    private String feedbackUrl;

    // 反馈内容
    private String teamContent;


    // 发送反馈内容和联系方式的对话框
    MyProgressDialog progressDialog;

    // 判断反馈内容是否已经发出
    public boolean sent = false;
    // 当前的歌队ID
    String teamId = "";

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // The custom title must be requested before setContentView; setFeatureInt can only fill it
        // in afterwards.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.labifeedback);

        // init title bar
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.hunt_title_bar);

        TextView title = (TextView) findViewById(R.id.title_name);
        title.setText(getString(R.string.feedback));

        Intent intent = getIntent();
        if (intent != null) {
            // Both extras become null when the intent lacks them, replacing the "" default of
            // teamId.
            teamId = intent.getStringExtra("teamId");
            teamContent = intent.getStringExtra("feedbackcontent");
        }

        feedbackInput = (EditText) findViewById(R.id.feedback_text);
        if (!TextUtils.isEmpty(teamContent)) {
            feedbackInput.setText(teamContent);
        }
        // 还原用户之前未完成编辑的反馈内容
        String feedbackinfo = LaBiSettings.getFeedbackContent();
		// A blank or whitespace-only draft is ignored, so it cannot overwrite text passed in the
		// intent.
		if (feedbackinfo != null && !"".equals(feedbackinfo.trim()))
			feedbackInput.setText(feedbackinfo);

        contactInput = (EditText) findViewById(R.id.contact_info);
        submitButton = (Button) findViewById(R.id.submit_button);

        feedbackUrl = "http://www.app.example/mobileFeedback!addUserMainFeedback.action";


        submitButton.setOnClickListener(new FeedbackSubmitListener(this));

        pushListener = new FeedbackFinishHandler(this);
	    LaBiService.addListener(pushListener);

        backContainer = (LinearLayout) findViewById(R.id.bt_left);
        backContainer.setOnClickListener(new FeedbackCloseListener(this));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check and reset make a second removal harmless.
        if (pushListener != null) {
            LaBiService.removeListener(pushListener);
            pushListener = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs every time the screen leaves view, not only on close, so the draft is saved
        // whenever the text is non-blank and sent is false.
        if(!sent) {
            String str = feedbackInput.getText().toString();
            if (!TextUtils.isEmpty(str.trim())) {
                LaBiSettings.setFeedbackContent( feedbackInput.getText().toString());
                Toast.makeText(this, getString(R.string.feedback_lost_note), Toast.LENGTH_LONG).show();
            }
        }
        Log.i("FeedBack", "FeedBack home");
    }


}
