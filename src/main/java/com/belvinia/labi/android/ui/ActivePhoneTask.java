/*
 * Runs phone activation-code verification off the UI thread and reacts to the result on the UI
 * thread. doInBackground passes its string parameters to activatePhone, which stores both codes
 * and the ApiResult returned by the activity's verifyCode. onPostExecute then hands over to
 * handleResult, which reads that stored result. Worker and UI thread therefore share state only
 * through the fields, and execute must receive at least two strings: the activation code first,
 * then the code.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belvinia.labi.android.push.card.CardVerifyResponse;
import com.belvinia.labi.android.push.card.CardVerifyStatus;
import com.belvinia.labi.android.utility.api.ApiResult;

class ActivePhoneTask extends AsyncTask {
    /**
     * Written in the background step and read only in handleResult; it is null until activatePhone
     * has run.
     */
    ApiResult phone;
    final ActivePhoneActivity activity;
    String code;
    String activeCode;

    ActivePhoneTask(ActivePhoneActivity activePhoneActivity) {
        this.activity = activePhoneActivity;
    }

    /**
     * Needs at least two elements, otherwise the array access throws. It always returns null, so
     * the Long that handleResult receives carries no information; all outcome data is in the phone
     * field.
     */
    protected Long activatePhone(String... params) {
        this.activeCode = params[0];
        this.code = params[1];
        this.phone = this.activity.verifyCode(this.activeCode, this.code);
        return null;
    }

    /**
     * Checks run in this order: request failure, missing payload, over limit, then status. Success
     * starts ActivePhoneActivateTask behind a progress dialog. Statuses not listed show nothing.
     */
    protected void handleResult(Long result) {
        super.onPostExecute(result);
        // The progress dialog is closed before any branch runs, so it never stays open whichever
        // message or follow-up comes next.
        this.activity.dismissProgress();
        if (ApiResult.isIqFailure(this.phone)) {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.activeCodeErrorMsg), Toast.LENGTH_SHORT).show();
            return;
        }
        CardVerifyResponse cardVerifyResponse = (CardVerifyResponse) this.phone.getPayload();
        if (cardVerifyResponse == null) {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.version_error_msg), Toast.LENGTH_SHORT).show();
            return;
        }
        if (CardVerifyStatus.OUT_OF_LIMIT == cardVerifyResponse.getStatus()) {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.out_of_limit_msg), Toast.LENGTH_SHORT).show();
            return;
        }
        if (CardVerifyStatus.SUCESS == cardVerifyResponse.getStatus()) {
            // A new progress dialog covers the follow-up activation task, which is started with an
            // empty argument array.
            this.activity.showProgress(R.string.active_card);
            new ActivePhoneActivateTask(this.activity).execute(new String[0]);
        } else if (CardVerifyStatus.TIMEOUT == cardVerifyResponse.getStatus()) {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.timeout_msg), Toast.LENGTH_SHORT).show();
        } else if (CardVerifyStatus.CODEERROR == cardVerifyResponse.getStatus()) {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.code_error_msg), Toast.LENGTH_SHORT).show();
        }
    }

    @Override // android.os.AsyncTask
    protected Object doInBackground(Object[] params) {
        return activatePhone((String[]) params);
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Object result) {
        handleResult((Long) result);
    }
}
