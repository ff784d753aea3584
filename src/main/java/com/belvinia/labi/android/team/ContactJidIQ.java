/*
 * Request body that carries one JID: toXml wraps jid, passed through FormatUtils.escapeHtml, in
 * <jid> inside <item>, so jid must be set before serialization.
 */
package com.belvinia.labi.android.team;

import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class ContactJidIQ extends ChangeBundle{

	public String jid;
	@Override
	public String toXml() {
		StringBuilder buf = new StringBuilder();
		
		buf.append("<item>");
		buf.append("<jid>").append(FormatUtils.escapeHtml(this.jid)).append("</jid>");
		
		buf.append("</item>");
		return buf.toString();
	
	}

	public void setJid(String jid) {
		this.jid = jid;
	}
	
}
