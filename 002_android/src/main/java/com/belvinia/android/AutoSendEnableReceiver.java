package com.belvinia.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutoSendEnableReceiver extends BroadcastReceiver {
    private final String TAG = "AutoSendEnableReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Sends only when BelviniaAnalytics reports auto mode; otherwise the broadcast is just logged
        // and nothing is sent.
        if(BelviniaAnalytics.isAuto()){
            Logger.log(TAG, "调用自动发送");
            BelviniaAnalytics.getInstences().sendAutoSession(context);
        }else{
            Logger.log(TAG, "停止自动发送");

        }
    }
}
