/*
 * Holds one call record as text in both directions. The parser fills number, type, name, date and
 * duration from a server reply. buildUploadRequest fills them from a call-log row, and
 * restoreCallLogs turns them back into insert values. toXml writes the set fields as one item
 * element in a fixed order, and the other fields never appear in the XML.
 */
package com.belvinia.labi.android.sync.calllog;

import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.XmlSerializable;

public class SyncItem implements XmlSerializable {

	private String name;
	/**
	 * Call-log type code as text; existsInPhone compares it as text with the phone's TYPE column.
	 */
	private String type;
	/**
	 * Whole seconds as decimal text; toContentValues appends 000 to get milliseconds.
	 */
	private String date;
	private String duration;
	private String number;
	/**
	 * Written as guid; set to 0 for uploads and paired with the new row id after a restore insert.
	 */
	private String globalId;
	/**
	 * Written as luid; holds the call-log row _ID.
	 */
	private String localId;
	/**
	 * Written as clistamp; buildUploadRequest sets it to the seconds date.
	 */
	private String listStamp;
	private String remoteId;
	private String sourceId;
	/**
	 * restoreCallLogs reads this as the change kind and restores only add or set.
	 */
	private String version;
	private String checksum;
	private String lastModified;
	private String note;
	private boolean valid;
	private String hash;
	private int index;

	public void setIndex(int index) {
		this.index = index;
	}

	public void setGuid(String guid) {
		this.globalId = guid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	@Override
	public String toXml() {
		StringBuilder builder = new StringBuilder();
		builder.append("<item>");
		// Each element is written only when its field is non-null, so an item with no fields set
		// gives just the item tags.
		if (globalId != null)
			builder.append("<guid>").append(globalId).append("</guid>");
		if (localId != null)
			builder.append("<luid>").append(localId).append("</luid>");
		if (listStamp != null)
			builder.append("<clistamp>").append(listStamp).append("</clistamp>");
		// Number, name and note pass through FormatUtils.escapeHtml; the other values are written
		// unchanged.
		if (number != null)
			builder.append("<pnum>").append(FormatUtils.escapeHtml(number)).append("</pnum>");
		if (name != null)
			builder.append("<alias>").append(FormatUtils.escapeHtml(name)).append("</alias>");
		if (date != null)
			builder.append("<datetime>").append(date).append("</datetime>");
		if (duration != null)
			builder.append("<duration>").append(duration).append("</duration>");
		if (type != null)
			builder.append("<type>").append(type).append("</type>");
		if (note != null)
			builder.append("<note>").append(FormatUtils.escapeHtml(note)).append("</note>");
		builder.append("</item>");
		return builder.toString();
	}

	public void setLuid(String luid) {
		this.localId = luid;
	}

	public boolean getValid() {
		return this.valid;
	}

	public String getGuid() {
		return this.globalId;
	}

	public void setListStamp(String listStamp) {
		this.listStamp = listStamp;
	}

	public String getLuid() {
		return this.localId;
	}

	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}

	public String getListStamp() {
		return this.listStamp;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getRemoteId() {
		return this.remoteId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return this.number;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getName() {
		return this.name;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getDate() {
		return this.date;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDuration() {
		return this.duration;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getType() {
		return this.type;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getNote() {
		return this.note;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public String getSourceId() {
		return this.sourceId;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getLastModified() {
		return this.lastModified;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getVersion() {
		return this.version;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public int getIndex() {
		return this.index;
	}

	public String getHash() {
		return this.hash;
	}
}
