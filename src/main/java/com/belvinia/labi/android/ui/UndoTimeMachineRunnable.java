/*
 * Runs a contact restore on its own looper thread. It marks the activity as waiting and resets a
 * stored status of "1" to "0" while setting the refreshing flag. It then clears local contacts and
 * groups before restoring.
 */
package com.belvinia.labi.android.ui;

import android.os.Looper;

import com.belvinia.labi.android.account.LaBiSettings;

class UndoTimeMachineRunnable implements Runnable {
    final ContactSyncHandler handler;
    UndoTimeMachineRunnable(ContactSyncHandler handler) {
        this.handler = handler;
    }
    public void run() {
        // Lets code run here create handlers on this thread; loop() at the end blocks until this
        // looper quits.
        Looper.prepare();
        handler.activity.waitingForSim = true;
        if ("1".equals(LaBiSettings.getCntStatus())) {
            LaBiSettings.setCntStatus("0");
            handler.activity.refreshing = true;
        }

        // 先清空本地联系人
        handler.activity.clearContactsAndGroups();

        // 恢复数据
        handler.activity.restoreContacts();
        Looper.loop();
    }
}
