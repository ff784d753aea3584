/*
 * Handles team events for the member screen, keyed by arg1, with obj 1 for success and 2 for
 * failure. Codes 1 and 111 end the header and footer refresh respectively, then on success repaint
 * the list and stamp the last-updated time. On failure, arg2 555 removes the group from
 * TeamManager's list, posts message 1 to TeamManager and closes the screen. Other failures show a
 * retry toast. Code 12 success repaints the list and fetches the members again.
 */
package com.belvinia.labi.android.ui;

import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.utility.FormatUtils;

class AdvanceGroupMemberMessageHandler
  extends BaseMessageHandler
{
  final AdvanceGroupMemberActivity activity;
  
  AdvanceGroupMemberMessageHandler(AdvanceGroupMemberActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  protected void onEvent1039(Message msg)
  {
    if (msg.arg1 == 1)
    {
      // Only code 1 dismisses the progress dialog; code 111 ends just the footer refresh.
      if (this.activity.progressDialog != null) {
        this.activity.progressDialog.dismiss();
      }
      this.activity.pullToRefreshView.onHeaderRefreshComplete();
      if (((Integer)msg.obj).intValue() == 1)
      {
        this.activity.dismissMenuPopup();
        this.activity.adapter.notifyDataSetChanged();
        // The stamp uses the device clock at the time the message is handled. An empty formatted
        // string leaves the old label in place.
        String lastUpdated = FormatUtils.formatDateMinutes(System.currentTimeMillis());
        if (!TextUtils.isEmpty(lastUpdated)) {
          this.activity.pullToRefreshView.setLastUpdated(lastUpdated);
        }
      }
      else if (((Integer)msg.obj).intValue() == 2)
      {
        if (Integer.valueOf(msg.arg2).intValue() == 555)
        {
          Toast.makeText(this.activity, R.string.error_dismiss_group, Toast.LENGTH_LONG).show();
          // The group is removed before sendMessage(1, 0) and finish, so the team list already
          // lacks it when that message is posted.
          TeamManager.getInstance().getTeams().remove(this.activity.getGroupInfo());
          TeamManager.getInstance().sendMessage(1, 0);
          this.activity.finish();
        }
        else
        {
          Toast.makeText(this.activity, R.string.fail_to_load_please_again, Toast.LENGTH_LONG).show();
        }
      }
    }
    else if (msg.arg1 == 111)
    {
      this.activity.pullToRefreshView.onFooterRefreshComplete();
      if (((Integer)msg.obj).intValue() == 1)
      {
        this.activity.dismissMenuPopup();
        this.activity.adapter.notifyDataSetChanged();
        String lastUpdated = FormatUtils.formatDateMinutes(System.currentTimeMillis());
        if (!TextUtils.isEmpty(lastUpdated)) {
          this.activity.pullToRefreshView.setLastUpdated(lastUpdated);
        }
        // After a successful footer load, arg2 -2 adds a toast on top of the normal repaint.
        if (msg.arg2 == -2) {
          Toast.makeText(this.activity, R.string.load_group_member_none, Toast.LENGTH_LONG).show();
        }
      }
      else if (((Integer)msg.obj).intValue() == 2)
      {
        if (Integer.valueOf(msg.arg2).intValue() == 555)
        {
          Toast.makeText(this.activity, R.string.error_dismiss_group, Toast.LENGTH_LONG).show();
          TeamManager.getInstance().getTeams().remove(this.activity.getGroupInfo());
          TeamManager.getInstance().sendMessage(1, 0);
          this.activity.finish();
        }
        else
        {
          Toast.makeText(this.activity, R.string.fail_to_load_please_again, Toast.LENGTH_LONG).show();
        }
      }
    }
    else if ((msg.arg1 == 12) && 
      (((Integer)msg.obj).intValue() == 1))
    {
      this.activity.adapter.notifyDataSetChanged();
      // On success the list repaints and the member pages are loaded again from the first.
      TeamManager.getInstance().fetchMembers(this.activity.getGroupInfo());
    }
  }
}
