/*
 * Reacts to team events posted to the group list screen, switching on arg1, with obj as a result
 * code where 1 means success. Codes 0, 4 and 41 rebuild the content area: the group list when
 * TeamManager holds teams, otherwise the empty view. Code 7 carries a membership check result.
 * Together with the activity's count field, set by the click listeners, it picks the next screen.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.team.MembershipInfo;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.push.service.BaseMessageHandler;

class AdvanceGroupListMessageHandler
  extends BaseMessageHandler
{
  final AdvanceGroupListActivity activity;
  
  AdvanceGroupListMessageHandler(AdvanceGroupListActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  protected void onEvent1039(Message paramMessage)
  {
    // For code 0, any result other than 1 shows a failure toast. Codes 4 and 41 ignore a
    // non-success result without a message.
    if (paramMessage.arg1 == 0)
    {
      if (((Integer)paramMessage.obj).intValue() == 1)
      {
        if ((TeamManager.getInstance().getTeams() != null) && (TeamManager.getInstance().getTeams().size() != 0))
        {
          // The content area is cleared first and then refilled, either by showGroupList or with
          // the empty view laid out with fillParams.
          this.activity.contentLayout.removeAllViews();
          this.activity.showGroupList();
          // Both branches notify the adapter, so the listView check does not change what happens.
          if (this.activity.listView != null) {
            this.activity.adapter.notifyDataSetChanged();
          } else {
            this.activity.adapter.notifyDataSetChanged();
          }
        }
        else
        {
          this.activity.contentLayout.removeAllViews();
          this.activity.contentLayout.addView(this.activity.getEmptyView(), this.activity.fillParams);
          if (this.activity.adapter != null) {
            this.activity.adapter.notifyDataSetChanged();
          }
        }
      }
      else {
        Toast.makeText(this.activity, R.string.fail_group_list, Toast.LENGTH_LONG).show();
      }
    }
    else {
      if (paramMessage.arg1 == 7)
      {
        // The progress dialog opened by a click listener is dismissed on every code 7 message,
        // before the result is read.
        this.activity.dismissProgressDialog();
        if (((Integer)paramMessage.obj).intValue() == 1)
        {
          // A null check result skips all navigation.
          MembershipInfo localMembershipInfo = (MembershipInfo)paramMessage.getData().get("GroupCheckRes");
          if (localMembershipInfo != null) {
            // Card and activated both equal to "1" lead on. Count 2 sends the shared intent, with
            // its join extras, to the join screen. Count 1 opens group creation only while count
            // is below the maximum; for example, a maximum of 5 with a count of 5 shows the limit
            // toast.
            if ((localMembershipInfo.getCard().equals("1")) && (localMembershipInfo.getActivated().equals("1"))) {
              if (this.activity.count == 2)
              {
                this.activity.intent.setClass(this.activity, JoinGroupActivity.class);
                this.activity.startActivity(this.activity.intent);
              }
              else if (this.activity.count == 1)
              {
                if (localMembershipInfo.getMaxCount() <= localMembershipInfo.getCount())
                {
                  Toast.makeText(this.activity, R.string.info_max_group_tips, Toast.LENGTH_LONG).show();
                }
                else
                {
                  Intent localIntent = new Intent();
                  localIntent.setClass(this.activity, CreateNewGroupActivity.class);
                  this.activity.startActivity(localIntent);
                }
              }
            }
            else
            {
              // Otherwise, count 2 reuses the shared intent, keeping its position, team and extend
              // extras. The check result is passed on to the group info screen.
              Intent localCheckIntent = (this.activity.count == 2) ? this.activity.intent : new Intent();
              localCheckIntent.setClass(this.activity, CreateGroupInfoActivity.class);
              // isJoin is put only for count 2. Other counts use a fresh intent without earlier
              // join extras.
              if (this.activity.count == 2) {
                localCheckIntent.putExtra("isJoin", true);
              }
              localCheckIntent.putExtra("GroupCheckRes", localMembershipInfo);
              this.activity.startActivity(localCheckIntent);
            }
          }
        }
        else if (((Integer)paramMessage.obj).intValue() == 2)
        {
          Toast.makeText(this.activity, R.string.fail_to_check_group, Toast.LENGTH_LONG).show();
        }
      }
      else if (((paramMessage.arg1 == 41) || (paramMessage.arg1 == 4)) && 
        (((Integer)paramMessage.obj).intValue() == 1))
      {
        if ((TeamManager.getInstance().getTeams() != null) && (TeamManager.getInstance().getTeams().size() != 0))
        {
          this.activity.contentLayout.removeAllViews();
          this.activity.showGroupList();
          if (this.activity.listView != null) {
            this.activity.adapter.notifyDataSetChanged();
          } else {
            this.activity.adapter.notifyDataSetChanged();
          }
        }
        else
        {
          this.activity.contentLayout.removeAllViews();
          this.activity.contentLayout.addView(this.activity.getEmptyView(), this.activity.fillParams);
          if (this.activity.adapter != null) {
            this.activity.adapter.notifyDataSetChanged();
          }
        }
      }
    }
  }
}
