/*
 * Background task that requests an activation code for a phone number on the bind screen.
 * doInBackground takes the number from the first argument and stores the API result. onPostExecute
 * dismisses the loading dialog and then, on success, opens the activation screen with the number
 * and the returned code; otherwise it shows an error toast.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.card.ResponseResult;
import com.belvinia.labi.android.utility.api.ApiResult;

class BindPhoneTask extends AsyncTask {

    final BindActivity activity;
    String phoneNumber;

    ApiResult result;

    BindPhoneTask(BindActivity activity) {
        super();
        this.activity = activity;
    }

    protected Long requestActivation(String... args) {
        // execute must be given at least one String; with no arguments this line throws on the
        // worker thread.
        phoneNumber = args[0];
        result = activity.requestActiveCode(phoneNumber);
        return null;
    }

    protected void onActivationResult(Long result) {
        super.onPostExecute(result);
        activity.dismissLoadingDialog();

        // An isIqFailure result and a FAIL status show the same toast, and NOTALLOW shows a
        // different one. Any other status does nothing beyond dismissing the dialog.
        if (ApiResult.isIqFailure(this.result)) {
            Toast.makeText(activity, activity.getResources().getString(R.string.active_code_exception), Toast.LENGTH_SHORT).show();
        } else {
            ResponseResult rr = (ResponseResult) this.result.getPayload();
            if (com.belvinia.labi.android.push.card.Status.FAIL == rr.getStatus()) {
                Toast.makeText(activity, activity.getResources().getString(R.string.active_code_exception), Toast.LENGTH_SHORT).show();
            } else if (com.belvinia.labi.android.push.card.Status.SUCESS == rr.getStatus()) {
                Intent intent = new Intent(activity, ActivePhoneActivity.class);
                intent.putExtra("phoneNumber", phoneNumber);
                intent.putExtra("activeCode", rr.code);
                activity.startActivity(intent);
                // The bind screen finishes only on success, after the activation screen has been
                // started.
                activity.finish();
            } else if (com.belvinia.labi.android.push.card.Status.NOTALLOW == rr.getStatus()) {
                Toast.makeText(activity, activity.getResources().getString(R.string.active_pcode_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestActivation((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        onActivationResult((Long) o);
    }
}
