/*
 * Row click handler that opens AdvanceGroupContactCardActivity for one contact. It passes the
 * contact serialized by toXml, its list position, the group's team id and the contact's global id.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.team.ContactFilter;

class ContactItemClickListener implements View.OnClickListener {

	//Enclosing ContactItemAdapter
	final ContactItemAdapter adapter;
	final ContactFilter contact;
	/**
	 * Position captured when the row was bound, not read again at click time.
	 */
	final int position;
	
	ContactItemClickListener(ContactItemAdapter adapter, ContactFilter contact, int position){
		this.adapter = adapter;
		this.contact = contact;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		i.setClass(adapter.activity, AdvanceGroupContactCardActivity.class);
		Contact ct = contact.getEntity();
		i.putExtra("contactToXml", ct.toXml());
		i.putExtra("position", position);
		// The group's id (its getGuid() holds the group's image).
		i.putExtra("advanceGroupGuid",
				adapter.activity.getGroupInfo().getTeamId());
		// String.valueOf makes this extra a String whatever type getGlobalId returns.
		i.putExtra("guid", String.valueOf(ct.getGlobalId()));
		adapter.activity.startActivity(i);
	}
	
}
