/*
 * Feeds the contact sync list from the shared ContactSyncManager and picks its source by the
 * activity's syncMode. Mode 2 shows search results, and any other mode shows synced contacts. Both
 * the count and the item lookup read the mode on every call, so a mode change must be followed by
 * notifyDataSetChanged to keep the list consistent.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvinia.labi.android.sync.contact.ContactSyncManager;
import com.belvinia.labi.android.team.ContactFilter;
import com.belvinia.labi.android.ui.widget.AdvanceGroupContactItems;

class ContactSyncListAdapter extends BaseAdapter {

	final LaBiContactSyncActivity activity;
	
	ContactSyncListAdapter(LaBiContactSyncActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * The position indexes straight into whichever list the current mode selects, so it must be
	 * below getCount() for that same mode.
	 */
	public ContactFilter getContactAt(int position) {
		// 搜索状态只显示搜索结果
		if (activity.syncMode == 2) {
			return (ContactFilter) ContactSyncManager.getInstance().getSearchResults().get(position);
		} else {
		   return (ContactFilter) ContactSyncManager.getInstance().getSyncedContacts().get(position);
		}
	}
	
	public int getCount() {
		// 搜索状态只显示搜索结果
		if (activity.syncMode == 2) {
			return ContactSyncManager.getInstance().getSearchResults().size();
		} else {
		   return ContactSyncManager.getInstance().getSyncedContacts().size();
		}
	}

	public Object getItem(int position) {
		return getContactAt(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AdvanceGroupContactItems contactItems;
		// Reusing convertView assumes every row view this adapter hands out is an
		// AdvanceGroupContactItems. Each row still gets a fresh click listener bound to its own
		// contact.
		if (convertView == null) {
			contactItems = new AdvanceGroupContactItems(activity);
		} else {
			contactItems = (AdvanceGroupContactItems) convertView;
		}
		final ContactFilter contact = getContactAt(position);
		contactItems.setLayoutValue(contact, 1, new GroupMemberCardClickListener(
				this, contact), this, "");
		return contactItems;
	}
}
