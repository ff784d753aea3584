/*
 * Builds the item element for a time-ranged request; CalendarCountTask uses it with only a start
 * time.
 */
package com.belvinia.labi.android.sync.calendar;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class TimeRange extends ChangeBundle {

	private String startTime;
	private String endTime;

	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<item>");
		// TextUtils.isEmpty treats null and empty alike, so either one leaves the element out.
		// endTime has no setter, so eDatetime is never written here.
		if(!TextUtils.isEmpty(startTime))
			sb.append("<sDatetime>").append(startTime).append("</sDatetime>");
		if(!TextUtils.isEmpty(endTime))
			sb.append("<eDatetime>").append(endTime).append("</eDatetime>");
		
		sb.append("</item>");
		return sb.toString();
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

}
