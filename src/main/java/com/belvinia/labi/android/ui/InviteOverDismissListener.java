/*
 * Dialog button handler whose click does nothing, so pressing the button has only whatever effect
 * the dialog itself applies.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class InviteOverDismissListener implements DialogInterface.OnClickListener {
    final InviteOverActivity activity;

    InviteOverDismissListener(InviteOverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
