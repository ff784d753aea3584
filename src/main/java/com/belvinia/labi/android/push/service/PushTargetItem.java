/*
 * Serializes one push target as an item element with destJid, platform, type and start and end
 * time children, each written only when non-null. type gates the whole element. With type unset,
 * toXml returns an empty string, so a target holding only destJid or times adds nothing to the
 * enclosing document.
 */
package com.belvinia.labi.android.push.service;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class PushTargetItem extends ChangeBundle {

	/**
	 * 目标的jid
	 */
	private String destJid;

	/**
	 * 平台
	 */
	private String platform;

	/**
	 * 类型
	 */
	private String type;

	/**
	 * 开始时间
	 */
	private String sdatetime;

	/**
	 * 结束时间
	 */
	private String edatetime;

	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		if (type != null) {
			sb.append("<item>");

			if (destJid != null)
				sb.append("<destJid>").append(destJid).append("</destJid>");

			if (platform != null)
				sb.append("<platform>").append(platform).append("</platform>");

			if (type != null)
				sb.append("<type>").append(type).append("</type>");

			// Times are strings written as given; no date format is checked.
			if (sdatetime != null)
				sb.append("<sdatetime>").append(sdatetime).append("</sdatetime>");

			if (edatetime != null)
				sb.append("<edatetime>").append(edatetime).append(
						"</edatetime>");

			sb.append("</item>");
		}

		return sb.toString();
	}

	public void setDestJid(String destJid) {
		this.destJid = destJid;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSdatetime(String sdatetime) {
		this.sdatetime = sdatetime;
	}

	public void setEdatetime(String edatetime) {
		this.edatetime = edatetime;
	}

}
