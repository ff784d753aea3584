/*
 * Click listener that closes the bind-email screen by calling finish on its activity for any tap.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class BindEmailCloseListener implements View.OnClickListener {

    final BindEmailActivity activity;

    BindEmailCloseListener(BindEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
