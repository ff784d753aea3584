/*
 * Opens the to-be-confirmed screen for the member activity's group when tapped.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

class AdvanceGroupMemberConfirmClickListener
  implements View.OnClickListener
{
  final AdvanceGroupMemberActivity activity;
  
  AdvanceGroupMemberConfirmClickListener(AdvanceGroupMemberActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    // A fresh Intent is used, so it carries only this group's guid.
    Intent intent = new Intent();
    intent.setClass(this.activity, ToBeConfirmedActivity.class);
    // The guid is read from the activity at click time.
    intent.putExtra("advanceGroupGuid", this.activity.getAdvanceGroupGuid());
    this.activity.startActivity(intent);
  }
}
