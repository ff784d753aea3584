/*
 * Mutable wrapper around a single text value, with no other behavior.
 */
package com.belvinia.labi.android.sync.calendar;

public class CalendarText {
	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
