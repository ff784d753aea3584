/*
 * Forwards a fired alarm to LaBiService as a pooled Message with what code 1017. The receiver does
 * nothing else, so the service's static dispatchMessage alone decides what the message triggers.
 */
package com.belvinia.labi.android.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.utility.LogUtils;

public class DelaySyncAlarmReceiver extends BroadcastReceiver {
    private final String tag = "DelaySyncAlarmReceiver";

    public DelaySyncAlarmReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logInfo(tag, "Need Sync, send ID_Message_Delay_Sync Msg");
        Message msg = Message.obtain();
        msg.what = 1017;
        LaBiService.dispatchMessage(msg);
    }
}
