/*
 * Click handler that posts a scheduler event of type 1048576 with flags 17 on every tap; the
 * restore listener checks this same event type.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.sync.engine.SyncScheduler;

class LaBiCalendarBackupListener implements View.OnClickListener {

    final LaBiCalendarSyncActivity activity;
    
    LaBiCalendarBackupListener(LaBiCalendarSyncActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        SyncScheduler.postEventWithFlags(1048576, 17, 0);
    }
    
}
