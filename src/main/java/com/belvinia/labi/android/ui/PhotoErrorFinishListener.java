/*
 * Closes the photo error screen when its view is tapped, returning to whatever screen launched it.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class PhotoErrorFinishListener implements View.OnClickListener {
    final LaBiPhotoErrorActivity activity;

    PhotoErrorFinishListener(final LaBiPhotoErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
