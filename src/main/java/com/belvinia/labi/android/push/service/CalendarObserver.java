/*
 * Reacts to content-change callbacks by posting a calendar sync event to SyncScheduler when the
 * calendar status setting equals "1". Posts are throttled to one per second, and every callback
 * time is recorded on the owning service.
 */
package com.belvinia.labi.android.push.service;

import android.database.ContentObserver;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.utility.LogUtils;

/**
 * 此类继承自 {@link android.database.ContentObserver} <br>
 * 功能描述：日历数据库的监听，当有日程变化时，写入同步队列
 */
class CalendarObserver extends ContentObserver {

    final LaBiService service;
    private long lastChangeTime = 0;
    private long changeTime = 0;

    public CalendarObserver(LaBiService service) {
        // No Handler is passed, so onChange runs directly on whichever thread delivers the
        // notification.
        super(null);
        this.service = service;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        changeTime = System.currentTimeMillis();
        // The first callback always passes because lastChangeTime starts at 0. Callbacks that fall
        // inside the window post nothing.
        if (changeTime - lastChangeTime > 1000) {
            lastChangeTime = changeTime;
            if ("1".equals(LaBiSettings.getCalStatus())) {
                LogUtils.logInfo("LaBiService", " calendar db changed and add a syncevent");
                SyncScheduler.postEventWithFlags(1048576, 16, 16777472);
            }
        }
        // Written on every callback, throttled or not.
        service.calendarLastSyncTime = changeTime;
    }

};
