/*
 * Checks the feedback form before starting an upload. If the trimmed feedback is empty, or the
 * contact field is non-blank but FormatUtils.containsEmail rejects it, a toast is shown and
 * nothing is sent. Otherwise a start event is recorded and a new FeedbackSendTask is executed.
 */
package com.belvinia.labi.android.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.analytics.Analytics;

class FeedbackSubmitListener implements View.OnClickListener {
    final LaBiFeedbackActivity activity;
    
    FeedbackSubmitListener(LaBiFeedbackActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {

        String feedback = activity.feedbackInput.getText().toString().trim();
        if(TextUtils.isEmpty(feedback)) {
            Toast.makeText(activity, activity.getString(R.string.LABI_IDS_FILL_IN_FEEDBACK), Toast.LENGTH_LONG).show();

        }
        else {
            String contact = activity.contactInput.getText().toString();
            // A blank contact passes, since the email check applies only when the trimmed contact
            // has text.
            if(!TextUtils.isEmpty(contact.trim()) && !FormatUtils.containsEmail(contact.trim())) {
                Toast.makeText(activity, activity.getString(R.string.LABI_IDS_PLEASE_FILL_IN_CORRECT_EMAIL_ADDRESS), Toast.LENGTH_LONG).show();
                return;
            }
            Analytics.trackEvent("user_feedback", "start", "");
            // The activity is passed both as owner and as Context; a new task is created on each
            // click because an AsyncTask instance can only execute once.
            new FeedbackSendTask(activity, activity).execute(new Void[0]);
        }

    }            
}
