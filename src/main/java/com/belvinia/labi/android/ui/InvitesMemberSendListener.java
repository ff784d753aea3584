/*
 * Dialog button handler that dismisses the activity's alertDialog, shows a processing dialog, and
 * sends the list given at construction, with the activity's guid, to TeamManager.loadContactsFor.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.team.TeamManager;

import java.util.ArrayList;

class InvitesMemberSendListener implements DialogInterface.OnClickListener {
    final InvitesMemberActivity activity;

    /**
     * The caller's list is held by reference, so later changes to it reach the request.
     */
    final ArrayList members;

    InvitesMemberSendListener(InvitesMemberActivity activity, ArrayList list) {
        this.activity = activity;
        members = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        
        activity.alertDialog.dismiss();
        activity.showProgress(R.string.processing);
        TeamManager.getInstance().loadContactsFor(members,
                activity.getGuid());
    }
}
