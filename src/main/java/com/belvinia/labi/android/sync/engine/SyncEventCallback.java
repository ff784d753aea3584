/*
 * Receives the activation result for one event. A status of OK queues that event on the shared
 * scheduler. Pending posts message 1043 to the service and logs a missing binding. Any other
 * status is only logged with its code.
 */
package com.belvinia.labi.android.sync.engine;

import android.os.Message;

import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.utility.LogUtils;

final class SyncEventCallback implements SyncListener {
    final SyncEvent event;

    SyncEventCallback(SyncEvent syncEvent) {
        event = syncEvent;
    }

    @Override
    public void onProgress(int callbackType) {
        if (callbackType == SyncActivator.ACTIVATE_STATUS_OK) {
            SyncScheduler.getInstance().addEvent(event);
        } else if (callbackType == SyncActivator.ACTIVATE_STATUS_PENDING) {
            Message msg = Message.obtain();
            msg.what = 1043;
            LaBiService.sendMessage(msg);
            LogUtils.logError("checkBindNumber", "error nobind ");
        } else {
            LogUtils.logError("checkBindNumber", "error " + callbackType);
        }
    }
}
