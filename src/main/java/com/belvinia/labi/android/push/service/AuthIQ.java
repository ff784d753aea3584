/*
 * Builds an iq of type SET that carries a jabber:iq:auth query with username, resource, hashed
 * password and the random key used for the hash. setPassword fills both the password and randKey,
 * so it must run before toXML for either to appear. Empty fields are left out, and attribute and
 * field text passes through FormatUtils.escapeHtml.
 */
package com.belvinia.labi.android.push.service;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.CipherUtil;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IqType;

public class AuthIQ extends ChangeBundle {
	private String username = null;

	private String password = null;

	private String randKey = null;

	private String resource = null;

	public AuthIQ() {
		setType(IqType.SET);
	}

	@Override
	public String toXML() {
		StringBuilder sb = new StringBuilder();
		sb.append("<iq ");
		if (getPacketID() != null) {
			sb.append("id=\"" + getPacketID() + "\" ");
		}
		if (getTo() != null) {
			sb.append("to=\"").append(FormatUtils.escapeHtml(getTo())).append(
					"\" ");
		}
		if (getFrom() != null) {
			sb.append("from=\"").append(FormatUtils.escapeHtml(getFrom()))
					.append("\" ");
		}

		// A timestamp of 0 counts as unset and is omitted.
		if (getTimestamp() != 0) {
			sb.append("timestamp=\"").append(getTimestamp()).append("\" ");
		}
		if (getType() != null) {
			// The opening iq tag is closed only in this branch, together with the type attribute
			// that the constructor sets to SET.
			sb.append("type=\"").append(getType()).append("\">");
		}
		sb.append("<query xmlns=\"jabber:iq:auth\">");

		if (!TextUtils.isEmpty(username)) {
			sb.append("<username>").append(FormatUtils.escapeHtml(username))
					.append("</username>");
		}
		if (!TextUtils.isEmpty(resource)) {
			sb.append("<resource>").append(FormatUtils.escapeHtml(resource))
					.append("</resource>");
		}
		if (!TextUtils.isEmpty(password)) {
			sb.append("<password>").append(FormatUtils.escapeHtml(password))
					.append("</password>");
		}
		if (!TextUtils.isEmpty(randKey)) {
			sb.append("<randKey>").append(FormatUtils.escapeHtml(randKey))
					.append("</randKey>");
		}

		sb.append("</query>");

		sb.append("</iq>");

		return sb.toString();
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		// Each call draws a fresh 32-character alphanumeric key. The stored password is the
		// chained XOR hash of the plain password with that key, so only the hash is kept, and the
		// key travels beside it in randKey.
		this.randKey = FormatUtils.randomAlphanumeric(32);

		this.password = CipherUtil.chainedXorHash(password, this.randKey,
				"YOUR_JABBER_KEY");
	}

	public void setResource(String resource) {
		this.resource = resource;
	}
}
