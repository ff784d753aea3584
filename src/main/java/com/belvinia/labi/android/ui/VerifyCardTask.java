/*
 * Background task that sends an activation code request with two strings. Back on the UI thread,
 * it dismisses progress and acts on the response status. A failed request, a missing payload,
 * out-of-limit, timeout and code-error each show their own toast. Success shows a joining progress
 * dialog and chains a QuitGroupTask, which dismisses that dialog when done.
 */
package com.belvinia.labi.android.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.card.CardVerifyResponse;
import com.belvinia.labi.android.push.card.CardVerifyStatus;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.utility.api.ApiResult;

class VerifyCardTask extends AsyncTask {
   ApiResult result;
   String groupGuid;
   String phoneNumber;
   final AdvanceGroupActiveActivity activity;

   VerifyCardTask(AdvanceGroupActiveActivity activity) {
      this.activity = activity;
   }

   protected Long verifyCard(String ... params) {
      // Needs at least two strings; fewer throw ArrayIndexOutOfBoundsException on the worker
      // thread. The first is stored as groupGuid and the second as phoneNumber, and both go to
      // requestActivationCode in that order.
      this.groupGuid = params[0];
      this.phoneNumber = params[1];
      this.result = this.activity.requestActivationCode(this.groupGuid, this.phoneNumber);
      return null;
   }

   protected void handleVerifyResult(Long value) {
      super.onPostExecute(value);
      this.activity.dismissProgress();
      if(ApiResult.isIqFailure(this.result)) {
         Toast.makeText(this.activity, this.activity.getResources().getString(R.string.verify_card_request_failed), Toast.LENGTH_SHORT).show();
      } else {
         CardVerifyResponse response = (CardVerifyResponse)this.result.getPayload();
         if(response == null) {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.network_request_failed), Toast.LENGTH_SHORT).show();
         } else if(CardVerifyStatus.OUT_OF_LIMIT == response.getStatus()) {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.verify_card_out_of_limit), Toast.LENGTH_SHORT).show();
         } else if(CardVerifyStatus.SUCESS == response.getStatus()) {
            this.activity.showProgress(R.string.verify_card_joining);
            (new QuitGroupTask(this.activity)).execute(new String[0]);
         } else if(CardVerifyStatus.TIMEOUT == response.getStatus()) {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.verify_card_timeout), Toast.LENGTH_SHORT).show();
         } else if(CardVerifyStatus.CODEERROR == response.getStatus()) {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.verify_card_code_error), Toast.LENGTH_SHORT).show();
         }
      }

   }

   protected Object doInBackground(Object[] params) {
      // execute passes its String array straight through as params, so this cast holds.
      return this.verifyCard((String[])params);
   }

   protected void onPostExecute(Object value) {
      this.handleVerifyResult((Long)value);
   }
}
