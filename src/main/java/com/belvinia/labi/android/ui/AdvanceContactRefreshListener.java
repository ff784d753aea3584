/*
 * On a refresh tap, rebuilds a draft contact from the screen's changed groups. It then either asks
 * the team manager to sync, or shows a merge dialog comparing the team-map contact with the
 * previous or draft version. AdvanceContactUpdateHandler makes the same previous-or-draft choice
 * when it handles event 1039.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.team.MemberGroup;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.utility.ContactMergeDialog;

class AdvanceContactRefreshListener implements View.OnClickListener {
    final AdvanceContactUpdateHistory activity;

    AdvanceContactRefreshListener(AdvanceContactUpdateHistory advancecontactupdatehistory) {
        this.activity = advancecontactupdatehistory;
    }

    @Override
    public void onClick(View v) {
        // loaded is cleared first, so the previousContact branch below runs only if a call in the
        // loop sets it again.
        activity.loaded = false;
        activity.dismissMenuPopup();
        activity.draftContact = new Contact();
        for (int i = 0; i < activity.changeGroups.size(); i++) {
            MemberGroup membergroup = (MemberGroup) activity.changeGroups.get(i);
            // Groups are folded into the draft in list order, and each returned contact replaces
            // the draft. An empty changeGroups leaves a blank draft.
            activity.draftContact = activity.applyContactField(membergroup.getGroupName(), membergroup.getGroupId(), membergroup, activity.draftContact);
        }

        // With no team-map entry for the guid there is no local copy to compare, so a sync is
        // requested instead.
        if (TeamManager.getInstance().getTeamMap().get(activity.guid) != null) {
            activity.currentContact = (Contact) TeamManager.getInstance().getTeamMap().get(activity.guid);
            // Divides the stored updateTime by 1000, e.g. 1500000 becomes 1500; the field itself
            // is left as it is, so a further click compares the same value.
            long updateSeconds = activity.updateTime / 1000L;
            // A null refId skips this check. With updateSeconds 1500 and a refId of 1400, the
            // condition holds, so a sync runs and no dialog is shown.
            if (activity.currentContact.getRefId() != null && updateSeconds > activity.currentContact.getRefId()) {
                TeamManager.getInstance().syncWithContext(activity.groupGuid, activity.guid, activity);
                return;
            }
            if (activity.loaded) {
                ContactMergeDialog.showMergeDialog(activity, activity.currentContact, activity.previousContact, activity.updateDialog);
                return;
            }
            ContactMergeDialog.showMergeDialog(activity, activity.currentContact, activity.draftContact, activity.updateDialog);
            return;
        } else {
            TeamManager.getInstance().syncWithContext(activity.groupGuid, activity.guid, activity);
            return;
        }
    }
}
