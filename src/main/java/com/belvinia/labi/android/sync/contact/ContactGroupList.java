/*
 * Collects ContactGroup objects and writes them inside a query element in the
 * jabber:iq:syncContactGroup namespace, one item per group in insertion order. An empty list gives
 * only the opening and closing query tags.
 */
package com.belvinia.labi.android.sync.contact;

import java.util.ArrayList;

import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.XmlSerializable;

public class ContactGroupList extends ChangeBundle {

	private ArrayList groups = null;

	public ContactGroupList() {
		groups = new ArrayList();
	}

	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<query xmlns=\"jabber:iq:syncContactGroup\">");
		if (groups != null) {
			for (Object group : groups) {
				sb.append(((XmlSerializable) group).toXml());
			}
		}
		sb.append("</query>");
		return sb.toString();
	}

	/**
	 * Null groups are skipped, so the cast in toXml never receives null.
	 */
	public void addGroup(ContactGroup group) {
		if (group != null) {
			groups.add(group);
		}
	}

	public ArrayList getGroups() {
		return groups;
	}

}
