/*
 * Runs the phone activation request off the UI thread and reports the outcome on it.
 * doInBackground calls activatePhone, which stores the activity's request result in the account
 * field, and onPostExecute hands over to onActivationResult, which reads that field. On failure a
 * toast appears and the activity stays open; otherwise the bound-phone flag is stored, the service
 * is sent message 1005 and the activity is closed.
 */
package com.belvinia.labi.android.ui;

import android.os.AsyncTask;
import android.os.Message;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.utility.api.ApiResult;

class ActivePhoneActivateTask extends AsyncTask {
    /**
     * Written on the background thread and read only after it finishes, in onActivationResult.
     */
    ApiResult account;
    final ActivePhoneActivity activity;

    ActivePhoneActivateTask(ActivePhoneActivity activity) {
        super();
        this.activity = activity;
    }

    protected Long activatePhone(String[] params) {
        this.account = this.activity.buildActiveRequest();
        // The return value carries nothing; the result travels through the account field.
        return null;
    }

    protected void onActivationResult(Long value) {
        super.onPostExecute(value);
        // Dismissed before either branch, so the progress never stays on screen.
        this.activity.dismissProgress();
        if(ApiResult.isIqFailure(this.account)) {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.network_request_failed), Toast.LENGTH_SHORT).show();
        }
        else {
            // The bound flag is stored before the service is notified and the activity closes.
            LaBiSettings.setBindPhoneNum("1");
            Message message = Message.obtain();
            message.what = 1005;
            LaBiService.sendMessage(message);
            // The toast uses the application context, which outlives the activity finished on the
            // next line.
            Toast.makeText(this.activity.getApplicationContext(), PushOpener.getString(R.string.phone_activated), Toast.LENGTH_LONG).show();
            this.activity.finish();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.activatePhone(((String[])params));
    }

    @Override
    protected void onPostExecute(Object value) {
        this.onActivationResult(((Long)value));
    }
}
