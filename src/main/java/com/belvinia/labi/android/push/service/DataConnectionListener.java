/*
 * Listens for mobile data connection state changes and turns them into delayed messages to the
 * owning LaBiService. A reconnect also resumes pending downloads and may request a logon.
 */
package com.belvinia.labi.android.push.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.belvinia.labi.android.download.DownloadManager;
import com.belvinia.labi.android.utility.LogUtils;

/**
 * 此类继承自 {@link android.telephony.PhoneStateListener} <br>
 * 功能描述：监听手机数据连接状态的变化 <br>
 */
class DataConnectionListener extends PhoneStateListener {

    final LaBiService service;

    DataConnectionListener(LaBiService service) {
        this.service = service;
    }

    @Override
    public void onDataConnectionStateChanged(int state) {
        super.onDataConnectionStateChanged(state);
        try {
            // Only DATA_DISCONNECTED and DATA_CONNECTED are handled; other states such as
            // connecting or suspended do nothing.
            switch (state) {
                // disconnected
            case TelephonyManager.DATA_DISCONNECTED:
                LogUtils.logInfo("phoneStateListener", "mobile connection data disconnected");
                LaBiService.sendDelayedMessage(service, 1028);
                break;
            case TelephonyManager.DATA_CONNECTED:
                DownloadManager.getInstance().processPending();
                LogUtils.logInfo("phoneStateListener", "receive data state connected");
                // Code 1013 is sent only when the service is offline, no offline state was
                // requested, and no logon is already running. Its value is the same whichever
                // value pendingLogon holds.
                if (!LaBiService.online && !LaBiService.offlineRequested) {
                    LogUtils.logInfo("LaBiService", "labi is not online now, send online message");
                    if (!LaBiService.logonInProgress) {
                        if (LaBiService.pendingLogon) {
                            LaBiService.sendDelayedMessage(service, 1013);
                        } else {
                            LaBiService.sendDelayedMessage(service, 1013);
                        }
                    }
                }
                // Sent on every connect, whether or not 1013 was sent.
                LaBiService.sendDelayedMessage(service, 1027);
                break;
            }
        } catch (Exception e) {
            // Every exception is logged and swallowed, so this callback never throws to the
            // telephony framework.
            LogUtils.logError("LaBiService", "Phonestate listener exception");
            e.printStackTrace();
        }
    }

}
