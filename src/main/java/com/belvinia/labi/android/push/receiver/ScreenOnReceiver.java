/*
 * On a screen-on broadcast, posts a pooled Message with what code 1018 to LaBiService through its
 * static dispatcher. Any reaction is left to the service.
 */
package com.belvinia.labi.android.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.utility.LogUtils;

public class ScreenOnReceiver extends BroadcastReceiver {
    private final String tag = "ScreenOnReceiver";

    public ScreenOnReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logInfo(tag, "screen is turn on");
        Message msg = Message.obtain();
        msg.what = 1018;
        LaBiService.dispatchMessage(msg);
    }
}
