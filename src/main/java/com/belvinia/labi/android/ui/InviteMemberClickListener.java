/*
 * Click handler that shows a progress dialog and passes the static
 * InvitesMemberActivity.selectedMembers list, with the activity's group id, to
 * TeamManager.removeContacts. That list must already be filled, as InvitesMemberConfirmListener
 * does.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.team.TeamManager;

class InviteMemberClickListener implements View.OnClickListener {
    final InviteOverActivity activity;

    InviteMemberClickListener(InviteOverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showProgress(R.string.contact_progress);
        TeamManager.getInstance()
                .removeContacts(
                        InvitesMemberActivity.selectedMembers,
                        activity.getGroupGuid());
    }
}
