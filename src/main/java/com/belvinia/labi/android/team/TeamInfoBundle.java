/*
 * Serializes a TeamInfo into one <item> XML fragment, in two variants: toXml writes name and
 * summary only when they are non-empty, while toFullXml always writes them and also adds position
 * and desktop. Both write the image as Base64 of its PNG bytes when one is set, and always write
 * the team id and the three auto flags.
 */
package com.belvinia.labi.android.team;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.Base64Codec;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class TeamInfoBundle extends ChangeBundle {
	
	public TeamInfo info;
	
	public TeamInfoBundle(TeamInfo i) {
		this.info = i;
	}
	
	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("<item>");
		
		sb.append("<teamId>" + info.getTeamId() + "</teamId>");
		
		// The image is PNG-encoded, then Base64-encoded, then HTML-escaped; toFullXml skips the
		// escape step.
		if (info.getImage() != null) {
			sb.append("<img>" + FormatUtils.escapeHtml(new String(Base64Codec.encode(info.getImageBytes()))) + "</img>");
		}
		
		if (!TextUtils.isEmpty(info.getName())) {
			sb.append("<name>" + FormatUtils.escapeHtml(info.getName()) + "</name>");
		}
		
		if (!TextUtils.isEmpty(info.getSummary())) {
			sb.append("<summary>" + FormatUtils.escapeHtml(info.getSummary()) + "</summary>");
		}
		
		// These flags are always written as plain integers; for example, autoCount 1 gives
		// <autoCnt>1</autoCnt>.
		sb.append("<autoCnt>" + info.getAutoCount() + "</autoCnt>");
		sb.append("<autoCal>" + info.getAutoCalendar() + "</autoCal>");
		sb.append("<autoMember>" + info.getAutoMember() + "</autoMember>");
		
		sb.append("</item>");
		
		return sb.toString();
	}	

	public String toFullXml() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("<item>");
		
		sb.append("<teamId>" + info.getTeamId() + "</teamId>");
		
		if (info.getImage() != null) {
			sb.append("<img>" + new String(Base64Codec.encode(info.getImageBytes())) + "</img>");
		}
		
		// Unlike toXml, name and summary are written here even when they are empty.
		sb.append("<name>" + FormatUtils.escapeHtml(info.getName()) + "</name>");
		sb.append("<summary>" + FormatUtils.escapeHtml(info.getSummary()) + "</summary>");
		sb.append("<autoCnt>" + info.getAutoCount() + "</autoCnt>");
		sb.append("<autoCal>" + info.getAutoCalendar() + "</autoCal>");
		sb.append("<autoMember>" + info.getAutoMember() + "</autoMember>");
		sb.append("<position>" + info.getPosition() + "</position><desktop>" + info.getDesktop() + "</desktop>");
		
		sb.append("</item>");
		
		return sb.toString();
	}	
}
