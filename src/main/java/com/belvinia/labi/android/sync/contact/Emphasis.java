/*
 * A contact field written as an em element. Its type becomes the t attribute when present, and its
 * escaped value becomes the text. An empty type or value leaves that part out, so both empty gives
 * <em></em>.
 */
package com.belvinia.labi.android.sync.contact;

import android.text.TextUtils;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.utility.FormatUtils;

public class Emphasis extends ContactField {
	/**
	 * Resolved once, when the class is loaded, from a string resource.
	 */
	public static final String label2 = PushOpener.getString(R.string.emphasis_cn);

	public Emphasis() {
	}

	public Emphasis(String value) {
		super(value, "WE");
	}

	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<em");
		String type = getType();
		if (!TextUtils.isEmpty(type)) {
			sb.append(" t=\"").append(FormatUtils.escapeHtml(type)).append(
					"\">");
		} else {
			sb.append(">");
		}

		String value = getValue();
		if (!TextUtils.isEmpty(value)) {
			sb.append(FormatUtils.escapeHtml(value));
		}

		sb.append("</em>");
		return sb.toString();
	}
}
