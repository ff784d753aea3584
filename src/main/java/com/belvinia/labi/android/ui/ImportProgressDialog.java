/*
 * On the back key, sets the activity's busy flag, which the SIM import and export loops check to
 * stop early, and then defers to the base dialog's back handling.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;

class ImportProgressDialog extends LaBiProgressDialog {
   final ImportClickListener owner;
   
   ImportProgressDialog(ImportClickListener owner, Context ctx) {
      super(ctx);
      this.owner = owner;
   }

   @Override
   public void onBackPressed() {
      owner.activity.busy = true;
      super.onBackPressed();
   }
}
