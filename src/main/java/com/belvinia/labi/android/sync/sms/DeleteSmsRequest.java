/*
 * Collects SmsIdentity entries and turns them into a ChangeBundle body made of one item element
 * per entry, holding that entry's luid and guid. Entries are written in the order addItem received
 * them, and clear empties the list so the same request can be filled again.
 */
package com.belvinia.labi.android.sync.sms;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeleteSmsRequest extends ChangeBundle {
	private List identities = new ArrayList();

	@Override
	public String toXml() {
		StringBuilder builder = new StringBuilder();
		// An empty list yields an empty string, not an empty wrapper element.
		for (Iterator iterator = identities.iterator(); iterator.hasNext();) {
			SmsIdentity item = (SmsIdentity) iterator.next();
			builder.append("<item>");
			builder.append("<luid>").append(item.getLuid()).append("</luid>");
			builder.append("<guid>").append(item.getGuid()).append("</guid>");
			builder.append("</item>");
		}

		return builder.toString();
	}

	public void addItem(SmsIdentity item) {
		identities.add(item);
	}

	public void clear() {
		if (identities != null) {
			identities.clear();
		}
	}

}
