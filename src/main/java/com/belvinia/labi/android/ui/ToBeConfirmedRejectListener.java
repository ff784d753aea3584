/*
 * Shows the invitation progress dialog, closes the confirm dialog, then asks TeamManager to reject
 * the captured member for the activity's group.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.team.TeamMember;

/**
 * Rejects a pending member: same call as accepting, but with status "1".
 */
class ToBeConfirmedRejectListener implements DialogInterface.OnClickListener {
    final ToBeConfirmedActivity activity;
    final TeamMember item;

    ToBeConfirmedRejectListener(ToBeConfirmedActivity activity, TeamMember teammember) {
        this.activity = activity;
        item = teammember;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This listener never dismisses the progress dialog; ToBeConfirmedMessageHandler's
        // onEvent1039 dismisses it first on every team message.
        activity.showProgressDialog(R.string.handling_invitation);
        dialog.dismiss();
        // Only the member's guid is sent.
        TeamManager.getInstance().inviteMembers(item.getGuid(), activity.getAdvanceGroupGuid(), "1");
    }
}
