/*
 * Click handler that empties passwordField2 of the given InputPasswordActivity on each click,
 * leaving the other password fields untouched.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class ClearSecondPasswordListener implements View.OnClickListener {
    final InputPasswordActivity activity;

    ClearSecondPasswordListener(InputPasswordActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.passwordField2.setText("");
    }
}
