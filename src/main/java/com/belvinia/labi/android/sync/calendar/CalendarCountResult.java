/*
 * Carries the entry count parsed from the server, and can render it back as a query in the
 * syncCalendarEntryCount namespace.
 */
package com.belvinia.labi.android.sync.calendar;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class CalendarCountResult extends ChangeBundle {
	private int count;

	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<query xmlns=\"jabber:iq:syncCalendarEntryCount\">");
		sb.append("<item>");
		// count is an int, so an unset result serializes as a count of 0.
		sb.append("<count>").append(count).append("</count>");
		sb.append("</item>");
		sb.append("</query>");
		return sb.toString();
	}
	
	public void setCount(int count){
		this.count = count;
	}
	
	public int getCount(){
		return this.count;
	}

}
