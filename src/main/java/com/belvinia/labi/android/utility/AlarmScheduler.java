/*
 * Schedules and cancels one-shot wake-up alarms that broadcast to the app's push receivers: a
 * logon timeout check, a delayed logon, and timed offline and online switches, plus cancellation
 * of delayed sync and heartbeat check alarms. Every method lazily fetches the shared AlarmManager
 * from the application instance, then builds an Intent with a fixed receiver class and action.
 * Registering and cancelling work as a pair only because both sides build equal intents with
 * request code 0, so the system resolves them to the same PendingIntent. Changing the action or
 * class on one side alone would leave alarms that can no longer be cancelled.
 */
package com.belvinia.labi.android.utility;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belvinia.labi.android.push.receiver.DelayLogonAlarmReceiver;
import com.belvinia.labi.android.push.receiver.DelaySyncAlarmReceiver;
import com.belvinia.labi.android.push.receiver.HeartBeatCheckReceiver;
import com.belvinia.labi.android.push.receiver.LogonTimeoutCheckAlarmReceiver;
import com.belvinia.labi.android.push.receiver.TimingOfflineReceiver;
import com.belvinia.labi.android.push.receiver.TimingOnlineReceiver;
import com.belvinia.labi.android.ui.LaBiApp;

public class AlarmScheduler {
	
	/**
	 * Cached on first use by any method; all methods share it, so none depends on another being
	 * called first.
	 */
	private static AlarmManager alarmManager = null;

	public static void unregisterLogonTimeoutCheck() {
		LogUtils.logInfo("AlarmManager","unRegisterLogonTimeoutCheckAlarm() start");
		if(alarmManager==null)
			alarmManager = (AlarmManager) LaBiApp.getInstance().getSystemService(Context.ALARM_SERVICE);
		// Every alarm here uses request code 0, but the intents differ in receiver class and
		// action, so they remain separate PendingIntents.
		Intent intent = new Intent(LaBiApp.getInstance(),LogonTimeoutCheckAlarmReceiver.class);
		intent.setAction("com.belvinia.labi.android.intent.action.LOGON_TIMEOUT_CHECK");
		// Same receiver, action and request code as in registerLogonTimeoutCheck, so this
		// PendingIntent matches the pending alarm and cancel removes it; if no alarm is set,
		// cancel has no effect.
		PendingIntent op = PendingIntent.getBroadcast(LaBiApp.getInstance(), 0, intent, 0);
		alarmManager.cancel(op);
		LogUtils.logInfo("AlarmManager","unRegisterLogonTimeoutCheckAlarm() end");
	}
    
	public static void registerLogonTimeoutCheck(long delay)
	{
		LogUtils.logInfo("AlarmManager","registerLogonTimeoutCheckAlarm() start");
		if(alarmManager==null)
			alarmManager = (AlarmManager) LaBiApp.getInstance().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(LaBiApp.getInstance(),LogonTimeoutCheckAlarmReceiver.class);
		intent.setAction("com.belvinia.labi.android.intent.action.LOGON_TIMEOUT_CHECK");
		PendingIntent op = PendingIntent.getBroadcast(LaBiApp.getInstance(), 0, intent, 0);
		// delay is in seconds and is added to wall-clock time, e.g. 30 fires about 30,000 ms from
		// now. RTC_WAKEUP wakes the device, and set replaces any earlier alarm with the same
		// PendingIntent, so repeated calls reschedule rather than stack.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay*1000, op);
		LogUtils.logInfo("AlarmManager","registerLogonTimeoutCheckAlarm() end");
	}

	public static void unregisterDelayLogon() {
		LogUtils.logInfo("AlarmManager","unRegisterDelayLogonAlarm() start");
		if(alarmManager==null)
			alarmManager = (AlarmManager) LaBiApp.getInstance().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(LaBiApp.getInstance(),DelayLogonAlarmReceiver.class);
		intent.setAction("com.belvinia.labi.android.intent.action.LOGON");
		PendingIntent op = PendingIntent.getBroadcast(LaBiApp.getInstance(), 0, intent, 0);
		alarmManager.cancel(op);
		LogUtils.logInfo("AlarmManager","unRegisterDelayLogonAlarm() end");
	}
	
	/**
	 * Same scheme as the logon timeout check: delay is in seconds, one pending alarm exists at a
	 * time, and unregisterDelayLogon cancels it.
	 */
	public static void registerDelayLogon(long delay)
	{
		LogUtils.logInfo("AlarmManager","registerDelayLogonAlarm() start");
		if(alarmManager==null)
			alarmManager = (AlarmManager) LaBiApp.getInstance().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(LaBiApp.getInstance(),DelayLogonAlarmReceiver.class);
		intent.setAction("com.belvinia.labi.android.intent.action.LOGON");
		PendingIntent op = PendingIntent.getBroadcast(LaBiApp.getInstance(), 0, intent, 0);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay*1000, op);
		LogUtils.logInfo("AlarmManager","registerDelayLogonAlarm() end");
	}
	
	public static void unregisterTimingOffline()
	{
		LogUtils.logInfo("AlarmManager","unRegisterTimingOfflineAlarm() start");
		if(alarmManager==null)
			alarmManager = (AlarmManager) LaBiApp.getInstance().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(LaBiApp.getInstance(),TimingOfflineReceiver.class);
		intent.setAction("com.belvinia.labi.android.intent.action.TIMING_OFFLINE");
		PendingIntent op = PendingIntent.getBroadcast(LaBiApp.getInstance(), 0, intent, 0);
		alarmManager.cancel(op);
		LogUtils.logInfo("AlarmManager","unRegisterTimingOfflineAlarm() end");
	}
    
	/**
	 * time is an absolute wall-clock instant in milliseconds, not a delay, and is passed to the
	 * alarm unchanged.
	 */
	public static void registerTimingOffline(long time)
	{
		LogUtils.logInfo("AlarmManager","registerTimingOfflineAlarm() start");
		if(alarmManager==null)
			alarmManager = (AlarmManager) LaBiApp.getInstance().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(LaBiApp.getInstance(),TimingOfflineReceiver.class);
		intent.setAction("com.belvinia.labi.android.intent.action.TIMING_OFFLINE");
		PendingIntent op = PendingIntent.getBroadcast(LaBiApp.getInstance(), 0, intent, 0);
		alarmManager.set(AlarmManager.RTC_WAKEUP, time, op);
		LogUtils.logInfo("AlarmManager","registerTimingOfflineAlarm() end");
	}
	
	public static void unregisterTimingOnline()
	{
		LogUtils.logInfo("AlarmManager","unRegisterTimingOnlineAlarm() start");
		if(alarmManager==null)
			alarmManager = (AlarmManager) LaBiApp.getInstance().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(LaBiApp.getInstance(),TimingOnlineReceiver.class);
		intent.setAction("com.belvinia.labi.android.intent.action.TIMING_ONLINE");
		PendingIntent op = PendingIntent.getBroadcast(LaBiApp.getInstance(), 0, intent, 0);
		alarmManager.cancel(op);
		LogUtils.logInfo("AlarmManager","unRegisterTimingOnlineAlarm() end");
	}
    
	/**
	 * Mirror of registerTimingOffline for the online switch; it also takes an absolute time in
	 * milliseconds.
	 */
	public static void registerTimingOnline(long time)
	{
		LogUtils.logInfo("AlarmManager","registerTimingOnlineAlarm() start");
		if(alarmManager==null)
			alarmManager = (AlarmManager) LaBiApp.getInstance().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(LaBiApp.getInstance(),TimingOnlineReceiver.class);
		intent.setAction("com.belvinia.labi.android.intent.action.TIMING_ONLINE");
		PendingIntent op = PendingIntent.getBroadcast(LaBiApp.getInstance(), 0, intent, 0);
		alarmManager.set(AlarmManager.RTC_WAKEUP, time, op);
		LogUtils.logInfo("AlarmManager","registerTimingOnlineAlarm() end");
	}
	
	/**
	 * Cancels a delayed-sync alarm whose intent uses DelaySyncAlarmReceiver with the DELAY_SYNC
	 * action and request code 0.
	 */
	public static void unregisterDelaySync()
	{
		LogUtils.logInfo("AlarmManager","unRegisterDelaySyncAlarm() start");
		if(alarmManager==null)
			alarmManager = (AlarmManager) LaBiApp.getInstance().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(LaBiApp.getInstance(),DelaySyncAlarmReceiver.class);
		intent.setAction("com.belvinia.labi.android.intent.action.DELAY_SYNC");
		PendingIntent op = PendingIntent.getBroadcast(LaBiApp.getInstance(), 0, intent, 0);
		alarmManager.cancel(op);
		LogUtils.logInfo("AlarmManager","unRegisterDelaySyncAlarm() end");
	}
	
	/**
	 * Cancels the heartbeat-check alarm identified by HeartBeatCheckReceiver, the HEARTBEAT_CHECK
	 * action and request code 0.
	 */
	public static void unregisterHeartBeatCheck() {
		LogUtils.logInfo("AlarmManager","unRegisterHeartBeatCheckAlarm() start");
		if(alarmManager==null)
			alarmManager = (AlarmManager) LaBiApp.getInstance().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(LaBiApp.getInstance(),HeartBeatCheckReceiver.class);
		intent.setAction("com.belvinia.labi.android.intent.action.HEARTBEAT_CHECK");
		PendingIntent op = PendingIntent.getBroadcast(LaBiApp.getInstance(), 0, intent, 0);
		alarmManager.cancel(op);
		LogUtils.logInfo("AlarmManager","unRegisterHeartBeatCheckAlarm() end");
	}
}
