package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;

class AdvanceGroupMemberProgressDialog
  extends LaBiProgressDialog
{
  final AdvanceGroupMemberCardActivity activity;
  
  AdvanceGroupMemberProgressDialog(AdvanceGroupMemberCardActivity paramAdvanceGroupMemberCardActivity, Context paramContext)
  {
    super(paramContext);
    this.activity = paramAdvanceGroupMemberCardActivity;
  }
  
  @Override
  public void onBackPressed()
  {
    // Back closes only the dialog. The card activity stays open.
    dismiss();
  }
}
