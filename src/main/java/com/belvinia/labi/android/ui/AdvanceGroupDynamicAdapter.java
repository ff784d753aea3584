/*
 * Feeds a list with the pending-invite records of the activity's group info, one row per record.
 * getCount and getGroupItem read that list through the activity on every call, and both treat a
 * null list as empty. getView fills a recycled or newly inflated row with the avatar, name,
 * relative time, the status text from buildStatusText and the joined contact subjects. It then
 * attaches a click listener built from this adapter and the row's record. openContactList packs a
 * record's contacts into the shared intent field and starts the contact list screen.
 */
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

class AdvanceGroupDynamicAdapter
  extends BaseAdapter
{
  final AdvanceGroupDynamicActivity activity;
  /**
   * One intent is reused for every openContactList call, and setClass and putExtra do not clear
   * extras. Keys written by an earlier call therefore stay on it unless the same key is written
   * again. For example, a record with 3 contacts after one with 5 still carries "guid3" and
   * "guid4" from the earlier record.
   */
  Intent intent = new Intent();
  
  AdvanceGroupDynamicAdapter(AdvanceGroupDynamicActivity activity)
  {
    this.activity = activity;
  }
  
  public MemberRecord getGroupItem(int position)
  {
    // A null list gives null here, matching getCount returning 0, so no row is requested then. The
    // position is not range-checked here; the list's get bounds it.
    if (this.activity.getGroupInfo().getPendingInvites() == null) {
      return null;
    }
    return (MemberRecord)this.activity.getGroupInfo().getPendingInvites().get(position);
  }
  
  // The type and action codes of the record pick the text and whether the status icon is shown
  public String buildStatusText(MemberRecord record, ImageView statusIcon)
  {
    // Returns "" when no type and action pair matches. In that case the icon is hidden.
    // Visibility 8 is GONE and 0 is VISIBLE.
    StringBuffer statusText = new StringBuffer();
    statusIcon.setVisibility(View.GONE);
    // Within each type, action "2" (and "3" for type "2") is tested by a separate if rather than
    // else-if. An action string equals only one code, so at most one text is appended. For
    // example, type "2" with action "3" appends the move-contact text and shows the icon. Type
    // "3", or type "4" with any action other than "1", matches nothing.
    if (record.getType().equals("0"))
    {
      if (record.getAction().equals("0"))
      {
        statusText.append(PushOpener.getString(R.string.update_create_group));
        statusIcon.setVisibility(View.GONE);
      }
      else if (record.getAction().equals("1"))
      {
        statusText.append(PushOpener.getString(R.string.update_dismiss_group));
        statusIcon.setVisibility(View.GONE);
      }
      if (record.getAction().equals("2"))
      {
        statusText.append(PushOpener.getString(R.string.update_rename_group));
        statusIcon.setVisibility(View.GONE);
      }
    }
    else if (record.getType().equals("1"))
    {
      if (record.getAction().equals("0"))
      {
        statusText.append(PushOpener.getString(R.string.update_join_group));
        statusIcon.setVisibility(View.VISIBLE);
      }
      else if (record.getAction().equals("1"))
      {
        statusText.append(PushOpener.getString(R.string.update_quit_group));
        statusIcon.setVisibility(View.GONE);
      }
      if (record.getAction().equals("2"))
      {
        statusText.append(PushOpener.getString(R.string.update_join_owner_resign));
        statusIcon.setVisibility(View.GONE);
      }
    }
    else if (record.getType().equals("2"))
    {
      if (record.getAction().equals("0"))
      {
        statusText.append(PushOpener.getString(R.string.update_add_contact));
        statusIcon.setVisibility(View.VISIBLE);
      }
      else if (record.getAction().equals("1"))
      {
        statusText.append(PushOpener.getString(R.string.update_update_contact));
        statusIcon.setVisibility(View.VISIBLE);
      }
      if (record.getAction().equals("2"))
      {
        statusText.append(PushOpener.getString(R.string.update_remove_contact));
        statusIcon.setVisibility(View.GONE);
      }
      if (record.getAction().equals("3"))
      {
        statusText.append(PushOpener.getString(R.string.update_move_contact));
        statusIcon.setVisibility(View.VISIBLE);
      }
    }
    else if ((record.getType().equals("4")) && (record.getAction().equals("1")))
    {
      statusText.append(PushOpener.getString(R.string.update_profile_update));
      statusIcon.setVisibility(View.VISIBLE);
    }
    return statusText.toString();
  }
  
  /**
   * Needs at least one contact, because the history list is taken from element 0. Contacts are
   * sent as numbered pairs: the subject under "contact_listname"+i and the title under "guid"+i.
   * "contact_listsize" tells the receiver how many pairs to read. For example, 2 contacts give
   * keys ending in 0 and 1.
   */
  public void openContactList(MemberRecord record, String action)
  {
    this.intent.setClass(this.activity, AdvanceContactAURListActivity.class);
    this.intent.putExtra("contact_listsize", record.getContacts().size());
    this.intent.putExtra("action", action);
    this.intent.putExtra("history_list", ((TeamGroup)record.getContacts().get(0)).getItems());
    this.intent.putExtra("advanceGroupGuid", record.getGroupGuid());
    this.intent.putExtra("updatetime", record.getUpdateTime());
    for (int i = 0; i < record.getContacts().size(); i++)
    {
      this.intent.putExtra("contact_listname" + i, ((TeamGroup)record.getContacts().get(i)).getSubject());
      this.intent.putExtra("guid" + i, ((TeamGroup)record.getContacts().get(i)).getTitle());
    }
    this.activity.startActivity(this.intent);
  }
  
  @Override
  public int getCount()
  {
    return this.activity.getGroupInfo().getPendingInvites() == null ? 0 : this.activity.getGroupInfo().getPendingInvites().size();
  }
  
  @Override
  public Object getItem(int position)
  {
    return getGroupItem(position);
  }
  
  @Override
  public long getItemId(int position)
  {
    // The row id is simply the position.
    return position;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    MemberRecord record = getGroupItem(position);
    // Only a null convertView inflates a new layout. Every field below is set on both branches of
    // its check, so nothing from a previously bound record shows through.
    if (convertView == null) {
      convertView = LayoutInflater.from(LaBiApp.getInstance()).inflate(R.layout.advance_group_update_item, parent, false);
    }
    ImageView avatarView = (ImageView)convertView.findViewById(R.id.member_avator);
    // A relative avatar path gets the fixed image host prefix, with a slash added only when the
    // path lacks one, so "a.png" and "/a.png" give the same address.
    if (!TextUtils.isEmpty(record.getAvatarPath()))
    {
      String avatar = record.getAvatarPath();
      if (avatar.startsWith("/")) {
        avatar = "http://img.photos.example" + avatar;
      } else {
        avatar = "http://img.photos.example/" + avatar;
      }
      Picasso.with(this.activity).load(avatar).into(avatarView);
    }
    else
    {
      // Cancelling first stops a Picasso load still pending for a recycled row from later
      // replacing the default avatar.
      Picasso.with(this.activity).cancelRequest(avatarView);
      avatarView.setImageBitmap(this.activity.defaultAvatar);
    }
    TextView nameView = (TextView)convertView.findViewById(R.id.member_name);
    if (!TextUtils.isEmpty(record.getName())) {
      nameView.setText(record.getName());
    } else {
      nameView.setText("");
    }
    TextView timeView = (TextView)convertView.findViewById(R.id.member_time);
    if (record.getUpdateTime() != 0L) {
      // The stored time is divided by 1,000,000 before formatting, e.g. 1,500,000,000,000,000
      // becomes 1,500,000,000. A zero time clears the field.
      timeView.setText(FormatUtils.formatRelativeTime(record.getUpdateTime() / 1000000L, this.activity));
    } else {
      timeView.setText("");
    }
    TextView contentView = (TextView)convertView.findViewById(R.id.update_content);
    ImageView statusIcon = (ImageView)convertView.findViewById(R.id.status_icon);
    contentView.setText(buildStatusText(record, statusIcon));
    TextView contactNameView = (TextView)convertView.findViewById(R.id.contact_name);
    TextView contactListView = (TextView)convertView.findViewById(R.id.contact_list);
    // Subjects are joined with a comma after each, and the last comma is cut off, so "A" and "B"
    // give "A,B". The size check keeps substring from getting an end index of -1.
    if (record.getContacts().size() > 0)
    {
      contactNameView.setVisibility(View.VISIBLE);
      contactListView.setVisibility(View.VISIBLE);
      StringBuffer subjects = new StringBuffer();
      for (int i = 0; i < record.getContacts().size(); i++) {
        subjects.append(((TeamGroup)record.getContacts().get(i)).getSubject() + ",");
      }
      contactListView.setText(subjects.substring(0, subjects.length() - 1));
    }
    else
    {
      contactNameView.setVisibility(View.GONE);
      contactListView.setVisibility(View.GONE);
    }
    RelativeLayout updateLayout = (RelativeLayout)convertView.findViewById(R.id.update_layout);
    // A new listener on each bind ties the click to this row's current record.
    updateLayout.setOnClickListener(new AdvanceGroupDynamicItemClickListener(this, record));
    return convertView;
  }
}
