/*
 * Uploads the feedback draft from LaBiFeedbackActivity on a background thread while a
 * non-cancelable progress dialog is shown. onPreExecute shows the dialog and saves the draft.
 * doInBackground sends the draft, the contact text and the team id, and stores the boolean outcome
 * in a field. onPostExecute dismisses the dialog. On success it clears the saved draft, opens
 * SlidingActivity and finishes the feedback screen; on failure it keeps the draft and shows an
 * error toast. The Long result is always null, so the outcome travels only through the sent field.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.connection.ResourceLoader;
import com.belvinia.labi.android.ui.widget.MyProgressDialog;
import com.belvinia.labi.android.utility.analytics.Analytics;

public class FeedbackSendTask extends AsyncTask<Void, Long, Long> {
    final LaBiFeedbackActivity activity;
    /**
     * Written on the worker thread in sendFeedback and read on the UI thread in onSendResult;
     * AsyncTask runs doInBackground to completion before onPostExecute, so the read sees the
     * stored result.
     */
    private boolean sent = false;
    private Context context;
    
    public FeedbackSendTask(LaBiFeedbackActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        // The dialog is created when the task is constructed and stored on the activity, so
        // onPreExecute and onSendResult show and dismiss the same instance.
        activity.progressDialog = new MyProgressDialog(activity);
        activity.progressDialog.setMessage(activity.getString(R.string.LABI_IDS_FEEDBACK_UPLOADING));
        activity.progressDialog.setCancelable(false);
    }
    
    protected Long sendFeedback(Void... args) {
        // The sender address is the current username with a fixed domain suffix appended; the
        // boolean returned is taken as whether the upload succeeded.
        sent = ResourceLoader.isNotFiltered(LaBiSettings.getUsername() + "@users.example", activity.feedbackInput.getText().toString(), 
                "Labi Android feedback", activity.contactInput.getText().toString(), activity.teamId);
        
        return null;
    }
    
    protected void onSendResult(Long l) {
        activity.progressDialog.dismiss();
        if(sent) {
            Analytics.trackEvent("user_feedback", "finish", "success");
            LaBiSettings.setFeedbackContent("");
            String msg = context.getString(R.string.LABI_IDS_FEEDBACK_UPLOADING_SUCCESS);
            Toast.makeText(context, (CharSequence)msg, Toast.LENGTH_LONG).show();
            final Intent intent = new Intent();
            intent.setClass(activity.getApplicationContext(), SlidingActivity.class);
            activity.startActivity(intent);
            activity.sent = true;
            activity.finish();
        }
        else {
            LaBiSettings.setFeedbackContent(activity.feedbackInput.getText().toString());
            Analytics.trackEvent("user_feedback", "finish", "failed");
            String msg = context.getString(R.string.LABI_IDS_FEEDBACK_UPLOADING_FAILED);
            Toast.makeText(context, (CharSequence)msg, Toast.LENGTH_LONG).show();
        }
        super.onPostExecute(l);
    }
    
    @Override
    protected Long doInBackground(Void... args) {
        return sendFeedback(args);
    }

    @Override
    protected void onPostExecute(Long l) {
        onSendResult(l);
    }

    @Override
    protected void onPreExecute() {
        activity.progressDialog.show();
        // Saving the draft before sending means the text is kept even if the screen closes during
        // the upload.
        LaBiSettings.setFeedbackContent(activity.feedbackInput.getText().toString());
        super.onPreExecute();
    }

}
