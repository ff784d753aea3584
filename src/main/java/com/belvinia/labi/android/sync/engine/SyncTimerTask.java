/*
 * Each time the timer fires, this posts message 1017 to the service. run never reads the stored
 * scheduler.
 */
package com.belvinia.labi.android.sync.engine;

import android.os.Message;

import com.belvinia.labi.android.push.service.LaBiService;

import java.util.TimerTask;

class SyncTimerTask extends TimerTask {
    final SyncScheduler engine;

    SyncTimerTask(SyncScheduler syncEngine) {
        engine = syncEngine;
    }

    @Override
    public void run() {
        Message msg = Message.obtain();
        msg.what = 1017;
        LaBiService.sendMessage(msg);
    }
}
