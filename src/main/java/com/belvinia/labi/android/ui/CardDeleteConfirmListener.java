/*
 * Dialog button handler that sends the card's contact through ContactManager's batch update and
 * reports the outcome with a toast. Any Exception from the update is caught, so a failed update
 * does not end the click with a crash.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import java.util.ArrayList;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.sync.contact.ContactManager;

class CardDeleteConfirmListener implements DialogInterface.OnClickListener {
   final AdvanceGroupContactCardActivity activity;

   CardDeleteConfirmListener(AdvanceGroupContactCardActivity activity) {
      this.activity = activity;
   }

   public void onClick(DialogInterface dialog, int which) {
      try {
         // The batch API takes a list, so the single contact is wrapped in a one-element list.
         ArrayList contacts = new ArrayList();
         contacts.add(this.activity.contact);
         ContactManager.getInstance().updateContactsInBatches(contacts);
         // The toast appears only if the update did not throw. Errors are printed and a failure toast is shown.
         Toast.makeText(this.activity, PushOpener.getString(R.string.contact_deleted), Toast.LENGTH_SHORT).show();
      } catch (Exception e) {
         e.printStackTrace();
         Toast.makeText(this.activity, R.string.delete_failed, Toast.LENGTH_SHORT).show();
      }

   }
}
