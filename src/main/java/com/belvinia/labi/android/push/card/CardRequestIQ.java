/*
 * Serializes a request that carries a PersonInfo card to a destination JID: set both fields, then
 * toXml wraps the HTML-escaped JID and the card's summary XML in one item element.
 */
package com.belvinia.labi.android.push.card;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class CardRequestIQ extends ChangeBundle {
	private String	destJid;
	private PersonInfo card;

	@Override
	public String toXml() {
		String xmlString = null;

		// Yields null when either field is missing.
		if (!TextUtils.isEmpty(destJid) && card != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("<item>");
			sb.append("<destJid>").append(TextUtils.htmlEncode(destJid)).append("</destJid>");
			sb.append(card.toXmlSummary());
			sb.append("</item>");
			xmlString = sb.toString();
		}
		return xmlString;
	}

	public void setCard(PersonInfo card) {
		this.card = card;
	}

	public void setDestJid(String destJid) {
		this.destJid = destJid;
	}
}
