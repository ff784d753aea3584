/*
 * Click handler for the done button that closes the InviteOverActivity by calling finish on each
 * click.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class InviteOverDoneListener implements View.OnClickListener {
    final InviteOverActivity activity;
    InviteOverDoneListener(InviteOverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 完成
        activity.finish();
    }
}
