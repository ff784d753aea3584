/*
 * Click handler that closes the InputPasswordActivity passed to its constructor by calling finish
 * on each click.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class PasswordCloseListener implements View.OnClickListener {
    final InputPasswordActivity activity;

    PasswordCloseListener(InputPasswordActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
