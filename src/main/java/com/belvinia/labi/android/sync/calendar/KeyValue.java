/*
 * One key and value pair; CalendarEvent.addPair builds one per call and appends it to its pairs
 * list.
 */
package com.belvinia.labi.android.sync.calendar;

public class KeyValue {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
