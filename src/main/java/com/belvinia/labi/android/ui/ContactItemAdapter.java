/*
 * List adapter for AdvanceGroupContactsActivity that reads the activity's group on every call:
 * listMode 2 shows the group's blacklist, and any other mode shows its requests list. Rows are
 * AdvanceGroupContactItems views reused through convertView, and currentPage decides whether a row
 * gets a click listener.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvinia.labi.android.team.ContactFilter;
import com.belvinia.labi.android.ui.widget.AdvanceGroupContactItems;

class ContactItemAdapter extends BaseAdapter {
	/** 关键字 */
	public String searchText = "";
	// Enclosing AdvanceGroupContactsActivity
	final AdvanceGroupContactsActivity activity;

	ContactItemAdapter(AdvanceGroupContactsActivity activity) {
		super();
		this.activity = activity;
	}

	/** 获取指定位置的联系人 */
	public ContactFilter getContactAt(int position) {
		// This mode test must match the one in getCount, or a position valid for one list could
		// index the other.
		if (activity.listMode == 2) {
			// 获取到当条的联系人
			return (ContactFilter) activity.getGroupInfo().getBlackList().get(position);
		} else {
			// 获取到当条的联系人 (a group's contacts are in getRequests(); getContacts() holds its members)
			return (ContactFilter) activity.getGroupInfo().getRequests().get(position);
		}
	}

	public int getCount() {
		if (activity.listMode == 2) {
			// A null group or a null list counts as zero rows, so an unloaded group shows an empty
			// list instead of throwing.
			return (activity.getGroupInfo() != null && activity.getGroupInfo()
					.getBlackList() != null) ? activity.getGroupInfo()
					.getBlackList().size() : 0;
		} else {
			return (activity.getGroupInfo() != null && activity.getGroupInfo()
					.getRequests() != null) ? activity.getGroupInfo()
					.getRequests().size() : 0;
		}
	}

	public Object getItem(int position) {
		return getContactAt(position);
	}

	/**
	 * Every row reports id 0, so ids can't tell rows apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AdvanceGroupContactItems view;
		if (convertView == null) {
			view = new AdvanceGroupContactItems(activity);
		} else {
			view = (AdvanceGroupContactItems) convertView;
		}

		ContactFilter contact = getContactAt(position);
		// Page 1 rows open the contact card on click and page 2 rows get a null listener; for any
		// other page value the view is returned without being rebound.
		if (activity.currentPage == 1) {
			View.OnClickListener listener = new ContactItemClickListener(this, contact, position);
			view.setLayoutValueWeb(contact, activity.currentPage, listener, this, searchText);
		} else if (activity.currentPage == 2) {

			view.setLayoutValueWeb(contact, activity.currentPage, null, this, searchText);
		}

		return view;
	}
}
