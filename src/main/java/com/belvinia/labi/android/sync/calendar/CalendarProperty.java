/*
 * Plain holder for one calendar detail's name, value, format, kind and comment.
 * CalendarEvent.addDetail fills every field of a new instance on each call and stores it in its
 * details list.
 */
package com.belvinia.labi.android.sync.calendar;

public class CalendarProperty {
	private String name;
	private String value;
	private String format;
	private String kind;
	private String comment;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}


}
