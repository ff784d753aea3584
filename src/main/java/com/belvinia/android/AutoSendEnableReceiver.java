/*
 * On each broadcast, sends the reporter's scheduled events when auto-send is enabled. Otherwise it
 * only writes a debug log line.
 */
package com.belvinia.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutoSendEnableReceiver extends BroadcastReceiver {
	private final String logTag = "AutoSendEnableReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		if(AnalyticsReporter.isAutoSendEnabled()){
			Logger.log(logTag, "调用自动发送");
			AnalyticsReporter.getInstance().sendScheduledEvents(context);
		}else{
			Logger.log(logTag, "停止自动发送");
		}
	}
}
