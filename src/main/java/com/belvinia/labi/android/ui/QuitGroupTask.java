/*
 * Background task that calls the activity's buildActivateRequest off the UI thread. Back on the UI
 * thread, it dismisses the progress dialog and acts on the stored result. On failure it shows a
 * toast and leaves the screen open. Otherwise it saves the activity's phone number as the active
 * number, confirms with a toast and finishes the activity.
 */
package com.belvinia.labi.android.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.api.ApiResult;

class QuitGroupTask extends AsyncTask {
   ApiResult result;
   final AdvanceGroupActiveActivity activity;

   QuitGroupTask(AdvanceGroupActiveActivity activity) {
      this.activity = activity;
   }

   protected Long runRequest(String ... params) {
      this.result = this.activity.buildActivateRequest();
      return null;
   }

   protected void handleResult(Long value) {
      super.onPostExecute(value);
      this.activity.dismissProgress();
      if(ApiResult.isIqFailure(this.result)) {
         Toast.makeText(this.activity, this.activity.getResources().getString(R.string.network_request_failed), Toast.LENGTH_SHORT).show();
      } else {
         LaBiSettings.setActivePhoneNum(this.activity.phoneNumber);
         // Uses the application context, which outlives the activity finished on the next line.
         Toast.makeText(this.activity.getApplicationContext(), PushOpener.getString(R.string.phone_activated), Toast.LENGTH_LONG).show();
         this.activity.finish();
      }

   }

   protected Object doInBackground(Object[] params) {
      // The cast holds because execute is given a String array, which varargs passes through as
      // the params array itself.
      return this.runRequest((String[])params);
   }

   protected void onPostExecute(Object value) {
      this.handleResult((Long)value);
   }
}
