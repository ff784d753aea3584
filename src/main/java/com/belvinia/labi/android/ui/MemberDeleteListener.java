/*
 * Dialog button listener that submits the member card's contact to ContactManager as a one-item
 * batch update and then shows a progress toast.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.ContactManager;

import java.util.ArrayList;

class MemberDeleteListener implements DialogInterface.OnClickListener {

    final AdvanceGroupMemberCardActivity activity;

    MemberDeleteListener(AdvanceGroupMemberCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // The contact is wrapped in a list because updateContactsInBatches takes a collection.
            // If an exception is thrown, the toast is skipped and the error is only printed.
            ArrayList<Contact> contacts =  new ArrayList<Contact>();
            contacts.add(activity.contact);
            ContactManager.getInstance().updateContactsInBatches(contacts);

            Toast.makeText(activity, PushOpener.getString(R.string.delete_progress_message), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
