package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;

class ExportProgressDialog2 extends LaBiProgressDialog {
   final ImportClickListener owner;
   
   ExportProgressDialog2(ImportClickListener owner, Context ctx) {
      super(ctx);
      this.owner = owner;
   }

   @Override
   public void onBackPressed() {
      // Setting busy makes a running import or export loop stop at its next check.
      owner.activity.busy = true;
      super.onBackPressed();
   }
}
