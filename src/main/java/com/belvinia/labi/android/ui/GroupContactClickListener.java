/*
 * Toggles one contact in the import activity's pendingContacts collection on each click, then
 * rewrites the action label's count and refreshes the contact list.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.team.ContactFilter;

class GroupContactClickListener implements View.OnClickListener
{
	final GroupContactsAdapter adapter;
	final ContactFilter contact;
	GroupContactClickListener(GroupContactsAdapter adapt, ContactFilter con){
		adapter=adapt;
		contact=con;
	}
	public void onClick(View v)
	{
		// isMatched holds the state that GroupContactsAdapter.getView last set from
		// pendingContacts. An unmatched row is therefore added and a matched one removed.
		if(!contact.isMatched()){
			adapter.activity.pendingContacts.add(contact.entity);
		}else{
			adapter.activity.pendingContacts.remove(contact.entity);
		}
		if(adapter.activity.pendingContacts.size()>0){
			// With 3 pending contacts the label reads "(3)" followed by the invite text. With
			// none, only the plain invite text is shown.
			adapter.activity.actionText.setText("("+adapter.activity.pendingContacts.size()+")"+PushOpener.getString(R.string.invite_selected_contacts));
		}else if(adapter.activity.pendingContacts.size()==0){
			adapter.activity.actionText.setText(PushOpener.getString(R.string.invite_selected_contacts));
		}
		//适配器刷新.
		adapter.activity.contactAdapter.notifyDataSetChanged();
	}
}
