/*
 * Click handler that empties passwordField1 of the given InputPasswordActivity on each click,
 * leaving the other password fields untouched.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class ClearFirstPasswordListener implements View.OnClickListener {
    final InputPasswordActivity activity;

    ClearFirstPasswordListener(InputPasswordActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.passwordField1.setText("");
    }
}
