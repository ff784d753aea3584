/*
 * Routes push-service events to the backup screen; each override runs the base handler first and
 * then updates the screen. Notification names carried in msg.obj drive progress views, but only
 * when the sync status item's service code matches the kind of notice. The remaining events show
 * or slide out the status item, forward popup actions, close the screen, or show the activation
 * dialog.
 */
package com.belvinia.labi.android.ui;

import android.os.Message;
import android.view.View;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.sync.engine.SyncActivator;
import com.belvinia.labi.android.ui.widget.SyncStatusItem;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.PushEventNames;

class BackupMessageHandler extends BaseMessageHandler {

    final BackupActivity activity;

    BackupMessageHandler(BackupActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Event 1008 closes the screen once the base handling is done.
     */
    @Override
    protected void onEvent1008(Message msg) {
        super.onEvent1008(msg);
        activity.finish();
    }

    @Override
    protected void onPrimaryObjectMessage(Message msg) {
        super.onPrimaryObjectMessage(msg);

        // msg.obj must be a String here, or the cast throws. It is compared against the
        // PushEventNames constants, and a name that matches none of them is only logged.
        String methodName = (String) msg.obj;
        LogUtils.logInfo("BackupActivity", "m:" + methodName);

        if (PushEventNames.contactNotify.equals(methodName)
                || PushEventNames.contactGroupNotify.equals(methodName)
                || PushEventNames.groupMemberNotify.equals(methodName)) {

            // Contact, contact-group and group-member notices update progress only when the status
            // item's service is 0; otherwise they are ignored.
            if (activity.syncItem.getService() == 0) {
                activity.updateSyncProgress(methodName);
            }
        } else if (PushEventNames.calendarNotify.equals(methodName)
                || PushEventNames.noAvailableCalendar.equals(methodName)) {

            // Calendar notices act only for service 17. A no-calendar notice resets the item to
            // its initial status and shows a toast instead of progress.
            if (17 == activity.syncItem.getService()) {
                if (PushEventNames.noAvailableCalendar.equals(methodName)) {
                    activity.syncItem.setSyncStatus(SyncStatusItem.INITIAL_STATUS);
                    activity.showToast(activity.getString(R.string.no_available_calendar));
                } else {
                    activity.showCalendarProgress();
                }
            }
        } else if (PushEventNames.smsNotify.equals(methodName)) {
            if (1 == activity.syncItem.getService()) {
                activity.showSmsProgress();
            }
        } else if (PushEventNames.callLogNotify.equals(methodName)) {
            if (16 == activity.syncItem.getService()) {
                activity.showCallLogProgress();
            }
        } else if (PushEventNames.photoNotify.equals(methodName)) {
            if (256 == activity.syncItem.getService()) {
                activity.showPhotoProgress();
            }
        } else if (PushEventNames.mmsNotify.equals(methodName)) {
            // The SMS and MMS branches both test service 1, so either kind of notice can update a
            // service-1 item.
            if (1 == activity.syncItem.getService()) {
                activity.showMmsProgress();
            }
        }
    }

    @Override
    protected void onEvent1036(Message msg) {
        super.onEvent1036(msg);

        // arg1 picks the action: 0 shows the status item, 1 slides it out, and any other value
        // does nothing.
        int type = msg.arg1;

        if (type == 0) {
            LogUtils.logInfo("BackupActivity", "show syncstatusitem ");
            activity.syncItem.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            LogUtils.logInfo("BackupActivity", "disappear syncstatusitem ");
            // The slide-out is skipped when the item is already gone; any running animation is
            // cleared before the new one starts.
            if (activity.syncItem.getVisibility() != View.GONE) {
                activity.slideView.clearAnimation();
                activity.slideOutPopup();
            }
        }
    }

    @Override
    protected void onEvent1037(Message msg) {
        super.onEvent1037(msg);
        activity.onPopupAction();
    }

    @Override
    protected void onEvent1043(Message msg) {
        super.onEvent1043(msg);
        // The activation dialog appears only while the screen is not paused.
        if (!activity.paused) {
            SyncActivator.showActivateDialog(activity);
        }
    }
}
