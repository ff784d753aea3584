/*
 * Click listener that switches the message restore screen to count mode by calling showCountMode.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class RestoreMessageRefreshClickListener implements View.OnClickListener {

    final RestoreMessageActivity activity;

    RestoreMessageRefreshClickListener(RestoreMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showCountMode();
    }
}
