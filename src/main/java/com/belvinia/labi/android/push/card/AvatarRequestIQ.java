/*
 * Serializes an avatar change for one destination into an item XML fragment, and toXml reads only
 * the two fields, so both setters must be called first to get a non-null result.
 */
package com.belvinia.labi.android.push.card;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class AvatarRequestIQ extends ChangeBundle {
	private String destJid;
	private String avatar;

	@Override
	public String toXml() {
		String xmlString = null;

		// Returns null unless both destJid and avatar are non-empty. Both values are XML-escaped
		// before being appended.
		if (!(TextUtils.isEmpty(destJid) || TextUtils.isEmpty(avatar))) {
			StringBuilder sb = new StringBuilder();
			sb.append("<item>");
			sb.append("<destJid>").append(TextUtils.htmlEncode(destJid)).append("</destJid>");
			// The ava tag matches the element that GetUserIQProvider reads into a card's avatar.
			sb.append("<ava>").append(TextUtils.htmlEncode(avatar)).append("</ava>");
			sb.append("</item>");
			xmlString = sb.toString();
		}
		return xmlString;
	}

	public void setDestJid(String destJid) {
		this.destJid = destJid;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	
}
