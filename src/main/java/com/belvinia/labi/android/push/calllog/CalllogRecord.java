/*
 * Holds one call-log entry read by CalllogRecordParser: number, call type, alias, datetime and
 * duration, all kept as the raw strings from the XML. CalllogAction.createVirtualCalllog converts
 * the duration and datetime when it inserts the entry. toXml returns null rather than markup.
 */
package com.belvinia.labi.android.push.calllog;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

/**
 * <item> <pnum></pnum> <type></type> <datetime></datetime>
 * <duration></duration> </item>
 */
public class CalllogRecord extends ChangeBundle {

	private String pnum;
	private String type;
	private String datetime;
	private String duration;
	private String alias;

	@Override
	public String toXml() {
		return null;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCallType() {
		return type;
	}

	public void setPnum(String pnum) {
		this.pnum = pnum;
	}

	public String getPnum() {
		return pnum;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getAlias() {
		return alias;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getDuration() {
		return duration;
	}

}
