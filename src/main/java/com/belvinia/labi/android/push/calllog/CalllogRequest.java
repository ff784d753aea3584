/*
 * Holds a request from the web to dial a number. CalllogRequestParser fills it and
 * CalllogAction.makeCallFromWeb reads it.
 */
package com.belvinia.labi.android.push.calllog;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

/**
 * query pnum from web
 */
public class CalllogRequest extends ChangeBundle {

	String pnum;
	String alias;
	
	/**
	 * Both fields are appended as they are, with no escaping, inside a single item element.
	 */
	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<item>");
		sb.append("<pnum>").append(pnum).append("</pnum>");
		sb.append("<alias>").append(alias).append("</alias>");
		sb.append("</item>");
		return sb.toString();
	}

	public void setPnum(String pnum) {
		this.pnum = pnum;
	}

	public String getPnum() {
		return pnum;
	}
	
	public void setAlias(String alias)
	{
		this.alias = alias;
	}

}
