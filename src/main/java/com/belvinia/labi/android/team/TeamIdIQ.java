/*
 * Carries one team id both ways: as a request, toXml wraps teamId in <teamId> inside <item>; as a
 * response, TeamIdIQProvider fills it.
 */
package com.belvinia.labi.android.team;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class TeamIdIQ extends ChangeBundle{
	public String teamId;
	@Override
	public String toXml() {
		StringBuilder buf = new StringBuilder();
		
		buf.append("<item>");
		// Appended as it is, without escapeHtml, so teamId must already be valid element text.
		buf.append("<teamId>").append(this.teamId).append("</teamId>");
		
		buf.append("</item>");
		return buf.toString();
	}
	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}
	public String getTeamId() {
		return teamId;
	}
	
	

}
