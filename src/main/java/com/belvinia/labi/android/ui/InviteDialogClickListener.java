/*
 * Dialog button handler whose action depends on the title resource stored in the activity's
 * titleRes: the upgrade note opens BuyMembershipActivity, the member-limit note opens
 * LaBiFeedbackActivity with the group id as the teamId extra, and any other title does nothing.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.belvinia.labi.android.R;

class InviteDialogClickListener implements
        DialogInterface.OnClickListener {
    final InviteOverActivity activity;

    InviteDialogClickListener(InviteOverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.titleRes == R.string.group_upgrade_note) {
            Intent intent = new Intent();
            intent.setClass(activity, com.belvinia.labi.android.ui.BuyMembershipActivity.class);
            activity.startActivity(intent);
        } else if (activity.titleRes == R.string.group_member_is_max_note) {
            Intent intent = new Intent();
            intent.putExtra("teamId", activity.getGroupGuid());
            intent.setClass(activity, com.belvinia.labi.android.ui.LaBiFeedbackActivity.class);
            activity.startActivity(intent);
        }
    }
}
