/*
 * Alarm-driven receiver that acts only while LaBiService reports online: it marks an offline as
 * requested, then sends message 1020 to the service.
 */
package com.belvinia.labi.android.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.utility.LogUtils;

public class TimingOfflineReceiver extends BroadcastReceiver
{
    private final String tag = "TimingOfflineReceiver";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        LogUtils.logInfo(tag, "need check heartbeat");
        if (LaBiService.online)
        {
            // Set before sending, so that on a later Wi-Fi connect WiFiStateReceiver sees the
            // request and does not send logon message 1013.
            LaBiService.offlineRequested = true;
            Message mgs = Message.obtain();
            mgs.what = 1020;
            LaBiService.sendMessage(mgs);
        }
    }
}
