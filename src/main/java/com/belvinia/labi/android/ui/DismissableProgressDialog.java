/*
 * A progress dialog whose back key only dismisses it. Unlike the import dialogs, it leaves the
 * activity's busy flag alone, so a running SIM loop is not told to stop.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;

class DismissableProgressDialog extends LaBiProgressDialog {
   
   final LaBiContactSyncActivity activity;

   DismissableProgressDialog(LaBiContactSyncActivity activity, Context context) {
      super(context);
      this.activity = activity;
   }

   @Override
   public void onBackPressed() {
      dismiss();
   }
}
