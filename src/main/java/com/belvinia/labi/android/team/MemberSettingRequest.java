package com.belvinia.labi.android.team;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

/**
 * A member's settings for a team: position and desktop, written only when set, then the team id.
 */
public class MemberSettingRequest extends ChangeBundle {

	private String position;
	private String desktop;
	private String teamId;

	@Override
	public String toXml() {
		StringBuilder buf = new StringBuilder();
		buf.append("<item>");
		if (!TextUtils.isEmpty(position)) {
			buf.append("<position>").append(position).append("</position>");
		}
		if (!TextUtils.isEmpty(desktop)) {
			buf.append("<desktop>").append(desktop).append("</desktop>");
		}
		buf.append("<teamId>").append(teamId).append("</teamId>");
		buf.append("</item>");
		return buf.toString();
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setDesktop(String desktop) {
		this.desktop = desktop;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}
}
