/*
 * Click handler that empties passwordField3 of the given InputPasswordActivity on each click,
 * leaving the other password fields untouched.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class ClearThirdPasswordListener implements View.OnClickListener {
    final InputPasswordActivity activity;

    ClearThirdPasswordListener(InputPasswordActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.passwordField3.setText("");

    }
}
