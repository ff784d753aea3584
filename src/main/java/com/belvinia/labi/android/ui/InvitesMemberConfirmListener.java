/*
 * Click handler that confirms the chosen invitees. It merges the activity's localMembers contacts
 * and the entities of its filteredMembers into a new selectedMembers list, then turns them into
 * ContactField entries with TeamManager.buildContacts. The confirm dialog opens only if at least
 * one entry has category "true". With nothing selected, or with no entry marked "true", a toast is
 * shown instead.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.ContactField;
import com.belvinia.labi.android.team.ContactFilter;
import com.belvinia.labi.android.team.TeamManager;

import java.util.ArrayList;

class InvitesMemberConfirmListener implements View.OnClickListener {
    final InvitesMemberActivity activity;

    InvitesMemberConfirmListener(InvitesMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if ((activity.filteredMembers.size() + activity.localMembers.size()) > 0) {
            // 批量添加成员
            activity.selectedMembers = new ArrayList<Contact>();
            for (Contact c : (ArrayList<Contact>) activity.localMembers) {
                activity.selectedMembers.add(c);
            }
            for (ContactFilter c : (ArrayList<ContactFilter>) activity.filteredMembers) {
                activity.selectedMembers.add(c.entity);
            }

            // pendingMembers is static as well; InvitesMemberResponseHandler reads it again when
            // reply 103 arrives.
            activity.pendingMembers = TeamManager
                    .buildContacts(activity.selectedMembers);
            // Counts fields with category "true". For 3 selected contacts whose fields are true,
            // false, true, invitableCount is 2 and the dialog gets 3.
            int invitableCount = 0;
            for (ContactField field : (ArrayList<ContactField>) activity.pendingMembers) {
                if (field.getCategory().equals("true")) {
                    invitableCount++;
                }
            }
            if (invitableCount > 0) {
                activity.showConfirmDialog(activity.pendingMembers, activity.selectedMembers.size());
            } else {
                Toast.makeText(activity,
                        R.string.invite_member_none_note,
                        Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(activity,
                    R.string.contact_select_none, Toast.LENGTH_LONG)
                    .show();
        }
    }
}
