package com.belvinia.labi.android.sync.calendar;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the calendar events that go out in one bundle. toXml is just the events' XML joined in
 * insertion order, with no wrapper element.
 */
public class CalendarItemList extends ChangeBundle {
	/**
	 * Never null, since it has no setter. addItem only adds CalendarSyncEvent, and toXml casts every
	 * element to that type.
	 */
	private List items = new ArrayList();

	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		if (items != null)
			for (Iterator it = items.iterator(); it.hasNext();)
				sb.append(((CalendarSyncEvent) it.next()).toXml());
		return sb.toString();
	}

	/**
	 * Null items are dropped silently.
	 */
	public void addItem(CalendarSyncEvent item) {
		if (item != null)
			items.add(item);
	}

	/**
	 * Returns the live list, so changes show up in the next toXml.
	 */
	public List getItems() {
		return items;
	}

}
