package com.belvinia.labi.android.ui;

import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.R;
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
         // The same contact is passed as both sides of the merge. On failure the loading dialog is closed and an error is shown.
         ContactMergeDialog.showMergeDialog(this.activity, this.activity.contact, this.activity.contact, this.activity.loadingDialog);
      } catch (Exception e) {
         e.printStackTrace();
         if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismiss();
         }
         Toast.makeText(this.activity, R.string.fail_to_load_please_again, Toast.LENGTH_SHORT).show();
      }

   }
}
