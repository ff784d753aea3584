package com.belvinia.labi.android.team;

import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;

/**
 * Names the recycled contacts to delete or restore: one item per contact with the team id and the
 * contact's guid.
 */
public class RecycleRemoveIq extends ChangeBundle {

	private String teamId;
	private ArrayList<Contact> contacts = new ArrayList<Contact>();

	@Override
	public String toXml() {
		StringBuilder buf = new StringBuilder();
		for (Contact contact : contacts) {
			buf.append("<item>");
			buf.append("<teamId>").append(teamId).append("</teamId>");
			buf.append("<guid>").append(contact.getGlobalId()).append("</guid>");
			buf.append("</item>");
		}
		return buf.toString();
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public void setContacts(ArrayList<Contact> contacts) {
		this.contacts = contacts;
	}
}
