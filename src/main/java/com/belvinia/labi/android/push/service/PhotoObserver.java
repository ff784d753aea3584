/*
 * Posts a photo sync event to SyncScheduler on content changes when the pic status setting is "1".
 * With wifi-only photo sync on, a wifi connection is also required.
 */
package com.belvinia.labi.android.push.service;

import android.database.ContentObserver;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.LogUtils;

class PhotoObserver extends ContentObserver {

    final LaBiService service;
    private long lastChangeTime;
    private long changeTime;

    public PhotoObserver(LaBiService service) {
        super(null);
        this.service = service;
    }

    @Override
    public void onChange(boolean selfChange) {
        changeTime = System.currentTimeMillis();
        // This window is 500 ms, half that of the other observers. lastChangeTime defaults to 0,
        // so the first callback always passes.
        if (changeTime - lastChangeTime > 500) {
            LogUtils.logInfo("LaBiService", "pic has changed and remark = " + selfChange);
            lastChangeTime = changeTime;
            if ("1".equals(LaBiSettings.getPicStatus())) {
                // Posts when wifi is connected or the wifi-only photo option is off.
                if (DeviceInfo.isWifiConnected() || !LaBiSettings.isSyncPhotoOnWifi())
                    SyncScheduler.postEventWithFlags(268435456, 16, 16777472);
            }
        }
        // Stored in photoLastChangeTime on every callback.
        service.photoLastChangeTime = changeTime;
    }

};
