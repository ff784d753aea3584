/*
 * Describes one calendar reminder by method, time, offset and repeat settings, all kept as
 * strings, and serializes them into a reminder XML element. Several fields have setters but no
 * getters, so toXml is the only way their values leave the object.
 */
package com.belvinia.labi.android.sync.calendar;

import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.XmlSerializable;

public class Reminder implements XmlSerializable {
	private String method;
	private String datetime;
	/**
	 * offset, related and neg are stored exactly as given; nothing here parses or checks them.
	 */
	private String offset;
	private String related;
	private String neg;
	private String repeats;
	private String duration;
	private String count;

	public void setMethod(String method) {
		this.method = method;
	}

	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		// The reminder element is always written, so a reminder whose fields are all null still
		// produces an empty reminder element.
		sb.append("<reminder>");
		// Child order is fixed as method, datetime, offset, related, neg, repeats, duration and
		// count. Each null field is skipped, and each present value goes through
		// FormatUtils.escapeHtml before it is appended.
		if (method != null)
			sb
					.append("<method>").append(FormatUtils.escapeHtml(method))
					.append("</method>");
		if (datetime != null)
			sb.append("<datetime>").append(FormatUtils.escapeHtml(datetime))
					.append("</datetime>");
		if (offset != null)
			sb
					.append("<offset>").append(FormatUtils.escapeHtml(offset))
					.append("</offset>");
		if (related != null)
			sb.append("<related>").append(FormatUtils.escapeHtml(related))
					.append("</related>");
		if (neg != null)
			sb.append("<neg>").append(FormatUtils.escapeHtml(neg))
					.append("</neg>");
		if (repeats != null)
			sb.append("<repeats>").append(FormatUtils.escapeHtml(repeats))
					.append("</repeats>");
		if (duration != null)
			sb
					.append("<duration>").append(FormatUtils.escapeHtml(duration))
					.append("</duration>");
		if (count != null)
			sb.append("<count>").append(FormatUtils.escapeHtml(count))
					.append("</count>");
		sb.append("</reminder>");
		return sb.toString();
	}

	public String getMethod() {
		return method;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public String getRelated() {
		return related;
	}

	public void setRelated(String related) {
		this.related = related;
	}

	public String getNeg() {
		return neg;
	}

	public void setNeg(String neg) {
		this.neg = neg;
	}

	public void setRepeats(String repeats) {
		this.repeats = repeats;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
