/*
 * Shows a membership feature table that places two MembershipData entries, keys "0" and "1" of the
 * stats table, side by side. onCreate reads cached stats from LaBiService and fills the table at
 * once when present; otherwise it shows a progress dialog. It starts PromoteMembershipTask in both
 * cases and creates PromoteMembershipHandler beforehand. collectStats merges each device's fields
 * into the shared rows map by display label. fillRows then emits a table row with a divider for
 * each map entry and clears the map once per category.
 */
package com.belvinia.labi.android.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.download.MembershipData;
import com.belvinia.labi.android.push.download.PushField;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;
import com.belvinia.labi.android.utility.FormatUtils;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

public class PromoteMembershipActivity extends LabiActivity {
	private Button okButton ;
	private LinearLayout backLayout;
	private TableLayout listLayout;
	/**
	 * fillRows compares against these exact strings, in this order, so a renamed entry adds no
	 * section.
	 */
	public static String[] categories = {"Device","Contacts","Calendar","Messages*","Call Logs*","Photos","Other Services"};
	private TableRow.LayoutParams rowParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	/**
	 * Maps each display label (getName2) to an array whose slot 0 holds the first device's value
	 * and slot 1 the second's; collectStats never fills slot 2. LinkedHashMap keeps rows in the
	 * order the fields were met.
	 */
	LinkedHashMap rows = new LinkedHashMap();
	Hashtable deviceStats;
	MembershipData firstDevice;
	MembershipData secondDevice;
	Handler handler;
	LaBiProgressDialog progressDialog;
	boolean loaded;
	/**
	 * 创建当前行
	 * @param
	 * @return
	 */
	private TableRow createRow(String key,String value){
		// Puts the label on the left with layout weight 1 and the value right-aligned in orange.
		// rowParams is a shared field, and its weight is set again on each call.
		TableRow row = new TableRow(this);
		row.setPadding(0, 5, 0, 5);
		TextView titleText = new TextView(this);
		titleText.setPadding(10, 0, 0, 0);
		titleText.setText(key);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
		titleText.setTextColor(Color.BLACK);
		rowParams.weight = 1.0F;
		TextView valueText = new TextView(this);
		valueText.setPadding(0, 0, 5, 5);
		valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
		valueText.setText(value);
		valueText.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		valueText.setTextColor(getResources().getColor(R.color.orange));
		row.addView(titleText, rowParams);
		row.addView(valueText);
		return  row;

	}
	private void fillRows(){
		// For each category, both devices' fields are merged before any rows are emitted. A label
		// present in both shows as "first/second", for example "5/∞". A label known to only one
		// device shows "null" on the other side, because new array slots start null. Only the
		// Photos category turns on size formatting.
		firstDevice = (MembershipData)deviceStats.get("0");
		secondDevice = (MembershipData)deviceStats.get("1");
		for (int i = 0; i < categories.length; i++){
			boolean formatFileSize = false;
			if(categories[i].equals("Device")){
				collectStats(firstDevice.getDeviceFields(), "0", formatFileSize);
				collectStats(secondDevice.getDeviceFields(), "1", formatFileSize);
			} else if (categories[i].equals("Contacts")){
				collectStats(firstDevice.getCountFields(), "0", formatFileSize);
				collectStats(secondDevice.getCountFields(), "1", formatFileSize);
			}else if (categories[i].equals("Calendar")){
				collectStats(firstDevice.getCalFields(), "0", formatFileSize);
				collectStats(secondDevice.getCalFields(), "1", formatFileSize);
			}else if (categories[i].equals("Messages*")){
				collectStats(firstDevice.getMessageFields(), "0", formatFileSize);
				collectStats(secondDevice.getMessageFields(), "1", formatFileSize);
			}else if (categories[i].equals("Call Logs*")){
				collectStats(firstDevice.getCrcFields(), "0", formatFileSize);
				collectStats(secondDevice.getCrcFields(), "1", formatFileSize);
			}else if (categories[i].equals("Photos")){
				formatFileSize = true;
				collectStats(firstDevice.getPhotoFields(), "0", formatFileSize);
				collectStats(secondDevice.getPhotoFields(), "1", formatFileSize);
			}else if (categories[i].equals("Other Services")){
				collectStats(firstDevice.getOtherFields(), "0", formatFileSize);
				collectStats(secondDevice.getOtherFields(), "1", formatFileSize);
			}
			for(Object object:rows.entrySet()){
				Map.Entry map = (Map.Entry)object;
				listLayout.addView(createRow((String)map.getKey(),((String[])map.getValue())[0]+"/"+((String[])map.getValue())[1]));
				listLayout.addView(createDivider());
			}
			rows.clear();
		}
	}
	private void collectStats(LinkedHashMap field,String deviceId,boolean formatFileSize){
		// Skips fields whose getName2 is null. A value of "-1" is rewritten to the infinity sign
		// on the PushField itself, so the change persists across refreshes. Storage-named fields
		// under Photos are read as kilobytes, so "2048" becomes formatFileSize(2097152); a
		// non-numeric value there throws NumberFormatException.
		for (Object names : field.values()){
			PushField name = (PushField)names;
			if(name.getName2()!=null){
				String values[];
				if(rows.containsKey(name.getName2())){
					values = (String[]) rows.get(name.getName2());
				} else{
					values = new String[3];
				}
				if (name.getValue().equals("-1"))
					name.setValue("\u221E");
				String value = name.getValue();
				boolean storage = name.getName().toLowerCase().contains("storage");
				if (storage && formatFileSize)
					value = FormatUtils.formatFileSize(Long.parseLong(value) * 1024L);
				// A deviceId other than "0" or "1" fills no slot, yet the array is still stored
				// under its label.
				if (deviceId.equals("0"))
					values[0] = value;
				else if (deviceId.equals("1"))
					values[1] = value;
				rows.put(name.getName2(), values);
			}
		}
	}
	final void refreshList(){
		// Does nothing while deviceStats is null. Otherwise it empties the table and rebuilds it
		// through fillRows, then appends any entries still in rows with all three slots, placing
		// dividers only between those rows.
		if(deviceStats != null) {
			listLayout.removeAllViews();
			fillRows();
			int i = 0;
			for(Object object : rows.entrySet()){
				Map.Entry map = (Map.Entry)object;
				listLayout.addView(createRow((String)map.getKey(),((String[])map.getValue())[0]+"/"+((String[])map.getValue())[1]+"/"+((String[])map.getValue())[2]),tableParams);
				i++;
				if(i < rows.size())
					listLayout.addView(createDivider());
			}
		}
	}
	private LinearLayout createDivider(){
		LinearLayout dividerLayout = new LinearLayout(this);
		dividerLayout.setBackgroundResource(R.drawable.bg_list_divider_2);
		return dividerLayout;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_promote_membership);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_bar_pro);
		((TextView)findViewById(R.id.titleTv)).setText(getString(R.string.membership_details));
		listLayout = (TableLayout) findViewById(R.id.listLayout);
		//返回按钮
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(new PromoteFinishClickListener(this));
		//购买按钮
		okButton = (Button) findViewById(R.id.start);
		okButton.setOnClickListener(new PromoteBuyClickListener(this));
		handler = new PromoteMembershipHandler(this);
		deviceStats = LaBiService.instance.getMembershipFeatures();
		// A null result means nothing was cached, so a progress dialog shows instead of the table
		// and loaded stays false.
		if(deviceStats != null){
			loaded = true;
			refreshList();
		} else {
			progressDialog = new PromoteProgressDialog(this, this);
			progressDialog.setTitle(getString(R.string.tips));
			progressDialog.setMessage(getString(R.string.runing_backup));
			progressDialog.show();
		}
		// The task starts whether or not cached stats were found.
		new PromoteMembershipTask(this).execute();

	}

}
