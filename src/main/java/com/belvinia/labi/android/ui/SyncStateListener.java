/*
 * Sync listener that reacts to activation progress. An OK status does nothing, a pending status
 * posts message code 1043 to the service, and other events are ignored.
 */
package com.belvinia.labi.android.ui;

import android.os.Message;

import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.sync.engine.SyncActivator;
import com.belvinia.labi.android.sync.engine.SyncListener;

class SyncStateListener implements SyncListener {

    final MainPageFragment owner;

    SyncStateListener(MainPageFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onProgress(int event) {
        if (event == SyncActivator.ACTIVATE_STATUS_OK) {
            // nothing to do
        } else if (event == SyncActivator.ACTIVATE_STATUS_PENDING) {
            // Message.obtain takes a message from the platform's pool rather than allocating a new
            // one.
            Message m = Message.obtain();
            m.what = 1043;
            LaBiService.sendMessage(m);
        }

    }
}
