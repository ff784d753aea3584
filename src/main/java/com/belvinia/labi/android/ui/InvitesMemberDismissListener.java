package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

/**
 * Dialog button handler whose click does nothing, so pressing the button has only whatever effect
 * the dialog itself applies.
 */
class InvitesMemberDismissListener implements DialogInterface.OnClickListener {
    final InvitesMemberActivity activity;

    InvitesMemberDismissListener(InvitesMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
