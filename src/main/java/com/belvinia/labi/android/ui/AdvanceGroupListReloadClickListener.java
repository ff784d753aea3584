/*
 * Does the same work as the refresh listener for the reload control: shows the progress dialog,
 * sets count to 1 for group creation, then asks TeamManager for the check. Count is set before the
 * request, so the handler reads it when the result arrives.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.team.TeamManager;

class AdvanceGroupListReloadClickListener
  implements View.OnClickListener
{
  final AdvanceGroupListActivity activity;
  
  AdvanceGroupListReloadClickListener(AdvanceGroupListActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.showProgressDialog(R.string.retrieve_progress);
    this.activity.count = 1;
    TeamManager.getInstance().loadTeamCheck();
  }
}
