/*
 * Opens the photo error screen with the message this listener was built with, leaving the sync
 * screen open underneath.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

class PhotoErrorClickListener implements View.OnClickListener {
    final LaBiPhotoSyncActivity activity;

    final String notifyMsg;

    PhotoErrorClickListener(final LaBiPhotoSyncActivity activity,
                            final String notifyMsg) {
        this.activity = activity;
        this.notifyMsg = notifyMsg;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent();
        intent.setClass(activity, LaBiPhotoErrorActivity.class);
        // The error screen can read the message back under the key "notifyMsg"; a null message
        // travels as a null extra.
        intent.putExtra("notifyMsg", notifyMsg);
        activity.startActivity(intent);
    }
}
