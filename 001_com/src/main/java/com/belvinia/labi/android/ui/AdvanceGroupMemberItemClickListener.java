package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

import com.belvinia.labi.android.team.TeamMember;

class AdvanceGroupMemberItemClickListener
  implements View.OnClickListener
{
  final AdvanceGroupMemberAdapter adapter;
  final TeamMember member;
  
  AdvanceGroupMemberItemClickListener(AdvanceGroupMemberAdapter paramAdvanceGroupMemberAdapter, TeamMember paramTeamMember)
  {
    this.adapter = paramAdvanceGroupMemberAdapter;
    this.member = paramTeamMember;
  }
  
  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent();
    // The card receives getPhotoUrl() as "jid" and getJoinTime() as "updatetime". A fresh Intent
    // is used on every click.
    localIntent.setClass(this.adapter.activity, AdvanceGroupMemberCardActivity.class);
    localIntent.putExtra("advanceGroupGuid", this.adapter.activity.advanceGroupGuid);
    localIntent.putExtra("updatetime", this.member.getJoinTime());
    localIntent.putExtra("jid", this.member.getPhotoUrl());
    this.adapter.activity.startActivity(localIntent);
  }
}
