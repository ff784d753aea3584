/*
 * Routes service events to SyncActivity. Push-event names that arrive as the message object
 * refresh the matching sync view, but only while the status item shows the service id that event
 * belongs to; events for any other id are ignored. Event 1036 shows the status item or slides it
 * away, 1008 closes the activity, and 1043 opens the activation dialog unless the activity is
 * paused. Each override lets the base handler process the message first.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.os.Message;
import android.view.View;

import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.sync.engine.SyncActivator;
import com.belvinia.labi.android.ui.widget.SyncStatusItem;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.PushEventNames;

class SyncMessageHandler extends BaseMessageHandler {
    final SyncActivity activity;

    SyncMessageHandler(SyncActivity syncActivity) {
        this.activity = syncActivity;
    }

    @Override // com.belvinia.labi.android.push.service.BaseMessageHandler
    protected void onEvent1008(Message message) {
        super.onEvent1008(message);
        this.activity.finish();
    }

    @Override // com.belvinia.labi.android.push.service.BaseMessageHandler
    protected void onPrimaryObjectMessage(Message message) {
        super.onPrimaryObjectMessage(message);
        // message.obj must be a String, or the cast throws. A null obj matches none of the names,
        // because equals is called on the constants.
        String event = (String) message.obj;
        LogUtils.logInfo("SyncActivity", "m:" + event);
        if (PushEventNames.contactNotify.equals(event) || PushEventNames.contactGroupNotify.equals(event) || PushEventNames.groupMemberNotify.equals(event)) {
            // Contact, contact-group and group-member notifications share one path and pass the
            // event name on, so updateSyncStatus can tell them apart. They apply only while the
            // service id is 0.
            if (this.activity.statusItem.getService() == 0) {
                this.activity.updateSyncStatus(event);
                return;
            }
            return;
        }
        if (PushEventNames.calendarNotify.equals(event) || PushEventNames.noAvailableCalendar.equals(event)) {
            if (17 == this.activity.statusItem.getService()) {
                // Under service 17, the no-calendar event resets the item to its initial status
                // and shows a toast instead of the calendar view.
                if (PushEventNames.noAvailableCalendar.equals(event)) {
                    this.activity.statusItem.setSyncStatus(SyncStatusItem.INITIAL_STATUS);
                    this.activity.showToast(this.activity.getString(R.string.sync_no_calendar_found));
                    return;
                } else {
                    this.activity.showCalendarSync();
                    return;
                }
            }
            return;
        }
        if (PushEventNames.smsNotify.equals(event)) {
            if (1 == this.activity.statusItem.getService()) {
                this.activity.showSmsSync();
                return;
            }
            return;
        }
        if (PushEventNames.callLogNotify.equals(event)) {
            if (16 == this.activity.statusItem.getService()) {
                this.activity.showCallLogSync();
                return;
            }
            return;
        }
        if (PushEventNames.photoNotify.equals(event)) {
            if (256 == this.activity.statusItem.getService()) {
                this.activity.showPhotoSync();
            }
        } else if (PushEventNames.mmsNotify.equals(event) && 1 == this.activity.statusItem.getService()) {
            this.activity.showMmsSync();
        }
    }

    @Override // com.belvinia.labi.android.push.service.BaseMessageHandler
    protected void onEvent1036(Message message) {
        super.onEvent1036(message);
        int i = message.arg1;
        // arg1 0 shows the item at once; 1 slides it up, clearing any running animation first,
        // unless it is already GONE; any other value does nothing.
        if (i == 0) {
            LogUtils.logInfo("SyncActivity", "show syncstatusitem ");
            this.activity.statusItem.setVisibility(View.VISIBLE);
        } else if (i == 1) {
            LogUtils.logInfo("SyncActivity", "disappear syncstatusitem ");
            if (this.activity.statusItem.getVisibility() != View.GONE) {
                this.activity.animatedLayout.clearAnimation();
                this.activity.slideStatusItemUp();
            }
        }
    }

    @Override // com.belvinia.labi.android.push.service.BaseMessageHandler
    protected void onEvent1043(Message message) {
        super.onEvent1043(message);
        // The activation dialog opens only while the activity is not paused; the event is
        // otherwise dropped.
        if (!this.activity.paused) {
            SyncActivator.showActivateDialog(this.activity);
        }
    }
}
