/*
 * Writes a contact field as one <im> element. A non-empty type becomes an escaped t attribute and
 * a non-empty value becomes escaped element text.
 */
package com.belvinia.labi.android.sync.contact;

import android.text.TextUtils;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.utility.FormatUtils;

public class QqImProperty extends ContactField {

	public static final String label3 = PushOpener.getString(R.string.label_qq);

	public QqImProperty() {
	}

	public QqImProperty(String accName) {
		super(accName, "QQ");
	}

	@Override
	public String toXml() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("<im");
		String type = getType();
		if (!TextUtils.isEmpty(type)) {
			buffer.append(" t=\"").append(FormatUtils.escapeHtml(type)).append("\">");
		} else {
			// With both empty, the result is "<im></im>".
			buffer.append(">");
		}

		String valueHash = getValue();
		if (!TextUtils.isEmpty(valueHash)) {
			buffer.append(FormatUtils.escapeHtml(valueHash));
		}
		buffer.append("</im>");

		return buffer.toString();
	}

}
