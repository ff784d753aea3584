/*
 * Restores a contact backup off the main thread and reports the outcome back on it. doInBackground
 * ignores its params and queries the backup whose id was given at construction, keeping the
 * response in a field. onPostExecute then reads that field and the shared syncHelper status to
 * choose between a failure toast and the success path.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.sync.backup.BackupItem;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

class RestoreBackupTask extends AsyncTask {
   final LaBiContactSyncActivity activity;

   String keyword;
   ApiResult result;
   
   public RestoreBackupTask(LaBiContactSyncActivity activity, String keyword) {
      this.activity = activity;
      this.keyword = keyword;
   }

   /**
    * Returns null when no username is stored or when the response is an IQ failure, so the caller
    * treats both as a failed restore.
    */
   public ApiResult queryBackup(String bakId) {
      BackupItem request = new BackupItem();
      String username = LaBiSettings.getUsername();
      if (!TextUtils.isEmpty(username)) {
         request.setDestJid(username + "@sync.example");
         request.setBakId(bakId);
         ApiResult response = LabiApi.sendPacketDecoded(request.toXml(), 
               "sync.ContactBackup.restory", activity.syncHelper);
         if (!ApiResult.isIqFailure(response)) {
            return response;
         }
      }
      return null;
   }

   protected Long fetchBackup(String... urls) {
      result = queryBackup(keyword);
      return null;
   }

   protected void handleResult(Long result) {
      if (this.result == null) {
         activity.dismissProgress();
         PushOpener.showToast(PushOpener.getString(R.string.restore_failed_msg));
      } else {
         // Even a non-null response counts as a failure when syncHelper reports status "-1" or
         // "0".
         if (activity.syncHelper.getStatus().equals("-1") || activity.syncHelper.getStatus().equals("0")) {
            activity.dismissProgress();
            PushOpener.showToast(PushOpener.getString(R.string.restore_failed_msg));
         } else {
            activity.dismissProgress();

            if(!activity.ready)
               activity.updateLastSync();
         }
      }
      // Cleared on every outcome, which lets the menu actions that check waitingForSim run again.
      activity.waitingForSim = false;
      super.onPostExecute(result);
   }

   @Override
   protected Object doInBackground(Object[] params) {
      return fetchBackup((String[])params);
   }

   @Override
   protected void onPostExecute(Object result) {
      handleResult((Long)result);
   }
}
