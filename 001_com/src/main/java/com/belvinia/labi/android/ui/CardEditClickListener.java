package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.utility.ContactMergeDialog;

/**
 * Opens the merge dialog to edit the card.
 */
class CardEditClickListener implements View.OnClickListener {
   final AdvanceGroupContactCardActivity activity;

   CardEditClickListener(AdvanceGroupContactCardActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      try {
         this.activity.showLoadingDialog();
         // The same contact is passed as both sides of the merge. Any exception is only printed.
         ContactMergeDialog.showMergeDialog(this.activity, this.activity.contact, this.activity.contact, this.activity.loadingDialog);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
