/*
 * Empties the third of the four password inputs when its clear control is clicked, so the user can
 * retype it.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class CheckPasswordThirdClearListener implements View.OnClickListener {
    final CheckPasswordActivity activity;

    CheckPasswordThirdClearListener(CheckPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmPasswordInput.setText("");
    }
}
