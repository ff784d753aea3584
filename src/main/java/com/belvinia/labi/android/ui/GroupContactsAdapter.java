/*
 * Lists the import activity's selectedContacts. Each row's checked state is recomputed from
 * pendingContacts on every bind, and each row gets a GroupContactClickListener that toggles it.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvinia.labi.android.team.ContactFilter;
import com.belvinia.labi.android.ui.widget.AdvanceGroupContactItems;

class GroupContactsAdapter extends BaseAdapter
{
	GroupContactsAdapter(GroupImportContactsActivity group){
		activity=group;
	}
	final GroupImportContactsActivity activity;
	public ContactFilter getContact(int i){
		return (ContactFilter) activity.selectedContacts.get(i);
	}
	public int getCount()
	{
		return activity.selectedContacts.size();
	}
	public Object getItem(int i)
	{
		return getContact(i);
	}
	public long getItemId(int i)
	{
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	public View getView(int i, View convertView, ViewGroup parent)
	{
		AdvanceGroupContactItems view = null;
		// A recycled row is reused as it is, so convertView must be an AdvanceGroupContactItems or
		// the cast throws.
		if(convertView==null){
			view=new AdvanceGroupContactItems(activity);
		}else{
			view=(AdvanceGroupContactItems)convertView;
		}
		final ContactFilter contact = getContact(i);
		// The matched flag is reset on each bind, so it follows pendingContacts rather than any
		// value left on the ContactFilter earlier.
		if(activity.pendingContacts.contains(contact.entity)){
			contact.setMatched(true);
		}else{
			contact.setMatched(false);
		}
		view.setLayoutValue(contact, 2, new GroupContactClickListener(this,contact), this, "");
		return view;
	}
}
