/*
 * Relays the heartbeat-check alarm to LaBiService by posting a pooled Message with what code 1016
 * through the service's static dispatcher. The receiver keeps no state, so each firing yields one
 * message.
 */
package com.belvinia.labi.android.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.utility.LogUtils;

public class HeartBeatCheckReceiver extends BroadcastReceiver {
    private final String tag = "HeartBeatCheckReceiver";

    public HeartBeatCheckReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logInfo(tag, "need check heartbeat, send ID_Message_HeartBeat_Check Msg");
        Message msg = Message.obtain();
        msg.what = 1016;
        LaBiService.dispatchMessage(msg);
    }
}
