/*
 * Handles the save-as-new button of the merge dialog: it adds ContactMergeDialog.selectedContact
 * through ContactManager, shows a toast and closes the dialog. It reads the static fields set by
 * showMergeDialog, so it works only after that call.
 */
package com.belvinia.labi.android.utility;

import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.ContactManager;

import java.io.IOException;

final class DeleteContactClickListener implements View.OnClickListener
{
    

    public DeleteContactClickListener()
    {
        super();
    }

    @Override
    public void onClick(View v)
    {
        Contact contact = ContactMergeDialog.selectedContact;
        try
        {
            ContactManager.getInstance().addContact(contact);
            Toast.makeText(ContactMergeDialog.activity, PushOpener.getString(R.string.save_as_new), Toast.LENGTH_SHORT).show();
            ContactMergeDialog.dialog.dismiss();//关闭弹出框
        }
        catch (IOException e)
        {
            // On an IOException the dialog stays open and a failure toast is shown.
            e.printStackTrace();
            Toast.makeText(ContactMergeDialog.activity, PushOpener.getString(R.string.person_info_save_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
