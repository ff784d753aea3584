/*
 * Handles push messages for the calendar restore screen. Event 1008 closes the screen. A
 * calendar-notify event refreshes the status, and a no-calendar event hides progress, shows a
 * not-supported toast and makes the restore button unclickable.
 */
package com.belvinia.labi.android.ui;

import android.os.Message;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.utility.PushEventNames;

class RestoreHandler extends BaseMessageHandler {

	final CalendarRestoreActivity activity;

	RestoreHandler(CalendarRestoreActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onEvent1008(Message msg) {
		super.onEvent1008(msg);
		activity.finish();
	}

	@Override
	protected void onPrimaryObjectMessage(Message msg) {
		super.onPrimaryObjectMessage(msg);

		// msg.obj must not be null, because it is turned into an event name with toString; names
		// other than the two below are ignored.
		String name = msg.obj.toString();
		if (PushEventNames.calendarNotify.equals(name)) {
			activity.updateStatus();
		} else if (PushEventNames.noAvailableCalendar.equals(name)) {
			activity.hideProgress();
			activity.showToast(activity.getString(R.string.cr_message_not_support));
			activity.restoreButton.setClickable(false);
		}
	}

}
