/*
 * Starts a membership check when the refresh control is tapped. Count 1 tells the list message
 * handler that the result is for creating a group. The progress dialog stays up until that handler
 * dismisses it.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.team.TeamManager;

class AdvanceGroupListRefreshClickListener
  implements View.OnClickListener
{
  final AdvanceGroupListActivity activity;
  
  AdvanceGroupListRefreshClickListener(AdvanceGroupListActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.count = 1;
    this.activity.showProgressDialog(R.string.retrieve_progress);
    TeamManager.getInstance().loadTeamCheck();
  }
}
