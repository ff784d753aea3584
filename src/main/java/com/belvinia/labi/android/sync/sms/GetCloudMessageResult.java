/*
 * Holds a cloud message reply: the count the server reported and the SmsItems the parser added.
 * toXml returns null.
 */
package com.belvinia.labi.android.sync.sms;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;

public class GetCloudMessageResult extends ChangeBundle {
	private ArrayList items;
	private int count;

	@Override
	public String toXml() {
		return null;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * The list is created on the first non-null item, so getItems returns null when nothing was
	 * added.
	 */
	public void addItem(SmsItem item) {
		if (item != null) {
			if (items == null) {
				items = new ArrayList();
			}
			items.add(item);
		}
	}

	public int getCount() {
		return count;
	}

	public ArrayList getItems() {
		return items;
	}

}
