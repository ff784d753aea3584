/*
 * Click handler that closes RestoreMessageActivity without starting a restore.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class RestoreCancelListener implements View.OnClickListener {

    final RestoreMessageActivity activity;

    RestoreCancelListener(RestoreMessageActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
