/*
 * Handles a click on one duplicate row of the merge dialog: the duplicate it was built with takes
 * the fields of ContactMergeDialog.mergeTarget through mergeContacts and is written back as a
 * one-element batch.
 */
package com.belvinia.labi.android.utility;

import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.ContactManager;

import java.util.ArrayList;
import java.util.List;

final class MergeConfirmListener implements View.OnClickListener
{
    /**
     * The stored duplicate this row shows; the merge changes it in place.
     */
    final Contact contact;
    
    MergeConfirmListener(Contact contact)
    {
        this.contact = contact;
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            // The dialog closes before the merge, so it stays closed even when the merge or the
            // update fails.
            ContactMergeDialog.dialog.dismiss();// 关闭弹出框
            Contact contact_original = ContactMergeDialog.mergeContacts(contact, ContactMergeDialog.mergeTarget);
            List<Contact> contacts = new ArrayList<Contact>();
            contacts.add(contact_original);
            ContactManager.getInstance().updateContactsInBatches(contacts);
            Toast.makeText(ContactMergeDialog.activity, PushOpener.getString(R.string.merge_suc), Toast.LENGTH_SHORT).show();
        }
        catch (Exception e)
        {
            
            // Any exception, including one from mergeContacts, ends in the failure toast.
            e.printStackTrace();
            Toast.makeText(ContactMergeDialog.activity, PushOpener.getString(R.string.merge_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
