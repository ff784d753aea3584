/*
 * Requests a restore of this thread's call log. The click builds RestoreParams with mode 0, the
 * page size of LaBiCalllogSyncActivity as the count, and a one-item list holding the thread title,
 * then posts them to SyncScheduler as event 4096. No result is awaited here.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.sync.calllog.RestoreParams;
import com.belvinia.labi.android.sync.engine.SyncScheduler;

import java.util.ArrayList;

class ThreadSendListener implements View.OnClickListener {
    final ThreadActivity activity;

    ThreadSendListener(ThreadActivity threadActivity) {
        this.activity = threadActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(this.activity.title);
        RestoreParams restoreParams = new RestoreParams();
        restoreParams.setMode(0);
        restoreParams.setCount(LaBiCalllogSyncActivity.pageSize);
        restoreParams.setItems(arrayList);
        SyncScheduler.postRestEvent(4096, restoreParams);
    }
}
