/*
 * Posts a photo sync event to the shared SyncScheduler when tapped, or shows a toast if an event
 * of the same type is already found.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.sync.engine.SyncScheduler;

class PhotoSyncStartListener implements View.OnClickListener {
    final LaBiPhotoSyncActivity activity;

    PhotoSyncStartListener(final LaBiPhotoSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // start a photo sync unless one is already queued
        if (SyncScheduler.getInstance().findEventByType(268435456) == null) {
            // The type passed here must stay equal to the one searched for above, or the duplicate
            // check would never see this event.
            SyncScheduler.postEventWithFlags(268435456, 17, 0);
        } else {
            Toast.makeText(activity.getApplicationContext(),
                    activity.getString(R.string.photosyncing),
                    Toast.LENGTH_LONG).show();
        }
    }
}
