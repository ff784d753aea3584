/*
 * Closes the password-check screen when its close view is clicked; no result is set here.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class CheckPasswordCloseListener implements View.OnClickListener {
    final CheckPasswordActivity activity;

    CheckPasswordCloseListener(CheckPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
