/*
 * Watches contact data and posts a contact sync event to SyncScheduler at most once per
 * four-second window, when the contact setting is "1", while recording every change time on the
 * shared LaBiService.
 */
package com.belvinia.labi.android.push.service;

import android.database.ContentObserver;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.utility.LogUtils;

class ContactObserver extends ContentObserver {

    final LaBiService service;
    private long lastChangeTime = 0;
    private long changeTime = 0;

    public ContactObserver(LaBiService service) {
        super(null);
        this.service = service;
    }

    /**
     * Uses a wider four-second window. A change 3999 ms after the last accepted one is ignored;
     * one at 4001 ms posts when the contact setting is "1".
     */
    @Override
    public void onChange(boolean selfChange) {

        super.onChange(selfChange);
        changeTime = System.currentTimeMillis();
        if (changeTime - lastChangeTime > 4 * 1000) {
            // Taken before lastChangeTime is overwritten, since afterwards the difference would be
            // zero.
            long elapsed = changeTime - lastChangeTime;
            // The window advances even when the setting is off, so no event is posted.
            lastChangeTime = changeTime;
            if ("1".equals(LaBiSettings.getCntStatus())) {
                LogUtils.logInfo("LaBiService", "ContactObserver get a receiver!!! contact db changed and add the event to sync queue: behind "
                        + elapsed);
                SyncScheduler.postEventWithFlags(256, 16, 16777472);
            }
        }
        // Written on every call, including dropped ones, so it holds the latest change rather than
        // the last posted one.
        service.contactLastChangeTime = changeTime;
    }
}
