package com.belvinia.labi.android.team;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

/**
 * Asks for a short form of a URL: url for labi.surl.add, tinyTarget for tiny.labiTeam.add. Each
 * element is written only when set.
 */
public class ShortUrlRequest extends ChangeBundle {

	private String url;
	private String tinyTarget;

	@Override
	public String toXml() {
		StringBuilder buf = new StringBuilder();
		buf.append("<item>");
		if (!TextUtils.isEmpty(url)) {
			buf.append("<url>").append(FormatUtils.escapeHtml(url)).append("</url>");
		}
		if (!TextUtils.isEmpty(tinyTarget)) {
			buf.append("<tinyTarget>").append(FormatUtils.escapeHtml(tinyTarget)).append("</tinyTarget>");
		}
		buf.append("</item>");
		return buf.toString();
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTinyTarget(String tinyTarget) {
		this.tinyTarget = tinyTarget;
	}
}
