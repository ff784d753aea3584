/*
 * Turns a fired alarm into a pooled Message with what code 1013 and hands it to LaBiService's
 * static dispatcher. All handling then happens in the service, not in the receiver.
 */
package com.belvinia.labi.android.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.utility.LogUtils;

public class DelayLogonAlarmReceiver extends BroadcastReceiver {
	private final String tag = "DelayLogonAlarmReceiver";

	public DelayLogonAlarmReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.logInfo(tag, "Need logon, send ID_Message_Online Msg");
		Message msg = Message.obtain();
		msg.what = 1013;
		LaBiService.dispatchMessage(msg);
	}
}
