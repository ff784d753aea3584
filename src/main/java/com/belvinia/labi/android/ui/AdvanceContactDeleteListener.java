/*
 * Belongs to the update-history screen as a dialog button handler. The timestamp fixed at
 * construction is the only key used to pick the saved contact.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.sync.contact.ContactManager;
import com.belvinia.labi.android.utility.ContactMergeDialog;

import java.util.ArrayList;

/**
 * Writes back the contact saved under the given timestamp and confirms with a toast; a failure
 * is logged and shown with a failure toast.
 */
class AdvanceContactDeleteListener implements DialogInterface.OnClickListener {
    final AdvanceContactUpdateHistory activity;
    final long timestamp;

    AdvanceContactDeleteListener(AdvanceContactUpdateHistory advancecontactupdatehistory, long l) {
        this.activity = advancecontactupdatehistory;
        timestamp = l;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // A one-element list is built because updateContactsInBatches takes a batch.
            // findContact's result is added without a null check.
            ArrayList list = new ArrayList();
            list.add(ContactMergeDialog.findContact(timestamp));
            ContactManager.getInstance().updateContactsInBatches(list);
            Toast.makeText(activity, PushOpener.getString(R.string.contact_deleted), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.delete_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
