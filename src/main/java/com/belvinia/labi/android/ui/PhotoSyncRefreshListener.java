/*
 * Opens the sliding screen through the photo sync activity when its view is tapped; the listener
 * keeps no state of its own.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class PhotoSyncRefreshListener implements View.OnClickListener {
    final LaBiPhotoSyncActivity activity;

    PhotoSyncRefreshListener(final LaBiPhotoSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openSlidingActivity();
    }
}
