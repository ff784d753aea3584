/*
 * Shows a list of contacts passed through the intent, under a title chosen by the "action" extra.
 * onCreate reads the count, then the names from "contact_listname"+i and the guids from "guid"+i.
 * It then adds a ListView to the base class's contentLayout and attaches an adapter built with
 * this activity.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;

import java.util.ArrayList;

public class AdvanceContactAURListActivity extends AdvanceGroupBaseActivity {

	private ListView contactList;
	private AdvanceContactListAdapter contactAdapter;
	Intent launchIntent;
	String[] contactNames;
	String[] contactGuids;
	private int contactCount;
	String action;
	String advanceGroupGuid2;
	Long updateTime;
	ArrayList historyList;
	
	
	
	private void initTitleViews() {
		// action must be present: a missing extra leaves it null and equals throws. Only "0", "1"
		// and "3" set a title, and the count goes in parentheses, e.g. 5 contacts gives "...(5)".
		if (action.equals("0")) {
			showTitle(PushOpener.getString(R.string.advance_contact_add_free_tag)+"("+contactCount+")");
		}else if (action.equals("1")) {
			showTitle(PushOpener.getString(R.string.advance_contact_update_free_tag)+"("+contactCount+")");
		}else if (action.equals("3")) {
			showTitle(PushOpener.getString(R.string.advance_contact_read_free_tag)+"("+contactCount+")");
		}
		
	}
	/**
	 * Creates the list with no divider and fills contentLayout with it. Must run before
	 * dismissMenuPopup, which uses contactList.
	 */
	private void showMenuPopup() {

		contactList = new ListView(this);
		contactList.setDivider(null);
        // A cache color hint of 0 keeps the list background transparent while it scrolls.
        contactList.setCacheColorHint(0);
		contentLayout.addView(contactList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

	}

	private void dismissMenuPopup() {
		contactAdapter = new AdvanceContactListAdapter(this);
		contactList.setAdapter(contactAdapter);
		contactAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		menuButton.setVisibility(View.GONE);
		launchIntent = this.getIntent();
		contactCount = launchIntent.getIntExtra("contact_listsize", 0);
		action = launchIntent.getStringExtra("action");
		advanceGroupGuid2 = launchIntent.getStringExtra("advanceGroupGuid");
		updateTime = launchIntent.getLongExtra("updatetime", 0);
		historyList = (ArrayList) launchIntent.getSerializableExtra("history_list");
		initTitleViews();
		// Arrays are sized by the count, which defaults to 0, giving empty arrays. Keys missing
		// from the intent leave null entries.
		contactNames = new String[contactCount];
		contactGuids = new String[contactCount];
		for (int i = 0; i < contactCount; i++) {
				contactNames[i] = launchIntent.getStringExtra("contact_listname"+i);
				contactGuids[i] = launchIntent.getStringExtra("guid"+i);
		}
		showMenuPopup();
		dismissMenuPopup();
	}
}
