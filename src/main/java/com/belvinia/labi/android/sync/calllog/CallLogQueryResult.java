/*
 * Holds a parsed call-log query reply: a total and the SyncItem entries that CallLogResponseParser
 * reads.
 */
package com.belvinia.labi.android.sync.calllog;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;

public class CallLogQueryResult extends ChangeBundle {

	private int total;
	private ArrayList items;

	@Override
	public String toXml() {
		return null;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void addItem(SyncItem item) {
		if (item != null) {
			// The list is created lazily, so getItems returns null until a non-null item has been
			// added.
			if (items == null) {
				items = new ArrayList();
			}
			items.add(item);
		}
	}

	public ArrayList getItems() {
		return items;
	}

}
