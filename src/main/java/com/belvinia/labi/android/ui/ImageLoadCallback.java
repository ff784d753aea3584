package com.belvinia.labi.android.ui;

import android.graphics.Bitmap;

import com.belvinia.labi.android.push.handler.BitmapCallback;

/**
 * Shows the member's downloaded avatar on the member card.
 */
class ImageLoadCallback implements BitmapCallback {
    final AdvanceGroupMemberCardActivity activity;

    ImageLoadCallback(AdvanceGroupMemberCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        // A null bitmap leaves the current avatar image in place.
        if (bitmap != null) {
            activity.avatarView.setImageBitmap(bitmap);
        }
    }
}
