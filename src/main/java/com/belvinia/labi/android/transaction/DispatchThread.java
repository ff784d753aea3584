/*
 * Worker that drains a TransactionDispatch queue. It prepares a Looper for itself without looping,
 * and holds a partial wake lock tagged "DispatchPacket" while runDispatchLoop runs.
 */
package com.belvinia.labi.android.transaction;

import android.os.Looper;

import com.belvinia.labi.android.push.service.LaBiService;

class DispatchThread extends Thread {

    final TransactionDispatch dispatcher;

    DispatchThread(TransactionDispatch dispatcher) {

        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {

        Looper.prepare();

        LaBiService.acquirePartialWakeLock("DispatchPacket");
        dispatcher.runDispatchLoop();
        LaBiService.releasePartialWakeLock("DispatchPacket");
    }
}
