/*
 * Empties the second of the four password inputs when its clear control is clicked, so the user
 * can retype it.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class CheckPasswordSecondClearListener implements View.OnClickListener {
    final CheckPasswordActivity activity;

    CheckPasswordSecondClearListener(CheckPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.newPasswordInput.setText("");
    }
}
