/*
 * Serializes a delete request as one item element. pnum is always written, and a null number
 * appears as the text null. guid, destJid and recycle appear only when set. Values are written as
 * given, whereas SyncItem escapes its text fields.
 */
package com.belvinia.labi.android.sync.calllog;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class DeleteRequest extends ChangeBundle {

	private String number;
	private String guid;
	private String destJid;
	private String recycle;

	@Override
	public String toXml() {
		StringBuilder builder = new StringBuilder();
		builder.append("<item>");
		builder.append("<pnum>").append(number).append("</pnum>");
		if (guid != null) {
			builder.append("<guid>").append(guid).append("</guid>");
		}
		if (destJid != null) {
			builder.append("<destJid>").append(destJid).append("</destJid>");
		}
		if (recycle != null) {
			builder.append("<recycle>").append(recycle).append("</recycle>");
		}
		builder.append("</item>");
		return builder.toString();
	}

	public void setRecycle(String recycle) {
		this.recycle = recycle;

	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setDestJid(String destJid) {
		this.destJid = destJid;
	}

	public void setNumber(String num) {
		this.number = num;
	}

}
