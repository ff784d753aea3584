/*
 * Shows a two-column membership feature table that compares two MembershipData entries stored
 * under keys "0" and "1" in a Hashtable from LaBiService. onCreate draws the table immediately
 * when cached features exist, then always starts a DetailMembershipLoadTask. refreshTable clears
 * and rebuilds the table: populateTable walks categoryNames in order, uses fillRows to merge both
 * entries' fields for one category into rowValues keyed by field name, then adds a section title,
 * one "first/second" row per name, and a divider. rowValues is shared by these calls and emptied
 * after each category.
 */
package com.belvinia.labi.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.download.MembershipData;
import com.belvinia.labi.android.push.download.PushField;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.utility.FormatUtils;

import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DetailMembershipActivity extends LabiActivity {
   /**
    * The order of these names sets the order of sections; each one is matched in populateTable to
    * one pair of MembershipData field getters and one label.
    */
   public static String[] categoryNames = new String[]{"Device", "Contacts", "Calendar", "Messages*", "Call Logs*", "Photos", "Other Services", "team"};
   /**
    * Maps "0" and "1" to MembershipData; null until features are available from LaBiService.
    */
   Hashtable dataMap;
   MembershipData ownDetail;
   MembershipData otherDetail;
   private Button refreshButton;
   private LinearLayout contentLayout;
   private TableLayout detailTable;
   Handler handler;
   /**
    * Set only when cached features were present in onCreate.
    */
   boolean hasData;
   /**
    * One params object is shared by every row; buildRow sets its weight on each call.
    */
   private TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
   private android.widget.TableLayout.LayoutParams tableParams = new android.widget.TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
   /**
    * Full width and 1 pixel tall, used for the divider after each non-empty section.
    */
   private android.widget.LinearLayout.LayoutParams dividerParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
   /**
    * Field name to String[3]: slot 0 is filled from entry "0" and slot 1 from entry "1"; insertion
    * order keeps rows in the order names were first seen.
    */
   LinkedHashMap rowValues = new LinkedHashMap();

   /**
    * Returns the number of distinct names in rowValues after the merge, which adds up across both
    * calls for one category because rowValues is only cleared afterwards.
    */
   private int fillRows(LinkedHashMap map, String index, boolean convertSize) {
      for (PushField field : (Collection<PushField>) map.values()) {
         if (field.getName() != null) {
            String[] s = null;
            // Reusing an existing array lets the second call write slot 1 of the same row that the
            // first call created.
            if (this.rowValues.containsKey(field.getName())) {
               s = (String[])this.rowValues.get(field.getName());
            } else {
               s = new String[3];
            }

            String value = field.getValue();
            // The size conversion is checked before the "-1" case, e.g. a photo size of "2048" is
            // formatted as 2048 * 1024 = 2097152 bytes.
            if (field.getName().contains(this.getString(R.string.membership_field_size)) && convertSize) {
               value = FormatUtils.formatFileSize(Long.parseLong(value) * 1024L);
            } else if (field.getValue().equals("-1")) {
               value = this.getString(R.string.membership_value_unlimited);
            } else if (field.getFormat() != null) {
               // Otherwise a field's own format pattern is applied with the raw value as its only
               // argument.
               value = String.format(field.getFormat(), new Object[]{value});
            }

            if (index.equals("0")) {
               s[0] = value;
            } else if (index.equals("1")) {
               s[1] = value;
            }

            this.rowValues.put(field.getName(), s);
         }
      }

      return this.rowValues.size();
   }

   /**
    * Builds a row with the name on the left and the value right-aligned next to it.
    */
   private TableRow buildRow(String key, String value) {
      TableRow row = new TableRow(this);
      row.setPadding(5, 5, 0, 5);
      TextView name = new TextView(this);
      name.setPadding(10, 0, 0, 0);
      name.setText(key);
      name.setTextSize(1, 15.0F);
      name.setTextColor(this.getResources().getColor(R.color.title_back_color));
      // Weight 1 lets the name column take the width the value does not use.
      this.rowParams.weight = 1.0F;
      TextView data = new TextView(this);
      data.setPadding(0, 0, 5, 5);
      data.setTextSize(1, 15.0F);
      data.setText(value);
      data.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
      data.setTextColor(this.getResources().getColor(R.color.title_back_color));
      row.addView(name, this.rowParams);
      row.addView(data);
      return row;
   }

   private TextView buildTitle(String title) {
      TextView text = new TextView(this);
      text.setPadding(10, 5, 0, 5);
      text.setTextColor(this.getResources().getColor(R.color.menu_font_color));
      text.setTextSize(20.0F);
      text.setText(title);
      return text;
   }

   /**
    * Throws NullPointerException when either entry or any of its field maps is missing, which
    * refreshTable handles.
    */
   private void populateTable() {
      this.ownDetail = (MembershipData)this.dataMap.get("0");
      this.otherDetail = (MembershipData)this.dataMap.get("1");
      int count = 0;

      for(int i = 0; i < categoryNames.length; ++i) {
         if (categoryNames[i].equals("Device")) {
            // count comes from the first entry only, so a section gets its title and divider only
            // when that entry has fields in it.
            count = this.fillRows(this.ownDetail.getDeviceFields(), "0", false);
            this.fillRows(this.otherDetail.getDeviceFields(), "1", false);
            if (count > 0) {
               // The title is added before the loop below, so it appears above that section's
               // rows.
               this.detailTable.addView(this.buildTitle(MembershipData.PRICE_LABEL));
            }
         } else if (categoryNames[i].equals("Contacts")) {
            count = this.fillRows(this.ownDetail.getCountFields(), "0", false);
            this.fillRows(this.otherDetail.getCountFields(), "1", false);
            if (count > 0) {
               this.detailTable.addView(this.buildTitle(MembershipData.TEAM_LABEL));
            }
         } else if (categoryNames[i].equals("Calendar")) {
            count = this.fillRows(this.ownDetail.getCalFields(), "0", false);
            this.fillRows(this.otherDetail.getCalFields(), "1", false);
            if (count > 0) {
               this.detailTable.addView(this.buildTitle(MembershipData.BIND_LABEL));
            }
         } else if (categoryNames[i].equals("Messages*")) {
            count = this.fillRows(this.ownDetail.getMessageFields(), "0", false);
            this.fillRows(this.otherDetail.getMessageFields(), "1", false);
            if (count > 0) {
               this.detailTable.addView(this.buildTitle(MembershipData.DEVICE_LABEL));
            }
         } else if (categoryNames[i].equals("Call Logs*")) {
            count = this.fillRows(this.ownDetail.getCrcFields(), "0", false);
            this.fillRows(this.otherDetail.getCrcFields(), "1", false);
            if (count > 0) {
               this.detailTable.addView(this.buildTitle(MembershipData.COUNT_LABEL));
            }
         } else if (categoryNames[i].equals("Photos")) {
            count = this.fillRows(this.ownDetail.getPhotoFields(), "0", true);
            this.fillRows(this.otherDetail.getPhotoFields(), "1", true);
            if (count > 0) {
               this.detailTable.addView(this.buildTitle(MembershipData.CAL_LABEL));
            }
         } else if (categoryNames[i].equals("Other Services")) {
            count = this.fillRows(this.ownDetail.getOtherFields(), "0", false);
            this.fillRows(this.otherDetail.getOtherFields(), "1", false);
            if (count > 0) {
               this.detailTable.addView(this.buildTitle(MembershipData.MESSAGE_LABEL));
            }
         } else if (categoryNames[i].equals("team")) {
            count = this.fillRows(this.ownDetail.getTeamFields(), "0", false);
            this.fillRows(this.otherDetail.getTeamFields(), "1", false);
            if (count > 0) {
               this.detailTable.addView(this.buildTitle(MembershipData.CRC_LABEL));
            }
         }

         // Writes one row per name as "slot0/slot1"; a name found in only one entry shows "null"
         // on the other side, e.g. ["5", null] gives "5/null".
         for (Map.Entry entry : (Set<Map.Entry>) this.rowValues.entrySet()) {
            this.detailTable.addView(this.buildRow((String)entry.getKey(), String.valueOf(((String[])entry.getValue())[0]) + "/" + String.valueOf(((String[])entry.getValue())[1])), this.tableParams);
         }

         // Emptied so the next category starts with no rows carried over.
         this.rowValues.clear();
         if (count > 0) {
            this.detailTable.addView(this.createDivider(), this.dividerParams);
         }
      }

   }

   /**
    * Does nothing without data; otherwise the old rows are removed before rebuilding so the table
    * is never duplicated.
    */
   final void refreshTable() {
      if (this.dataMap != null) {
         this.detailTable.removeAllViews();

         try {
            this.populateTable();
         } catch (NullPointerException e) {
            this.finish();
            Toast.makeText(this, R.string.membership_info_unavailable, Toast.LENGTH_LONG).show();
         }
      }

   }

   /**
    * Its height comes from dividerParams when it is added to the table.
    */
   private LinearLayout createDivider() {
      LinearLayout divider = new LinearLayout(this);
      divider.setBackgroundColor(this.getResources().getColor(R.color.title_back_color));
      return divider;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
      setContentView(R.layout.detail_membership_activity);
      getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
      TextView title = (TextView)this.findViewById(R.id.top_titile);
      title.setText(this.getString(R.string.membership_detail_title));
      this.detailTable = (TableLayout)this.findViewById(R.id.MembershipDetailTable);
      this.contentLayout = (LinearLayout)this.findViewById(R.id.top_left);
      this.contentLayout.setOnClickListener(new DetailMembershipCloseListener(this));
      this.handler = new DetailMembershipHandler(this);
      this.refreshButton = (Button)this.findViewById(R.id.DetailMembershipBuyButton);
      this.refreshButton.setOnClickListener(new DetailMembershipBuyListener(this));
      // Cached features, if any, are drawn at once.
      this.dataMap = LaBiService.instance.getMembershipFeatures();
      if (this.dataMap != null) {
         hasData = true;
         this.refreshTable();
      }

      (new DetailMembershipLoadTask(this)).execute();
   }
}
