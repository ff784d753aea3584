/*
 * Dialog button handler that ends the invite screen and opens InviteOverActivity, passing the
 * group guid and the text gathered in builderBuffer as extras.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;
import android.content.Intent;

class InvitesMemberInviteDoneListener implements DialogInterface.OnClickListener {

    final InvitesMemberActivity activity;
    
    InvitesMemberInviteDoneListener(InvitesMemberActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // finish only schedules the close, so the lines below still run and can start the next
        // screen from this activity.
        activity.finish();
        Intent intent = new Intent();
        intent.putExtra("advanceGroupGuid", activity.guid);
        intent.setClass(activity, InviteOverActivity.class);
        intent.putExtra("okNumberStrings", activity.builderBuffer.toString());
        activity.startActivity(intent);
    }
    
}
