/*
 * Progress dialog whose back key only dismisses the dialog itself, so pressing back closes the
 * dialog and leaves the activity open.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;

class GroupProgressDialog extends LaBiProgressDialog {
   final AdvanceGroupActiveActivity activity;

   GroupProgressDialog(AdvanceGroupActiveActivity activity, Context context) {
      super(context);
      this.activity = activity;
   }

   public void onBackPressed() {
      this.dismiss();
   }
}
