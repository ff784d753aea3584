/*
 * Request body that names a team and a guid, emitted as
 * <item><teamId>…</teamId><guid>…</guid></item>.
 */
package com.belvinia.labi.android.team;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class TeamMemberIQ extends ChangeBundle{

	public String guid;
	public String teamId;
	@Override
	public String toXml() {
		StringBuilder buf = new StringBuilder();
		
		buf.append("<item>");
		// Both values are appended as they are, unlike TeamGuidIQ, which escapes them. A null
		// field is written as the text "null" by StringBuilder.append.
		buf.append("<teamId>").append(this.teamId).append("</teamId>");
		buf.append("<guid>").append(this.guid).append("</guid>");
		
		buf.append("</item>");
		return buf.toString();
	
	}
	
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}
	
}
