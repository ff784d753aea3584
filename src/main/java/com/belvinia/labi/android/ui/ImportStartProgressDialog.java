/*
 * Pressing back here raises the activity's busy flag, so the running SIM loop halts before its
 * next row, and then the base dialog handles the key as usual.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;

class ImportStartProgressDialog extends LaBiProgressDialog {
   final ImportClickListener owner;
   
   ImportStartProgressDialog(ImportClickListener owner, Context ctx) {
      super(ctx);
      this.owner = owner;
   }

   @Override
   public void onBackPressed() {
      owner.activity.busy = true;
      super.onBackPressed();
   }
}
