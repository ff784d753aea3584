/*
 * Click handler that opens CalendarRestoreActivity only while the scheduler has no event of type
 * 1048576, the type the backup listener posts. Otherwise it shows a long toast that a calendar
 * backup is in progress.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.sync.engine.SyncScheduler;

class LaBiCalendarRestoreListener implements View.OnClickListener {

    final LaBiCalendarSyncActivity activity;
    
    LaBiCalendarRestoreListener(LaBiCalendarSyncActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        if (SyncScheduler.getInstance().findEventByType(1048576) == null) {
            activity.openActivity(CalendarRestoreActivity.class);
        } else {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.OTHER_CALENDAR_BACKUP_IN_PROCESS), Toast.LENGTH_LONG).show();
        }
    }
    
}
