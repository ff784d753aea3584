/*
 * Holds the Contact objects parsed from a server reply in arrival order. toXml returns null, so
 * this bundle has no XML form of its own.
 */
package com.belvinia.labi.android.sync.contact;

import java.util.ArrayList;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class ContactList extends ChangeBundle {

	private ArrayList contacts = null;

	public ContactList() {
		contacts = new ArrayList();
	}

	@Override
	public String toXml() {
		return null;
	}

	/**
	 * Null contacts are ignored.
	 */
	public void addContact(Contact contact) {
		if (contact != null) {
			contacts.add(contact);
		}
	}

	public ArrayList getContacts() {
		return contacts;
	}

}
