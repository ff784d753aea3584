package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

class AdvanceGroupMemberConfirmClickListener
  implements View.OnClickListener
{
  final AdvanceGroupMemberActivity activity;
  
  AdvanceGroupMemberConfirmClickListener(AdvanceGroupMemberActivity paramAdvanceGroupMemberActivity)
  {
    this.activity = paramAdvanceGroupMemberActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // A fresh Intent is used, so it carries only this group's guid.
    Intent localIntent = new Intent();
    localIntent.setClass(this.activity, ToBeConfirmedActivity.class);
    localIntent.putExtra("advanceGroupGuid", this.activity.getAdvanceGroupGuid());
    this.activity.startActivity(localIntent);
  }
}
