/*
 * Opens a text-input dialog from the contact card, titled with the current header text. When that
 * header reads the notes string, the field is pre-filled with the contact's first email value.
 * Confirming hands the field to RenameDialogListener.
 */
package com.belvinia.labi.android.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;

class CardCallLayoutClickListener implements View.OnClickListener {
   final AdvanceGroupContactCardActivity activity;

   CardCallLayoutClickListener(AdvanceGroupContactCardActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      EditText input = new EditText(this.activity);
      if(this.activity.phoneHeaderView.getText().toString().equals(PushOpener.getString(R.string.notes))) {
         AdvanceGroupContactCardActivity owner = this.activity;
         // Reads index 0, so the contact must hold at least one email entry whenever the header
         // matches the notes string.
         String value = owner.contact.getEmails().get(0).getValue();
         input.setText(value);
      }

      AdvanceGroupContactCardActivity owner = this.activity;
      // A null negative listener lets the Cancel button just close the dialog without any further
      // action.
      String title = this.activity.phoneHeaderView.getText().toString();
      (new AlertDialog.Builder(owner)).setTitle(title).setIcon(R.drawable.note_dialog_icon).setView(input).setPositiveButton(PushOpener.getString(R.string.note_dialog_ok), new RenameDialogListener(this, input)).setNegativeButton(PushOpener.getString(R.string.dialog_negative_cancel), (android.content.DialogInterface.OnClickListener)null).show();
   }
}
