/*
 * Starts a SIM contact import from a dialog button. If an import thread is already alive, it only
 * shows a progress dialog when none exists. If the SIM isn't ready, it logs a failure and posts an
 * error status. Otherwise it clears the cancel state, creates the thread and its dialog, and
 * starts the thread.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.content.DialogInterface;

import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.analytics.Analytics;

class ImportClickListener implements DialogInterface.OnClickListener {
   final LaBiContactSyncActivity activity;
   
   ImportClickListener(LaBiContactSyncActivity activity) {
      super();
      this.activity = activity;
   }

   public void onClick(DialogInterface dialog, int which) {
      Analytics.trackEvent("contact_simcard_import", "start", "");
      if ((activity.importTask != null) && (activity.importTask.isAlive())) {
         if (activity.syncDialog == null) {
            activity.syncDialog = new ImportProgressDialog(this, activity);
            activity.syncDialog.setTitle(activity.getString(R.string.import_sim_contact));
            activity.syncDialog.setMessage(activity.getString(R.string.prograss_importing));
            activity.syncDialog.show();
         }
         return;
      }
      
      if (!DeviceInfo.isSimReady()) {
         Analytics.trackEvent("contact_simcard_import", "finish", "failed");
         Analytics.trackEvent("contact_simcard_import", "error", "err_sdcard");
         activity.updateStatus(activity.getString(R.string.sdcard_error));
         return;
      }
      
      // busy is the cancel flag the import loop polls and pendingAction is its progress counter,
      // so both must be cleared before a new run.
      activity.busy = false;
      activity.pendingAction = 0;
      activity.importTask = new SimImportThread(activity);
      // The dialog is created and shown before start() because the thread writes its progress and
      // final message through syncDialog.
      activity.syncDialog = new ImportStartProgressDialog(this, activity);
      activity.syncDialog.setTitle(activity.getString(R.string.import_sim_contact));
      activity.syncDialog.setMessage(activity.getString(R.string.prograss_importing));
      activity.syncDialog.show();
      activity.importTask.start();
   }
}
