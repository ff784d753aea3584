/*
 * Restore button handler that calls showDaysMode on RestoreMessageActivity when the button is
 * clicked.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class RestoreButtonListener implements View.OnClickListener {

    final RestoreMessageActivity activity;

    RestoreButtonListener(RestoreMessageActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDaysMode();
    }
}
