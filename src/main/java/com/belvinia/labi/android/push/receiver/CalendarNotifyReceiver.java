/*
 * Reacts to the calendar-notify broadcast by starting the app's data service and posting a
 * calendar notice through NotificationCenter, with logs at the start, on any error, and at the
 * end.
 */
package com.belvinia.labi.android.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.notice.NotificationCenter;
import com.belvinia.labi.android.push.calendar.CalendarNotification;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.LogUtils;

public class CalendarNotifyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action delivered here is ignored.
		if ("com.belvinia.labi.android.intent.action.CALENDAR_NOTIFY".equals(intent.getAction())) {
			LogUtils.writeLog("CalendarNotifyReceiver", "CalendarNotifyReceiver onReceive() start", 1);
			// A failure to start the service or post the notice is logged and swallowed, so the
			// end log always runs.
			try {
				// Runs before the notice is built, so if starting the service throws, no notice is
				// posted for this broadcast.
				LaBiApp.getInstance().startDataService();
				CalendarNotification notice = new CalendarNotification();
				notice.setId(-10007);
				notice.setIcon(R.drawable.labi);
				// The title comes from the application instance's resources, not from the
				// receiving context.
				notice.setTitle(LaBiApp.getInstance().getString(R.string.front_title_calendar));
				NotificationCenter.getInstance(LaBiApp.getInstance()).addNotice(notice);
			} catch (Exception e) {
				LogUtils.writeLog("CalendarNotifyReceiver", "CalendarNotifyReceiver onReceive() occured error", 1);
				e.printStackTrace();
			}
			LogUtils.writeLog("CalendarNotifyReceiver", "CalendarNotifyReceiver onReceive() end", 1);
		}
	}

}
