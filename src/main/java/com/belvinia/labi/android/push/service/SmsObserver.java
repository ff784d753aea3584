/*
 * Posts an SMS sync event to SyncScheduler on content changes while the sms status setting equals
 * "1". It posts at most once per second, and each callback time is stamped on the service.
 */
package com.belvinia.labi.android.push.service;

import android.database.ContentObserver;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.utility.LogUtils;

class SmsObserver extends ContentObserver {

    final LaBiService service;
    private long lastChangeTime = 0;
    private long changeTime = 0;

    public SmsObserver(LaBiService service) {
        super(null);
        this.service = service;
    }

    @Override
    public void onChange(boolean selfChange) {
        LogUtils.logInfo("LaBiService", "Local SMS Box is changed......");
        changeTime = System.currentTimeMillis();
        // Callbacks within 1000 ms of the last accepted one only log and update the timestamp.
        if (changeTime - lastChangeTime > 1000) {
            lastChangeTime = changeTime;
            if ("1".equals(LaBiSettings.getSmsStatus())) {
                LogUtils.logInfo("LaBiService", "create a sms syncevent");
                SyncScheduler.postEventWithFlags(16, 16, 16777472);
            }
        }
        // Stored in statusLastSyncTime on every callback, throttled or not.
        service.statusLastSyncTime = changeTime;
    }
};
