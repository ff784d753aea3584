/*
 * Reacts to event 1039 for the update-history screen by reloading the contact from the team map.
 * It then opens the merge dialog against either the previous or the draft version, depending on
 * loaded.
 */
package com.belvinia.labi.android.ui;

import android.os.Message;

import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.utility.ContactMergeDialog;

class AdvanceContactUpdateHandler extends BaseMessageHandler {
    final AdvanceContactUpdateHistory activity;

    AdvanceContactUpdateHandler(AdvanceContactUpdateHistory activity) {
        this.activity = activity;
    }

    @Override
    protected void onEvent1039(Message message) {
        // All three must hold: obj is the Integer 1, arg1 is 10, and the team manager's current
        // context is exactly an AdvanceContactUpdateHistory. A subclass context fails the equals
        // check.
        if (((Integer) message.obj).intValue() == 1 && message.arg1 == 10 && TeamManager.getInstance().getContext().getClass().equals(AdvanceContactUpdateHistory.class)) {
            activity.currentContact = (Contact) TeamManager.getInstance().getTeamMap().get(activity.guid);
            if (activity.loaded) {
                ContactMergeDialog.showMergeDialog(activity, activity.currentContact, activity.previousContact, activity.updateDialog);
                return;
            }
            ContactMergeDialog.showMergeDialog(activity, activity.currentContact, activity.draftContact, activity.updateDialog);
        }
    }
}
