/*
 * Handles the confirm button of the SIM import dialog. If the activity's exportTask thread is
 * alive, it only reshows a progress dialog, and only when none is assigned. If the SIM is ready,
 * it resets busy and pendingAction, creates a SimExportThread and starts it behind a progress
 * dialog. Otherwise it records two failure events and toasts that there is no SIM card.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.analytics.Analytics;

class SimImportClickListener implements DialogInterface.OnClickListener {
    /**
     * exportTask, syncDialog, busy and pendingAction are all read and replaced on this shared
     * activity.
     */
    final LaBiContactSyncActivity activity;
    SimImportClickListener(LaBiContactSyncActivity activity) {
        this.activity = activity;
    }

    /**
     * which is ignored, so every button wired to this listener runs the same path. The start event
     * is recorded even when no import begins.
     */
    public void onClick(DialogInterface dialog, int which) {
        Analytics.trackEvent("contact_simcard_import",
                "start", "");
        // While an import thread is alive, no second one starts. A dialog is only shown again if
        // none is open.
        if (activity.exportTask != null && activity.exportTask.isAlive()) {
            // A non-null syncDialog, even one already dismissed, stops a new dialog from being
            // made.
            if (activity.syncDialog == null) {
                activity.syncDialog = new SimImportRunningDialog(this, activity);
                activity.syncDialog.setTitle(activity
                        .getString(R.string.contact_toast_import_sim));
                activity.syncDialog.setMessage(activity
                        .getString(R.string.contact_progress_title));
                activity.syncDialog.show();
            }
        } else {
            if (DeviceInfo.isSimReady()) {
                activity.busy = false;
                activity.pendingAction = 0;
                // busy and pendingAction are reset before the thread is created. The dialog is
                // shown before start() so that progress has somewhere to go.
                activity.exportTask = new SimExportThread(activity);
                activity.syncDialog = new SimImportProgressDialog(this, activity);
                activity.syncDialog.setTitle(activity
                        .getString(R.string.contact_toast_import_sim));
                activity.syncDialog.setMessage(activity
                        .getString(R.string.contact_progress_title));
                activity.syncDialog.show();
                activity.exportTask.start();
            } else {
                // On failure, two events are recorded: "finish" with "failed", and "error" with
                // "err_sdcard".
                Analytics.trackEvent(
                        "contact_simcard_import",
                        "finish",
                        "failed");
                Analytics
                        .trackEvent("contact_simcard_import",
                                "error",
                                "err_sdcard");
                activity.showToast(
                        activity.getString(R.string.no_sim_card_on));
            }
        }
    }
}
