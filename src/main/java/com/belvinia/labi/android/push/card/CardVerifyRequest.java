/*
 * Serializes a phone number and a verification code into one item element, escaping both values.
 */
package com.belvinia.labi.android.push.card;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

/**
 * <item>
 * <pnum></pnum>
 * <code></code>
 * </item>
 */
public class CardVerifyRequest extends ChangeBundle {

	private String pnum;
	private String code;

	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		
		// A null pnum yields the empty string. Empty fields only drop their own tag; for example,
		// pnum "" with code "1234" gives <item><code>1234</code></item>.
		if (pnum != null) {
			sb.append("<item>");
			if (!TextUtils.isEmpty(pnum)) {
				sb.append("<pnum>").append(FormatUtils.escapeHtml(pnum)).append("</pnum>");
			}
			if (!TextUtils.isEmpty(code)) {
				sb.append("<code>").append(FormatUtils.escapeHtml(code)).append("</code>");
			}
			sb.append("</item>");
		}
		
		return sb.toString();
	}

	public void setPnum(String pnum) {
		this.pnum = pnum;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
