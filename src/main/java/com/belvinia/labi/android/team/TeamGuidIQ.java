/*
 * Request body that names a team and a guid: toXml emits
 * <item><teamId>…</teamId><guid>…</guid></item> in that fixed order, with both values passed
 * through FormatUtils.escapeHtml.
 */
package com.belvinia.labi.android.team;

import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class TeamGuidIQ extends ChangeBundle{

	public String guid;
	public String teamId;
	@Override
	public String toXml() {
		StringBuilder buf = new StringBuilder();
		
		buf.append("<item>");
		buf.append("<teamId>").append(FormatUtils.escapeHtml(this.teamId)).append("</teamId>");
		buf.append("<guid>").append(FormatUtils.escapeHtml(this.guid)).append("</guid>");
		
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
