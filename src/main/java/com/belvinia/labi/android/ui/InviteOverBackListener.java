/*
 * Click handler that closes the InviteOverActivity passed to its constructor by calling finish on
 * each click.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class InviteOverBackListener implements View.OnClickListener {
    final InviteOverActivity activity;

    InviteOverBackListener(InviteOverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
