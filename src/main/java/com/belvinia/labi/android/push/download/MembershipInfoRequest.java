/*
 * Builds the body of the membership-info request: an item element wrapping the jid set by setJid,
 * appended verbatim, so an unset jid is written as the text null.
 */
package com.belvinia.labi.android.push.download;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class MembershipInfoRequest extends ChangeBundle {

	private String jid;
	private String requestName="iq.memshipinfo.get";
	
	@Override
	public String toXml() {

		return new StringBuilder("<item>").append("<jid>").append(jid).append("</jid>").append("</item>").toString();
	}

	public String getRequestName() {
		return requestName;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}
}
