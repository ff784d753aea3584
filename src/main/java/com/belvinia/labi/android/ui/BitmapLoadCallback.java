/*
 * Receives a loaded bitmap through the BitmapCallback interface and puts it under the avatar
 * button of the SetPersonInfoActivity it was built with.
 */
package com.belvinia.labi.android.ui;

import android.graphics.Bitmap;

import com.belvinia.labi.android.push.handler.BitmapCallback;

class BitmapLoadCallback implements BitmapCallback {
    final SetPersonInfoActivity activity;

    BitmapLoadCallback(SetPersonInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        // A null bitmap leaves the current avatar image in place.
        if(bitmap != null) {
            // The activity's avatarButton field is used directly, so it must be set before a
            // non-null bitmap arrives.
            this.activity.avatarButton.setUnderImage(bitmap);
        }
    }
}
