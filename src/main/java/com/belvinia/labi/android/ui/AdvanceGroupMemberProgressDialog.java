/*
 * A progress dialog tied to the member card screen. Its back press only dismisses the dialog and
 * does nothing else to that screen.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;

class AdvanceGroupMemberProgressDialog
  extends LaBiProgressDialog
{
  final AdvanceGroupMemberCardActivity activity;
  
  AdvanceGroupMemberProgressDialog(AdvanceGroupMemberCardActivity activity, Context context)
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
