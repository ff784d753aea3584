/*
 * Schedules a one-shot alarm for 10:00 local time on the next day, which broadcasts the calendar
 * notify action to CalendarNotifyReceiver. Each intent this service handles registers that alarm
 * again and stores "1" as the calendar notify setting, and the static unregister method cancels
 * it. Register and cancel build the same component, action and request code 0, which is what lets
 * AlarmManager match the pending alarm.
 */
package com.belvinia.labi.android.push.calendar;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.receiver.CalendarNotifyReceiver;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日程提醒服务，注册次日10点的日程提醒闹铃
 */
public class CalendarNotifyService extends IntentService
{
    public CalendarNotifyService()
    {
    	super("CalendarNotifyService");
    }

    /**
     * Static, so it can be called without starting the service; it uses the application context
     * and leaves the calendar notify setting as it is.
     */
    public static void unregisterNotifyCalendarAlarm()
    {
    	LogUtils.writeLog("CalendarNotifyService", "unRegisterNotifyCalendarAlarm() start", 1);
        Intent i = new Intent(LaBiApp.getInstance(), CalendarNotifyReceiver.class);
        i.setAction("com.belvinia.labi.android.intent.action.CALENDAR_NOTIFY");
        PendingIntent sender = PendingIntent.getBroadcast(LaBiApp.getInstance(), 0, i, 0);
        AlarmManager am = (AlarmManager) LaBiApp.getInstance().getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    	LogUtils.writeLog("CalendarNotifyService", "unRegisterNotifyCalendarAlarm() end", 1);
    }

    private void registerNotifyCalendarAlarm()
    {
    	LogUtils.writeLog("CalendarNotifyService", "registerNotifyCalendarAlarm() start", 1);
        Intent i = new Intent(this, CalendarNotifyReceiver.class);
        i.setAction("com.belvinia.labi.android.intent.action.CALENDAR_NOTIFY");
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, i, 0);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // AlarmManager.set replaces an earlier alarm with a matching PendingIntent, so repeated
        // handling keeps a single pending alarm instead of stacking them. RTC_WAKEUP wakes the
        // device at that wall-clock time.
        am.set(AlarmManager.RTC_WAKEUP, getTomorrowAlarmTime(), sender);
        LaBiSettings.setCalendarNotify("1");
    	LogUtils.writeLog("CalendarNotifyService", "registerNotifyCalendarAlarm() end", 1);
    }
    
	private long getTomorrowAlarmTime()
	{
        Calendar calendar_tomorrow = Calendar.getInstance();
        // The day is advanced before the time fields are set, so month and year roll over
        // correctly: on 31 January at 23:00 this gives 1 February 23:00, and the next line turns
        // it into 1 February 10:00:00.
        calendar_tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        calendar_tomorrow.set(calendar_tomorrow.get(Calendar.YEAR), calendar_tomorrow.get(Calendar.MONTH), calendar_tomorrow.get(Calendar.DATE), 10, 0, 0);
        // The six-field set leaves milliseconds as they were, so they are cleared here to land
        // exactly on 10:00:00.000.
        calendar_tomorrow.set(Calendar.MILLISECOND, 0);
        long alarmTime = calendar_tomorrow.getTimeInMillis();
        LogUtils.writeLog("CalendarNotifyService", "明天 = " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS").format(alarmTime), 1);
        return alarmTime;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		registerNotifyCalendarAlarm();
	}
}
