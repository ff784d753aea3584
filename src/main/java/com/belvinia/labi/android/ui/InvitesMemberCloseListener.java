/*
 * Click handler that closes the InvitesMemberActivity passed to its constructor by calling finish
 * on each click.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class InvitesMemberCloseListener implements View.OnClickListener {
    final InvitesMemberActivity activity;

    InvitesMemberCloseListener(InvitesMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
