/*
 * Dialog button handler for the invite screen whose click does nothing, so choosing that button
 * changes no state in the activity.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class InvitesMemberDismissListener2 implements DialogInterface.OnClickListener {

    final InvitesMemberActivity activity;
    
    InvitesMemberDismissListener2(InvitesMemberActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
    
    }
    
}
