/*
 * Shows the contacts of the member screen's group info as rows, reading the list through the
 * activity on every call. Each row shows an avatar taken from the member's name field, the phone,
 * a waiting-confirmation label for status "2" and an optional remark. Each row also gets a click
 * listener built from this adapter and the member.
 */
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
  
  AdvanceGroupMemberAdapter(AdvanceGroupMemberActivity activity)
  {
    this.activity = activity;
  }
  
  public TeamMember getMember(int position)
  {
    // Unlike the dynamic adapter, a null contacts list is not treated as empty here.
    return (TeamMember)this.activity.getGroupInfo().getContacts().get(position);
  }
  
  @Override
  public int getCount()
  {
    return this.activity.getGroupInfo().getContacts().size();
  }
  
  @Override
  public Object getItem(int position)
  {
    return getMember(position);
  }
  
  @Override
  public long getItemId(int position)
  {
    // Every row reports id 0.
    return 0L;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    TeamMember member = getMember(position);
    // A recycled row is reused as is, so every view below is set on both branches of its check.
    if (convertView == null) {
      convertView = LayoutInflater.from(LaBiApp.getInstance()).inflate(R.layout.advance_group_member_item, parent, false);
    }
    ImageView avatarView = (ImageView)convertView.findViewById(R.id.group_member_avator);
    // The name field serves as the avatar path. An empty value gives the default drawable.
    // Otherwise the path gets the image host prefix, with a slash added when missing, and Picasso
    // shows the default image while loading and on error.
    if (TextUtils.isEmpty(member.getName()))
    {
      avatarView.setImageResource(R.drawable.labi_default_avatar_dafult);
    }
    else
    {
      String avatar = member.getName();
      if (avatar.startsWith("/")) {
        avatar = "http://img.photos.example" + avatar;
      } else {
        avatar = "http://img.photos.example/" + avatar;
      }
      Picasso.with(this.activity).load(avatar).placeholder(R.drawable.labi_default_avatar_dafult).error(R.drawable.labi_default_avatar_dafult).into(avatarView);
    }
    TextView numberView = (TextView)convertView.findViewById(R.id.number_item);
    if (!TextUtils.isEmpty(member.getPhone())) {
      numberView.setText(member.getPhone());
    } else {
      numberView.setText("");
    }
    TextView waitingView = (TextView)convertView.findViewById(R.id.waiting_confirmed);
    // Only status "2" shows the waiting label; any other status hides it.
    if (member.getStatus().equals("2"))
    {
      waitingView.setText(PushOpener.getString(R.string.advance_contact_name_waiting_confirmed));
      waitingView.setVisibility(View.VISIBLE);
    }
    else
    {
      waitingView.setVisibility(View.GONE);
    }
    TextView remarkView = (TextView)convertView.findViewById(R.id.member_remark);
    if (!TextUtils.isEmpty(member.getRemark()))
    {
      remarkView.setText(member.getRemark());
      remarkView.setVisibility(View.VISIBLE);
    }
    else
    {
      // The text is cleared as well as hidden, so a recycled row keeps no earlier remark.
      remarkView.setText("");
      remarkView.setVisibility(View.GONE);
    }
    convertView.setOnClickListener(new AdvanceGroupMemberItemClickListener(this, member));
    return convertView;
  }
}
