/*
 * List adapter that renders one row per change group of an AdvanceContactUpdateHistory. Each row
 * shows field and action titles from the history's contactUpdater. It then shows either avatar
 * images, when the group id is "ava", or one text line per old and new value. Each member is a map
 * read through the keys odata, ndata and type. The row's merge button gets an
 * UpdateHistoryClickListener carrying the group, its name and its id, and that listener opens the
 * merge or sync flow.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.team.MemberGroup;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.ImageLoader;
import com.belvinia.labi.android.utility.UpdateHistoryImageView;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.HashMap;

class UpdateHistoryAdapter extends BaseAdapter {
   /**
    * Supplies the change group list, the contactUpdater helper and the context used for inflating
    * and image loading. Count and rows read its list live, so changes to the list need a
    * notifyDataSetChanged.
    */
   final AdvanceContactUpdateHistory history;
   public Context context;

   public UpdateHistoryAdapter(AdvanceContactUpdateHistory history, Context context) {
      this.history = history;
      this.context = context;
   }

   /**
    * Casts the raw list entry to MemberGroup; an index outside the list throws.
    */
   public MemberGroup getHistoryItem(int position) {
      return (MemberGroup)this.history.changeGroups.get(position);
   }

   public int getCount() {
      return this.history.changeGroups.size();
   }

   public Object getItem(int position) {
      return this.getHistoryItem(position);
   }

   /**
    * The position itself is the id, so ids are not stable when the list changes.
    */
   public long getItemId(int position) {
      return (long)position;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      MemberGroup group = this.getHistoryItem(position);
      // Recycled rows are reused as they are, so every visibility and text set below is reset on
      // each bind, not only on first inflate.
      if (convertView == null) {
         convertView = LayoutInflater.from(LaBiApp.getInstance()).inflate(R.layout.history_item, parent, false);
      }

      String groupId = group.getGroupId();
      String fieldTitle = this.history.contactUpdater.getFieldTitle(groupId);
      TextView fieldView = (TextView) convertView.findViewById(R.id.history_field);
      fieldView.setText(fieldTitle);
      String groupName = group.getGroupName();
      // The action title is looked up from the group name, while the field title above comes from
      // the group id.
      String actionTitle = this.history.contactUpdater.getActionTitle(group.getGroupName());
      TextView actionView = (TextView) convertView.findViewById(R.id.history_action);
      actionView.setText(actionTitle);
      LinearLayout divider = (LinearLayout) convertView.findViewById(R.id.history_divider);
      // Only the last row hides its divider. With 3 groups, only position 2 hides it, and a
      // recycled row that had it hidden gets it back as VISIBLE.
      if(position == this.history.changeGroups.size() - 1) {
         divider.setVisibility(View.GONE);
      } else {
         divider.setVisibility(View.VISIBLE);
      }

      ImageView mergeButton = (ImageView)convertView.findViewById(R.id.history_merge_button);
      // A new listener is attached on every bind so a recycled button acts on this row's group,
      // not the one it last showed. The listener receives name, id and group in that order.
      mergeButton.setOnClickListener(new UpdateHistoryClickListener(this, groupName, groupId, group));
      LinearLayout textLayout = (LinearLayout) convertView.findViewById(R.id.history_text_layout);
      LinearLayout avatarLayout = (LinearLayout) convertView.findViewById(R.id.history_avatar_layout);
      LinearLayout arrowLayout = (LinearLayout) convertView.findViewById(R.id.history_arrow_layout);
      UpdateHistoryImageView newAvatar = (UpdateHistoryImageView) convertView.findViewById(R.id.history_new_avatar);
      newAvatar.setNew(true);
      UpdateHistoryImageView oldAvatar = (UpdateHistoryImageView) convertView.findViewById(R.id.history_old_avatar);
      oldAvatar.setNew(false);
      // Avatar rows start with both images hidden and show only those a member fills in. With
      // several members, later ones overwrite earlier ones in the same two views.
      if(groupId.equals("ava")) {
         avatarLayout.setVisibility(View.VISIBLE);
         textLayout.setVisibility(View.GONE);
         arrowLayout.setVisibility(View.GONE);
         oldAvatar.setVisibility(View.GONE);
         newAvatar.setVisibility(View.GONE);
         String url;
         for(int i = 0; i < group.getMembers().size(); ++i) {
            // Name "4" shows only the odata image in the old slot, loaded with Picasso. Members
            // with an empty odata are skipped.
            if ("4".equals(groupName)) {
               if (TextUtils.isEmpty((CharSequence) ((HashMap) group.getMembers().get(i)).get("odata"))) {
                  continue;
               }

               url = (String) ((HashMap) group.getMembers().get(i)).get("odata");
               // Both branches give the same address. For example, "/a.jpg" and "a.jpg" are each
               // joined to the host prefix with exactly one slash between them.
               if (url.startsWith("/")) {
                  url = "http://img.labi.com" + url;
               } else {
                  url = "http://img.labi.com/" + url;
               }

               arrowLayout.setVisibility(View.GONE);
               newAvatar.setVisibility(View.GONE);
               oldAvatar.setVisibility(View.VISIBLE);
               Picasso.with(this.history).load(url).into(oldAvatar);
            } else {
               // Name "3" mirrors case "4", using ndata in the new slot.
               if ("3".equals(groupName)) {
                  if (TextUtils.isEmpty((CharSequence) ((HashMap) group.getMembers().get(i)).get("ndata"))) {
                     continue;
                  }

                  url = (String) ((HashMap) group.getMembers().get(i)).get("ndata");
                  if (url.startsWith("/")) {
                     url = "http://img.labi.com" + url;
                  } else {
                     url = "http://img.labi.com/" + url;
                  }

                  arrowLayout.setVisibility(View.GONE);
                  oldAvatar.setVisibility(View.GONE);
                  newAvatar.setVisibility(View.VISIBLE);
                  Picasso.with(this.history).load(url).into(newAvatar);
                  continue;
               }

               // Name "5" shows the arrow and each non-empty image: old from odata and new from
               // ndata. Both load through ImageLoader with the URL stored as the view's tag. An
               // empty side stays hidden.
               if ("5".equals(groupName)) {
                  arrowLayout.setVisibility(View.VISIBLE);
                  if (!TextUtils.isEmpty((CharSequence) ((HashMap) group.getMembers().get(i)).get("odata"))) {
                     url = (String) ((HashMap) group.getMembers().get(i)).get("odata");
                     if (url.startsWith("/")) {
                        url = "http://img.labi.com" + url;
                     } else {
                        url = "http://img.labi.com/" + url;
                     }

                     oldAvatar.setVisibility(View.VISIBLE);
                     oldAvatar.setTag(url);
                     (new ImageLoader()).displayImage(url, oldAvatar);
                  }

                  if (!TextUtils.isEmpty((CharSequence) ((HashMap) group.getMembers().get(i)).get("ndata"))) {
                     url = (String) ((HashMap) group.getMembers().get(i)).get("ndata");
                     if (url.startsWith("/")) {
                        url = "http://img.labi.com" + url;
                     } else {
                        url = "http://img.labi.com/" + url;
                     }

                     newAvatar.setVisibility(View.VISIBLE);
                     newAvatar.setTag(url);
                     (new ImageLoader()).displayImage(url, newAvatar);
                  }
               }
            }
         }
      } else {
         avatarLayout.setVisibility(View.GONE);
         textLayout.setVisibility(View.VISIBLE);
         // Clearing the old lines first stops a recycled view from keeping text from the group it
         // showed before.
         textLayout.removeAllViews();

         for(int i = 0; i < group.getMembers().size(); ++i) {
            String type;
            // A missing or empty type becomes an empty string before it goes to getFieldLabel.
            if(!TextUtils.isEmpty((CharSequence)((HashMap)group.getMembers().get(i)).get("type"))) {
               type = (String)((HashMap)group.getMembers().get(i)).get("type");
            } else {
               type = "";
            }

            String value;
            View itemView;
            TextView itemText;
            // Each non-empty odata adds one line and an empty one adds nothing, so a member can
            // yield zero, one or two lines.
            if(!TextUtils.isEmpty((CharSequence)((HashMap)group.getMembers().get(i)).get("odata"))) {
               value = (String)((HashMap)group.getMembers().get(i)).get("odata");
               itemView = LayoutInflater.from(this.history).inflate(R.layout.historydetail_item, (ViewGroup)null);
               itemText = (TextView)itemView.findViewById(R.id.history_detail_text);
               try {
                  if("birthday".equals(groupId)) {
                     // Birthday values are read as seconds and scaled to milliseconds before
                     // formatting. For example, "86400" becomes 86,400,000 ms.
                     value = FormatUtils.formatDateOnly(new Date(Long.parseLong(value) * 1000L));
                  }
               } catch (Exception e) {
                  // not a timestamp: the raw value is shown
               }

               // Only name "5" puts a separator string between label and value; other names join
               // them directly.
               if("5".equals(group.getGroupName())) {
                  itemText.setText(this.history.contactUpdater.getFieldLabel(groupId, type) + PushOpener.getString(R.string.history_new_value_sep) + value);
               } else {
                  itemText.setText(this.history.contactUpdater.getFieldLabel(groupId, type) + value);
               }

               textLayout.addView(itemView);
            }

            if(!TextUtils.isEmpty((CharSequence)((HashMap)group.getMembers().get(i)).get("ndata"))) {
               // Same steps as the odata line, applied to the ndata value.
               value = (String)((HashMap)group.getMembers().get(i)).get("ndata");
               itemView = LayoutInflater.from(this.history).inflate(R.layout.historydetail_item, (ViewGroup)null);
               itemText = (TextView)itemView.findViewById(R.id.history_detail_text);
               try {
                  if("birthday".equals(groupId)) {
                     value = FormatUtils.formatDateOnly(new Date(Long.parseLong(value) * 1000L));
                  }
               } catch (Exception e) {
                  // not a timestamp: the raw value is shown
               }

               if("5".equals(group.getGroupName())) {
                  // Under "5", the ndata line uses a different separator string from the odata
                  // line.
                  itemText.setText(this.history.contactUpdater.getFieldLabel(groupId, type) + PushOpener.getString(R.string.history_old_value_sep) + value);
               } else {
                  itemText.setText(this.history.contactUpdater.getFieldLabel(groupId, type) + value);
               }

               textLayout.addView(itemView);
            }
         }
      }

      return convertView;
   }
}
