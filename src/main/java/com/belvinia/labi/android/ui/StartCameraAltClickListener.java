/*
 * Forwards a tap to the push activity's startCamera, the same call StartCameraClickListener makes,
 * and holds no state.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class StartCameraAltClickListener implements View.OnClickListener {
    final LaBiPushActivity activity;

    StartCameraAltClickListener(final LaBiPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startCamera();
    }
}
