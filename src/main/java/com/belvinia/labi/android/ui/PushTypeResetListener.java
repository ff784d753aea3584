/*
 * Hides the bottom layout and sets the add-file view back to type 0 when tapped.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class PushTypeResetListener implements View.OnClickListener {

    final LaBiPushActivity activity;

    PushTypeResetListener(final LaBiPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.bottomLayout.setVisibility(View.GONE);
        activity.addFileView.setType(0);
    }
}
