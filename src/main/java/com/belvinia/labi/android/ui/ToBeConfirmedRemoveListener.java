/*
 * Dialog button handler that sends a member's remark to the team manager for the group. When the
 * remark is empty, it shows a toast and takes the progress dialog down again.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.sync.contact.ContactField;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.team.TeamMember;

import java.util.ArrayList;

class ToBeConfirmedRemoveListener implements DialogInterface.OnClickListener {
    final ToBeConfirmedActivity activity;
    final TeamMember item;

    ToBeConfirmedRemoveListener(ToBeConfirmedActivity activity, TeamMember teammember) {
        this.activity = activity;
        item = teammember;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showProgressDialog(R.string.handling_invitation);
        dialog.dismiss();
        if (TextUtils.isEmpty(item.getRemark())) {
            Toast.makeText(activity, R.string.remark_empty, Toast.LENGTH_LONG).show();
            // No request follows in this branch, so the progress dialog shown above is removed
            // here.
            activity.dismissProgressDialog();
        } else {
            ArrayList arraylist = new ArrayList();
            // One ContactField holds the member's phone as its type, the remark as its value and
            // "true" as its category. It goes in a one-element list to loadContactsFor with the
            // group guid.
            ContactField contactfield = new ContactField();
            contactfield.setType(item.getPhone());
            contactfield.setValue(item.getRemark());
            contactfield.setCategory("true");
            arraylist.add(contactfield);
            TeamManager.getInstance().loadContactsFor(arraylist, activity.getAdvanceGroupGuid());
        }
    }
}
