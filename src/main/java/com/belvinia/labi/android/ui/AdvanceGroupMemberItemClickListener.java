/*
 * Opens the member card for the member bound to a row, with the group guid taken from the
 * adapter's activity.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

import com.belvinia.labi.android.team.TeamMember;

class AdvanceGroupMemberItemClickListener
  implements View.OnClickListener
{
  final AdvanceGroupMemberAdapter adapter;
  final TeamMember member;
  
  AdvanceGroupMemberItemClickListener(AdvanceGroupMemberAdapter adapter, TeamMember member)
  {
    this.adapter = adapter;
    this.member = member;
  }
  
  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent();
    // The card receives getPhotoUrl() as "jid" and getJoinTime() as "updatetime". A fresh Intent
    // is used on every click.
    intent.setClass(this.adapter.activity, AdvanceGroupMemberCardActivity.class);
    // The guid is read from the activity when clicked, and it is the same for every row.
    intent.putExtra("advanceGroupGuid", this.adapter.activity.advanceGroupGuid);
    intent.putExtra("updatetime", this.member.getJoinTime());
    intent.putExtra("jid", this.member.getPhotoUrl());
    this.adapter.activity.startActivity(intent);
  }
}
