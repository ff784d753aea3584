/*
 * Hands a tap to the push activity's pickImage, keeping only the activity reference given at
 * construction.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class PickImageClickListener implements View.OnClickListener {
    final LaBiPushActivity activity;

    PickImageClickListener(final LaBiPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pickImage();
    }
}
