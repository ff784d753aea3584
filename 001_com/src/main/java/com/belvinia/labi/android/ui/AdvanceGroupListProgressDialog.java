package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;

class AdvanceGroupListProgressDialog
  extends LaBiProgressDialog
{
  final AdvanceGroupListActivity activity;
  
  AdvanceGroupListProgressDialog(AdvanceGroupListActivity paramAdvanceGroupListActivity, Context paramContext)
  {
    super(paramContext);
    this.activity = paramAdvanceGroupListActivity;
  }
  
  /**
   * Back closes only the dialog and leaves the list activity open.
   */
  @Override
  public void onBackPressed()
  {
    dismiss();
  }
}
