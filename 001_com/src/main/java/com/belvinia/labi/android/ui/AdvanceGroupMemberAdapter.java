package com.belvinia.labi.android.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.team.TeamMember;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.squareup.picasso.Picasso;

class AdvanceGroupMemberAdapter
  extends BaseAdapter
{
  final AdvanceGroupMemberActivity activity;
  
  AdvanceGroupMemberAdapter(AdvanceGroupMemberActivity paramAdvanceGroupMemberActivity)
  {
    this.activity = paramAdvanceGroupMemberActivity;
  }
  
  /**
   * Rows are the group's contacts list, so the index must be within it.
   */
  public TeamMember getMember(int paramInt)
  {
    return (TeamMember)this.activity.getGroupInfo().getContacts().get(paramInt);
  }
  
  @Override
  public int getCount()
  {
    return this.activity.getGroupInfo().getContacts().size();
  }
  
  @Override
  public Object getItem(int paramInt)
  {
    return getMember(paramInt);
  }
  
  @Override
  public long getItemId(int paramInt)
  {
    return 0L;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    TeamMember localTeamMember = getMember(paramInt);
    if (paramView == null) {
      paramView = LayoutInflater.from(LaBiApp.getInstance()).inflate(R.layout.advance_group_member_item, paramViewGroup, false);
    }
    ImageView localImageView = (ImageView)paramView.findViewById(R.id.group_member_avator);
    // The avatar URL is built from getName(). An empty value shows the default drawable, and
    // Picasso also uses that drawable as placeholder and on error.
    if (TextUtils.isEmpty(localTeamMember.getName()))
    {
      localImageView.setImageResource(R.drawable.labi_default_avatar_dafult);
    }
    else
    {
      String str = localTeamMember.getName();
      // The path is joined with exactly one slash, so "/a.jpg" and "a.jpg" give the same URL.
      if (str.startsWith("/")) {
        str = "http://img.photos.example" + str;
      } else {
        str = "http://img.photos.example/" + str;
      }
      Picasso.with(this.activity).load(str).placeholder(R.drawable.labi_default_avatar_dafult).error(R.drawable.labi_default_avatar_dafult).into(localImageView);
    }
    TextView localTextView1 = (TextView)paramView.findViewById(R.id.number_item);
    if (!TextUtils.isEmpty(localTeamMember.getPhone())) {
      localTextView1.setText(localTeamMember.getPhone());
    } else {
      // The text is set to "" so a recycled row does not keep an earlier number.
      localTextView1.setText("");
    }
    TextView localTextView2 = (TextView)paramView.findViewById(R.id.waiting_confirmed);
    // Status "2" shows the waiting-for-confirmation label. Any other status hides it.
    if (localTeamMember.getStatus().equals("2"))
    {
      localTextView2.setText(PushOpener.getString(R.string.advance_contact_name_waiting_confirmed));
      localTextView2.setVisibility(View.VISIBLE);
    }
    else
    {
      localTextView2.setVisibility(View.GONE);
    }
    TextView localTextView3 = (TextView)paramView.findViewById(R.id.member_remark);
    if (!TextUtils.isEmpty(localTeamMember.getRemark()))
    {
      localTextView3.setText(localTeamMember.getRemark());
      localTextView3.setVisibility(View.VISIBLE);
    }
    else
    {
      localTextView3.setText("");
      localTextView3.setVisibility(View.GONE);
    }
    // A new listener is set on every bind, so the click uses the member now in this row.
    paramView.setOnClickListener(new AdvanceGroupMemberItemClickListener(this, localTeamMember));
    return paramView;
  }
}
