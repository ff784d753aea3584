/*
 * Dialog button handler that picks its target from the activity's requestCode, which holds a
 * string resource id. The get-membership id opens BuyMembershipActivity, the upgrade id opens
 * LaBiFeedbackActivity with the team guid as "teamId", and any other value does nothing.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;
import android.content.Intent;
import com.belvinia.labi.android.R;

class InvitesMemberUpgradeListener implements DialogInterface.OnClickListener {

    final InvitesMemberActivity activity;
    
    InvitesMemberUpgradeListener(InvitesMemberActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.requestCode == R.string.invites_limit_get_membership) {
            Intent buyMembership = new Intent();
            buyMembership.setClass(activity, BuyMembershipActivity.class);
            activity.startActivity(buyMembership);
        }else if (activity.requestCode == R.string.invites_limit_upgrade_membership) {
            Intent feedback = new Intent();
            feedback.putExtra("teamId", activity.getGuid());
            feedback.setClass(activity, LaBiFeedbackActivity.class);
            activity.startActivity(feedback);
        }
    }
    
}
