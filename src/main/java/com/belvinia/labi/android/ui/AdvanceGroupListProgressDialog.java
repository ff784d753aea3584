/*
 * A progress dialog for the group list screen. Pressing back only dismisses the dialog and leaves
 * the screen in place.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;

class AdvanceGroupListProgressDialog
  extends LaBiProgressDialog
{
  final AdvanceGroupListActivity activity;
  
  AdvanceGroupListProgressDialog(AdvanceGroupListActivity activity, Context context)
  {
    super(context);
    this.activity = activity;
  }
  
  @Override
  public void onBackPressed()
  {
    dismiss();
  }
}
