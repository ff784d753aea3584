/*
 * Empties the first of the four password inputs when its clear control is clicked, so the user can
 * retype it.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class CheckPasswordFirstClearListener implements View.OnClickListener {
    final CheckPasswordActivity activity;

    CheckPasswordFirstClearListener(CheckPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.oldPasswordInput.setText("");
    }
}
