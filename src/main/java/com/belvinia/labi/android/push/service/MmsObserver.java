/*
 * Posts an MMS sync event to SyncScheduler on content changes when the sms status setting is "1".
 * The wifi-only option must also allow it. Posts are limited to one per second.
 */
package com.belvinia.labi.android.push.service;

import android.database.ContentObserver;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.LogUtils;

/**
 * <br>
 * 功能描述：短信彩信的监听，当有变化时，写入彩信同步队列<br>
 */
class MmsObserver extends ContentObserver {

    final LaBiService service;
    private long lastChangeTime = 0;
    private long changeTime = 0;

    public MmsObserver(LaBiService service) {
        super(null);
        this.service = service;
    }

    @Override
    public void onChange(boolean selfChange) {
        LogUtils.logInfo("LaBiService", "Local SMS Box is changed......");
        changeTime = System.currentTimeMillis();
        if (changeTime - lastChangeTime > 1000) {
            lastChangeTime = changeTime;
            if ("1".equals(LaBiSettings.getSmsStatus())) {
                // Because && binds tighter than ||, this passes when wifi-only is off or wifi is
                // connected. Example: wifi-only on and no wifi means nothing is posted.
                if (LaBiSettings.isSyncMmsOnWifi() && DeviceInfo.isWifiConnected() || !LaBiSettings.isSyncMmsOnWifi()) {
                    LogUtils.logInfo("LaBiService", "create a mms syncevent");
                    SyncScheduler.postEventWithFlags(17, 16, 16777472);
                }
            }
        }
        // Stored in virtualCrcLastSyncTime on every callback.
        service.virtualCrcLastSyncTime = changeTime;
    }
}
