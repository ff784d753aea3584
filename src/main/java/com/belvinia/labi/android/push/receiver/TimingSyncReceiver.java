/*
 * Alarm-driven receiver that sends message 1018 to LaBiService only while the service reports
 * offline. Unlike the online and offline receivers, it leaves offlineRequested as it is.
 */
package com.belvinia.labi.android.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.utility.LogUtils;

public class TimingSyncReceiver extends BroadcastReceiver
{
    private final String tag = "TimingSyncReceiver";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        LogUtils.logInfo(tag, "need check heartbeat");
        // When the service is online nothing is sent, so an alarm then only produces the log line.
        if (!LaBiService.online)
        {
            Message msg = Message.obtain();
            msg.what = 1018;
            LaBiService.sendMessage(msg);
        }
    }
}
