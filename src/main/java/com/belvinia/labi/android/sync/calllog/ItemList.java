/*
 * Collects SyncItem objects for one upload page and serializes them by joining each item's XML in
 * insertion order, with no enclosing element. Null items are not added.
 */
package com.belvinia.labi.android.sync.calllog;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;
import java.util.Iterator;

public class ItemList extends ChangeBundle {
	private ArrayList items;

	public ItemList() {
		items = new ArrayList();
	}

	@Override
	public String toXml() {
		StringBuilder builder = new StringBuilder();
		if (items != null) {
			Iterator i = items.iterator();
			while (i.hasNext()) {
				SyncItem item = (SyncItem) i.next();
				builder.append(item.toXml());
			}
		}

		return builder.toString();
	}

	public void addItem(SyncItem item) {
		if (item != null) {
			items.add(item);
		}
	}

	public int size() {
		if (items != null) {
			return items.size();
		}
		return 0;
	}
}
