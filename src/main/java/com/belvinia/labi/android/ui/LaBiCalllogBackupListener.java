/*
 * Click handler that posts a scheduler event of type 4096 with flags 17 only when none of that
 * type is found. Otherwise a long toast reports a call log backup in progress, so repeated taps do
 * not stack events.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.sync.engine.SyncScheduler;

class LaBiCalllogBackupListener implements View.OnClickListener {

    final LaBiCalllogSyncActivity activity;
    
    LaBiCalllogBackupListener(LaBiCalllogSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (SyncScheduler.getInstance().findEventByType(4096) == null) {
            SyncScheduler.postEventWithFlags(4096, 17, 0);
        } else {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.OTHER_CALLLOG_BACKUP_IN_PROCESS), Toast.LENGTH_LONG).show();
        }
    }
}
