/*
 * Handles team results for the member card screen. arg1 9 reloads the contact and rebuilds the
 * title and menu; arg1 41 reports a removal and, on success, closes the screen. Other arg1 values
 * are ignored.
 */
package com.belvinia.labi.android.ui;

import android.os.Message;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.team.TeamManager;

class MemberCardHandler extends BaseMessageHandler {

    final AdvanceGroupMemberCardActivity activity;

    MemberCardHandler(AdvanceGroupMemberCardActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void onEvent1039(Message msg) {
        if (msg.arg1 == 9) {
            if ((Integer) msg.obj == 1) {
                // On success, the contact is re-read from the TeamManager team map by memberJid
                // before the title is rebuilt; the cast requires that entry to be a Contact.
                activity.contact = (Contact) TeamManager.getInstance().getTeamMap().get(activity.memberJid);

                activity.initTitleViews();
                activity.showMenuPopup();
            }

            // The loading dialog, if one exists, is dismissed whatever the outcome.
            if (activity.loadingDialog != null) {
                activity.loadingDialog.dismiss();
            }

        } else if (msg.arg1 == 41) {
            activity.dismissProgressDialog();

            if ((Integer) msg.obj == 1) {
                // With a matched member, that member is removed from the group's contacts.
                // Otherwise arg2 401 and all other values pick different toasts. The screen
                // finishes only when obj is 1.
                if (activity.matchedMember != null) {
                    activity.getGroupInfo().getContacts().remove(activity.matchedMember);
                    Toast.makeText(activity, R.string.deleted_from_group, Toast.LENGTH_LONG).show();
                } else {
                    if (msg.arg2 == 401) {
                        Toast.makeText(activity, R.string.delete_from_cdirectory, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, R.string.delete_reject, Toast.LENGTH_LONG).show();
                    }
                }

                activity.finish();
            }
        }
    }
}
