/*
 * Dialog button handler whose click does nothing, so pressing the button has only whatever effect
 * the dialog itself applies.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class InviteOverCancelListener implements DialogInterface.OnClickListener {
    final InviteOverActivity activity;
    InviteOverCancelListener(InviteOverActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
       
    }
}
