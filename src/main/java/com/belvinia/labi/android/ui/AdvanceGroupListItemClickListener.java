/*
 * Decides what a tap on a team row in the group list does. When LaBiService.secureStatus is set,
 * it only finishes the activity. Otherwise the team's index picks the path: index 0 starts a
 * membership check through TeamManager, and index 3 shows an error toast. Any other index opens a
 * group screen chosen by a saved setting. The check's result arrives later in the list message
 * handler, which reads the count and intent fields set here.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.team.TeamLinkInfo;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.account.LaBiSettings;

class AdvanceGroupListItemClickListener
  implements View.OnClickListener
{
  final AdvanceGroupListAdapter adapter;
  final int position;
  String teamId;
  
  AdvanceGroupListItemClickListener(AdvanceGroupListAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
    // The team id is read once at construction; the other branches read the item again by position
    // at click time.
    this.teamId = this.adapter.getListItem(this.position).getTeamId();
  }
  
  @Override
  public void onClick(View view)
  {
    if (LaBiService.secureStatus)
    {
      this.adapter.activity.finish();
    }
    else
    {
      int defaultInterface;
      if (this.adapter.getListItem(this.position).getIndex() == 0)
      {
        this.adapter.activity.intent.putExtra("position", this.position);
        this.adapter.activity.intent.putExtra("teamId", this.adapter.getListItem(this.position).getTeamId());
        if ((this.adapter.getListItem(this.position).getMemberList() != null) && (this.adapter.getListItem(this.position).getMemberList().size() > 0))
        {
          // Count 2 tells the message handler that this check is for joining. On success, the
          // handler sends the activity's shared intent, carrying these extras, to the join screen.
          this.adapter.activity.count = 2;
          this.adapter.activity.intent.putExtra("extendId", ((TeamLinkInfo)this.adapter.getListItem(this.position).getMemberList().get(0)).getName());
          this.adapter.activity.showProgressDialog(R.string.retrieve_progress);
          TeamManager.getInstance().loadTeamCheck();
        }
        else
        {
          // A team with a null or empty member list gets only a toast, and no check is started.
          Toast.makeText(this.adapter.activity, R.string.not_join_group_tips, Toast.LENGTH_LONG).show();
        }
      }
      else if (this.adapter.getListItem(this.position).getIndex() == 3)
      {
        Toast.makeText(this.adapter.activity, R.string.info_exception_group, Toast.LENGTH_LONG).show();
      }
      else
      {
        Intent intent = new Intent();
        intent.putExtra("advanceGroupGuid", this.teamId);
        // Settings 0, 1 and 2 open the contacts, dynamic and member screens, and set the shared
        // selectedIndex to 1, 0 and 2 respectively.
        if ((defaultInterface = LaBiSettings.getGroupDefaultInterface()) == 0)
        {
          AdvanceGroupBaseActivity.selectedIndex = 1;
          intent.setClass(this.adapter.activity, AdvanceGroupContactsActivity.class);
        }
        else if (defaultInterface == 1)
        {
          AdvanceGroupBaseActivity.selectedIndex = 0;
          intent.setClass(this.adapter.activity, AdvanceGroupDynamicActivity.class);
        }
        else if (defaultInterface == 2)
        {
          AdvanceGroupBaseActivity.selectedIndex = 2;
          intent.setClass(this.adapter.activity, AdvanceGroupMemberActivity.class);
        }
        this.adapter.activity.startActivity(intent);
      }
    }
  }
}
