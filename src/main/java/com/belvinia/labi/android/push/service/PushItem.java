/*
 * Serializes one push item as an item element whose name, type, page, pages and versionId children
 * appear only when the field is non-null. All fields start null, so an item with nothing set is
 * just an empty item element.
 */
package com.belvinia.labi.android.push.service;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class PushItem extends ChangeBundle {
	private String name;

	private String type;

	private String page;

	private String pages;

	private String versionId;

	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<item>");
		if (name != null)
			sb.append("<name>").append(name).append("</name>");

		if (type != null)
			sb.append("<type>").append(type).append("</type>");

		if (page != null)
			sb.append("<page>").append(page).append("</page>");

		if (pages != null)
			sb.append("<pages>").append(pages).append("</pages>");

		// versionId becomes an order attribute on an empty element, so "7" gives <versionId
		// order="7"></versionId>.
		if (versionId != null)
			sb.append("<versionId order=").append(
					"\"" + versionId + "\">").append("</versionId>");

		sb.append("</item>");

		return sb.toString();
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setPages(String pages) {
		this.pages = pages;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

}
