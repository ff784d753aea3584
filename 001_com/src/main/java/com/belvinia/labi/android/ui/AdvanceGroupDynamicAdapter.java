package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.team.MemberRecord;
import com.belvinia.labi.android.team.TeamGroup;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.utility.FormatUtils;
import com.squareup.picasso.Picasso;

/**
 * Lists the current group's pending invite records. A null list is shown as an empty list rather
 * than treated as an error.
 */
class AdvanceGroupDynamicAdapter
  extends BaseAdapter
{
  final AdvanceGroupDynamicActivity activity;
  /**
   * This one Intent is shared by the adapter and its item click listeners. Extras from an earlier
   * launch stay on it unless the same key is written again.
   */
  Intent intent = new Intent();
  
  AdvanceGroupDynamicAdapter(AdvanceGroupDynamicActivity paramAdvanceGroupDynamicActivity)
  {
    this.activity = paramAdvanceGroupDynamicActivity;
  }
  
  /**
   * Returns null when the pending list is null. Otherwise the index must be within the list.
   */
  public MemberRecord getGroupItem(int paramInt)
  {
    if (this.activity.getGroupInfo().getPendingInvites() == null) {
      return null;
    }
    return (MemberRecord)this.activity.getGroupInfo().getPendingInvites().get(paramInt);
  }
  
  // The type and action codes of the record pick the text and whether the status icon is shown
  public String buildStatusText(MemberRecord paramMemberRecord, ImageView paramImageView)
  {
    // Returns "" when no type and action pair matches. In that case the icon is hidden.
    // Visibility 8 is GONE and 0 is VISIBLE.
    StringBuffer localStringBuffer = new StringBuffer();
    paramImageView.setVisibility(View.GONE);
    if (paramMemberRecord.getType().equals("0"))
    {
      if (paramMemberRecord.getAction().equals("0"))
      {
        localStringBuffer.append(PushOpener.getString(R.string.update_create_group));
        paramImageView.setVisibility(View.GONE);
      }
      else if (paramMemberRecord.getAction().equals("1"))
      {
        localStringBuffer.append(PushOpener.getString(R.string.update_dismiss_group));
        paramImageView.setVisibility(View.GONE);
      }
      // The action strings are distinct, so at most one branch in each type block runs, even
      // though this is a separate if.
      if (paramMemberRecord.getAction().equals("2"))
      {
        localStringBuffer.append(PushOpener.getString(R.string.update_rename_group));
        paramImageView.setVisibility(View.GONE);
      }
    }
    else if (paramMemberRecord.getType().equals("1"))
    {
      if (paramMemberRecord.getAction().equals("0"))
      {
        localStringBuffer.append(PushOpener.getString(R.string.update_join_group));
        paramImageView.setVisibility(View.VISIBLE);
      }
      else if (paramMemberRecord.getAction().equals("1"))
      {
        localStringBuffer.append(PushOpener.getString(R.string.update_quit_group));
        paramImageView.setVisibility(View.GONE);
      }
      if (paramMemberRecord.getAction().equals("2"))
      {
        localStringBuffer.append(PushOpener.getString(R.string.update_join_owner_resign));
        paramImageView.setVisibility(View.GONE);
      }
    }
    else if (paramMemberRecord.getType().equals("2"))
    {
      if (paramMemberRecord.getAction().equals("0"))
      {
        localStringBuffer.append(PushOpener.getString(R.string.update_add_contact));
        paramImageView.setVisibility(View.VISIBLE);
      }
      else if (paramMemberRecord.getAction().equals("1"))
      {
        localStringBuffer.append(PushOpener.getString(R.string.update_update_contact));
        paramImageView.setVisibility(View.VISIBLE);
      }
      if (paramMemberRecord.getAction().equals("2"))
      {
        localStringBuffer.append(PushOpener.getString(R.string.update_remove_contact));
        paramImageView.setVisibility(View.GONE);
      }
      if (paramMemberRecord.getAction().equals("3"))
      {
        localStringBuffer.append(PushOpener.getString(R.string.update_move_contact));
        paramImageView.setVisibility(View.VISIBLE);
      }
    }
    else if ((paramMemberRecord.getType().equals("4")) && (paramMemberRecord.getAction().equals("1")))
    {
      localStringBuffer.append(PushOpener.getString(R.string.update_profile_update));
      paramImageView.setVisibility(View.VISIBLE);
    }
    return localStringBuffer.toString();
  }
  
  /**
   * Opens the list screen for a record with several contacts. The record must hold at least one
   * contact, because "history_list" is read from the first one. Per-contact extras are keyed by
   * index: three contacts give contact_listname0..2 and guid0..2.
   */
  public void openContactList(MemberRecord paramMemberRecord, String paramString)
  {
    this.intent.setClass(this.activity, AdvanceContactAURListActivity.class);
    this.intent.putExtra("contact_listsize", paramMemberRecord.getContacts().size());
    this.intent.putExtra("action", paramString);
    this.intent.putExtra("history_list", ((TeamGroup)paramMemberRecord.getContacts().get(0)).getItems());
    this.intent.putExtra("advanceGroupGuid", paramMemberRecord.getGroupGuid());
    this.intent.putExtra("updatetime", paramMemberRecord.getUpdateTime());
    for (int i = 0; i < paramMemberRecord.getContacts().size(); i++)
    {
      this.intent.putExtra("contact_listname" + i, ((TeamGroup)paramMemberRecord.getContacts().get(i)).getSubject());
      this.intent.putExtra("guid" + i, ((TeamGroup)paramMemberRecord.getContacts().get(i)).getTitle());
    }
    this.activity.startActivity(this.intent);
  }
  
  @Override
  public int getCount()
  {
    return this.activity.getGroupInfo().getPendingInvites() == null ? 0 : this.activity.getGroupInfo().getPendingInvites().size();
  }
  
  @Override
  public Object getItem(int paramInt)
  {
    return getGroupItem(paramInt);
  }
  
  @Override
  public long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    MemberRecord localMemberRecord = getGroupItem(paramInt);
    if (paramView == null) {
      paramView = LayoutInflater.from(LaBiApp.getInstance()).inflate(R.layout.advance_group_update_item, paramViewGroup, false);
    }
    ImageView localImageView1 = (ImageView)paramView.findViewById(R.id.member_avator);
    if (!TextUtils.isEmpty(localMemberRecord.getAvatarPath()))
    {
      String str = localMemberRecord.getAvatarPath();
      // The avatar path is joined to the host with exactly one slash, so "/a.jpg" and "a.jpg" both
      // end in "/a.jpg".
      if (str.startsWith("/")) {
        str = "http://img.photos.example" + str;
      } else {
        str = "http://img.photos.example/" + str;
      }
      Picasso.with(this.activity).load(str).into(localImageView1);
    }
    else
    {
      Picasso.with(this.activity).cancelRequest(localImageView1);
      localImageView1.setImageBitmap(this.activity.defaultAvatar);
    }
    TextView localTextView1 = (TextView)paramView.findViewById(R.id.member_name);
    if (!TextUtils.isEmpty(localMemberRecord.getName())) {
      localTextView1.setText(localMemberRecord.getName());
    } else {
      localTextView1.setText("");
    }
    TextView localTextView2 = (TextView)paramView.findViewById(R.id.member_time);
    if (localMemberRecord.getUpdateTime() != 0L) {
      // The stored time is divided by 1,000,000 before formatting, e.g. 1,500,000,000,000,000
      // becomes 1,500,000,000. A zero time clears the field.
      localTextView2.setText(FormatUtils.formatRelativeTime(localMemberRecord.getUpdateTime() / 1000000L, this.activity));
    } else {
      localTextView2.setText("");
    }
    TextView localTextView3 = (TextView)paramView.findViewById(R.id.update_content);
    ImageView localImageView2 = (ImageView)paramView.findViewById(R.id.status_icon);
    localTextView3.setText(buildStatusText(localMemberRecord, localImageView2));
    TextView localTextView4 = (TextView)paramView.findViewById(R.id.contact_name);
    TextView localTextView5 = (TextView)paramView.findViewById(R.id.contact_list);
    // Subjects are joined with commas and the trailing comma is cut, so A and B give "A,B". The
    // size > 0 guard keeps the substring end from going negative.
    if (localMemberRecord.getContacts().size() > 0)
    {
      localTextView4.setVisibility(View.VISIBLE);
      localTextView5.setVisibility(View.VISIBLE);
      StringBuffer localStringBuffer = new StringBuffer();
      for (int i = 0; i < localMemberRecord.getContacts().size(); i++) {
        localStringBuffer.append(((TeamGroup)localMemberRecord.getContacts().get(i)).getSubject() + ",");
      }
      localTextView5.setText(localStringBuffer.substring(0, localStringBuffer.length() - 1));
    }
    else
    {
      localTextView4.setVisibility(View.GONE);
      localTextView5.setVisibility(View.GONE);
    }
    RelativeLayout localRelativeLayout = (RelativeLayout)paramView.findViewById(R.id.update_layout);
    // A new listener is set on every bind, so a click always acts on the record now in this row.
    localRelativeLayout.setOnClickListener(new AdvanceGroupDynamicItemClickListener(this, localMemberRecord));
    return paramView;
  }
}
