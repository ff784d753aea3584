/*
 * Hands a tap to startCamera on the push activity, keeping only that activity reference.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class StartCameraClickListener implements View.OnClickListener {
    final LaBiPushActivity activity;

    StartCameraClickListener(final LaBiPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startCamera();
    }
}
