/*
 * Collects the TeamInfo entries parsed from one reply; the type and error code come from the
 * ChangeBundle base.
 */
package com.belvinia.labi.android.team;

import java.util.ArrayList;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class ItemList extends ChangeBundle {

	private ArrayList items;

	public ItemList() {
		items = new ArrayList();
		this.setItems(new ArrayList());
	}

	/**
	 * Null items are dropped, and nothing is stored if setItems was given null.
	 */
	public void addItem(TeamInfo item) {
		if (item != null && items != null) {
			items.add(item);
		}
	}

	@Override
	public String toXml() {
		return null;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

	public ArrayList getItems() {
		return items;
	}

}
