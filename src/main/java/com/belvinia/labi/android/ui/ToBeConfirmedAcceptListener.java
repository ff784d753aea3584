/*
 * Accept handler for a pending member. It shows a progress dialog, closes the prompt, and asks the
 * team manager to invite that member's guid into the activity's group with code "2".
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.team.TeamMember;

class ToBeConfirmedAcceptListener implements DialogInterface.OnClickListener {
    final ToBeConfirmedActivity activity;
    final TeamMember item;

    ToBeConfirmedAcceptListener(ToBeConfirmedActivity activity, TeamMember teammember) {
        this.activity = activity;
        item = teammember;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The progress dialog goes up before the request, so it stays up until some later step
        // dismisses it.
        activity.showProgressDialog(R.string.handling_invitation);
        dialog.dismiss();
        TeamManager.getInstance().inviteMembers(item.getGuid(), activity.getAdvanceGroupGuid(), "2");
    }
}
