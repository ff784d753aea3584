package com.belvinia.labi.android.sync.calendar;

import java.util.ArrayList;

/**
 * Plain holder for one calendar entry. All fields are kept as strings exactly as set; nothing is
 * parsed or validated.
 */
public class CalendarEvent {
	// A globally unique identifier for the calendar component.
	private String uid;
	// This property defines a short summary or subject for the calendar
	// component.
	private String summary;
	private String location;
	private String classType;
	private String priority;
	private String transparency;
	// This property specifies when the calendar component begins.
	private String dtStart;
	// This property specifies when the calendar component ends.
	private String dtEnd;
	private String created;
	private String lastModified;
	private String comment;
	// This property defines the revision sequence number of the calendar
	// component
	// within a sequence of revisions.
	private String sequence;
	private String url;
	private String contentType;
	private String recurrenceId;
	private String stamp;

	/**
	 * Both lists start empty and are only appended to. Keys and names may repeat, and order
	 * follows the add calls.
	 */
	private ArrayList pairs = new ArrayList();
	private ArrayList details = new ArrayList();

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Always appends a new pair, even if the key is already present; null key or value is stored
	 * as given.
	 */
	public void addPair(String key, String value) {
		KeyValue kv = new KeyValue();
		kv.setKey(key);
		kv.setValue(value);
		pairs.add(kv);
	}

	/**
	 * Note the parameter order: format comes before kind, while the setters are called in a
	 * different order.
	 */
	public void addDetail(String name, String value, String format,
			String kind, String comment) {
		CalendarProperty detail = new CalendarProperty();
		detail.setName(name);
		detail.setValue(value);
		detail.setKind(kind);
		detail.setFormat(format);
		detail.setComment(comment);
		details.add(detail);
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getClassType() {
		return classType;
	}

	public void setClassType(String classType) {
		this.classType = classType;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getTransparency() {
		return transparency;
	}

	public void setTransparency(String transparency) {
		this.transparency = transparency;
	}

	public String getDtStart() {
		return dtStart;
	}

	public void setDtStart(String dtStart) {
		this.dtStart = dtStart;
	}

	public String getDtEnd() {
		return dtEnd;
	}

	public void setDtEnd(String dtEnd) {
		this.dtEnd = dtEnd;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getLastModified() {
		return lastModified;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList getPairs() {
		return pairs;
	}

	/**
	 * @param comment
	 *            the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList getDetails() {
		return details;
	}

	/**
	 * @param contentType
	 *            the contentType to set
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * @param recurrenceId
	 *            the recurrenceId to set
	 */
	public void setRecurrenceId(String recurrenceId) {
		this.recurrenceId = recurrenceId;
	}

	/**
	 * @param stamp
	 *            the stamp to set
	 */
	public void setStamp(String stamp) {
		this.stamp = stamp;
	}
}
