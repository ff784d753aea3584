/*
 * Sets up the calendar version of the sync screen on top of SyncActivity. After the superclass has
 * run, it marks the status item with service 17, rebuilds the custom title bar and shows a
 * restore-import panel. The title panel opens calendar search, the plus icon opens the calendar
 * editor and the import panel opens CalendarRestoreActivity. The back icon is hidden, and loadData
 * does nothing, so this screen loads no list of its own.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;

public class LaBiCalendarSyncActivity extends SyncActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		statusItem.setService(17);
		
		// This must come after super.onCreate because it assigns and uses the inherited
		// panelLayout and looks up title-bar views that have to exist by then.
		initHandler();
		// The inherited content area is emptied and given the web app background colour, so
		// nothing the superclass put there stays visible.
		contentLayout.removeAllViews();
		contentLayout.setBackgroundColor(this.getResources().getColor(R.color.webapp_common_bg_color));
		RelativeLayout recoverImport = (RelativeLayout)findViewById(R.id.sync_comm_recover_import_panel);
		recoverImport.setVisibility(View.VISIBLE);
		recoverImport.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LaBiCalendarSyncActivity.this, CalendarRestoreActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * The superclass hook is overridden with an empty body, so this screen fetches no data when
	 * the hook is called.
	 */
	@Override
	public void loadData() {		
	}

	
	private void initHandler() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
			R.layout.tab_window_tital);
		TextView tv = (TextView) this.findViewById(R.id.tab_window_title);
		tv.setText(this.getString(R.string.calendar_manage));

		panelLayout = (LinearLayout) findViewById(R.id.circle_comm_content_source_panel);
		// The panel's label: the call log screen shares this title and keeps the layout's.
		((TextView) panelLayout.getChildAt(0)).setText(R.string.search_hint2);
		panelLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(LaBiCalendarSyncActivity.this, CalendarSearchActivity.class);
				startActivity(intent);
			}
		});

		ImageView back = (ImageView) this.findViewById(R.id.circle_comm_titlebar_back);
		back.setVisibility(View.GONE);

		
		// The plus icon starts LaBiEditCalendarActivity with no extras.
		ImageView next = (ImageView) this.findViewById(R.id.circle_comm_titlebar_next);
		next.setVisibility(View.VISIBLE);
		next.setImageResource(R.drawable.plus_icon);
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {		
				Intent intent=new Intent(LaBiCalendarSyncActivity.this, LaBiEditCalendarActivity.class);
				startActivity(intent);
			}
		});
		
	}
}
