/*
 * Handles the back control of the group list screen by asking the activity to open its sliding
 * activity, and does nothing else.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class AdvanceGroupListBackClickListener
  implements View.OnClickListener
{
  final AdvanceGroupListActivity activity;
  
  AdvanceGroupListBackClickListener(AdvanceGroupListActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.openSlidingActivity();
  }
}
