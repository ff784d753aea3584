/*
 * Posts a call-log sync event to SyncScheduler on content changes while the crc status setting
 * equals "1". It posts at most once per second and stamps each callback time on the service.
 */
package com.belvinia.labi.android.push.service;

import android.database.ContentObserver;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.utility.LogUtils;

/**
 * 功能描述：通话记录的监听，当有通话记录变化时，写入同步队列
 */
class CallLogObserver extends ContentObserver {

    final LaBiService service;
    private long lastChangeTime = 0;
    private long changeTime = 0;

    public CallLogObserver(LaBiService service) {
        super(null);
        this.service = service;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        changeTime = System.currentTimeMillis();
        // The window runs from the last accepted change, not the last callback. Callbacks at 5000
        // and 5600 ms post once; a third at 6100 ms posts again because 6100 - 5000 > 1000.
        if (changeTime - lastChangeTime > 1000) {
            lastChangeTime = changeTime;
            if ("1".equals(LaBiSettings.getCrcStatus())) {
                LogUtils.logInfo("LaBiService", "add a calllog syncevent");
                SyncScheduler.postEventWithFlags(4096, 16, 16777472);
            }
        }
        // Stored in photoLastSyncTime on every callback, including throttled ones.
        service.photoLastSyncTime = changeTime;
    }
}
