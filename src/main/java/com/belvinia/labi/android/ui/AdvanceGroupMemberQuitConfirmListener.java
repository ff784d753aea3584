/*
 * Runs when the member quit dialog is confirmed. It reaches the activity through the parent quit
 * listener and shows a progress dialog with the exit-in-progress text. It then calls
 * TeamManager.renameTeam with the group info and the memberJid.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.team.TeamManager;

class AdvanceGroupMemberQuitConfirmListener
  implements DialogInterface.OnClickListener
{
  final AdvanceGroupMemberQuitClickListener parent;
  
  AdvanceGroupMemberQuitConfirmListener(AdvanceGroupMemberQuitClickListener parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.parent.activity.showProgressDialog(R.string.manage_member_exit_doing);
    TeamManager.getInstance().renameTeam(this.parent.activity.getGroupInfo(), this.parent.activity.memberJid);
  }
}
