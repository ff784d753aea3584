/*
 * When the alarm fires, reports a logon end to LaBiService only if the service's static online
 * flag is still false. The message carries what code 1001 with arg1 set to 4. If the flag is
 * already true, the alarm is dropped with no log and no message.
 */
package com.belvinia.labi.android.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.utility.LogUtils;

public class LogonTimeoutCheckAlarmReceiver extends BroadcastReceiver {
    private final String tag = "LogonTimeoutAlarmReceiver";

    public LogonTimeoutCheckAlarmReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!LaBiService.online) {
            LogUtils.logInfo(tag, "Logon Timeout, send ID_Message_Logon_End Msg");
            Message msg = Message.obtain();
            msg.what = 1001;
            msg.arg1 = 4;
            LaBiService.dispatchMessage(msg);
        }
    }
}
