/*
 * Runs the scheduler's sync loop on its own thread and holds the "sync" partial wake lock until
 * the loop returns.
 */
package com.belvinia.labi.android.sync.engine;

import android.os.Looper;

import com.belvinia.labi.android.push.service.LaBiService;

class SyncThread extends Thread {
    final SyncScheduler engine;

    SyncThread(SyncScheduler syncEngine) {
        engine = syncEngine;
    }

    @Override
    public void run() {
        // The looper must be prepared before the loop creates any handler on this thread.
        Looper.prepare();
        LaBiService.acquirePartialWakeLock("sync");
        engine.runSyncLoop(this);
        LaBiService.releasePartialWakeLock("sync");
    }
}
