/*
 * Click listener that switches the message restore screen into contact mode by calling
 * showContactMode.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class RestoreMessageStartClickListener implements View.OnClickListener {

    final RestoreMessageActivity activity;

    RestoreMessageStartClickListener(RestoreMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showContactMode();
    }
}
