/*
 * Holds the paging and time-window parameters for a sync fetch. It renders them as an optional
 * version element followed by one item element.
 */
package com.belvinia.labi.android.sync.engine;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class SyncFetchRequest extends ChangeBundle{

	private String version, sync, next, page, pages, sDatetime, eDatetime;
	private long prev;
	/**
	 * isDelLoc starts as "1" and has no setter, so every request carries an isDelLoc of 1.
	 */
	private String isDelLoc = "1";

	public SyncFetchRequest() {
	}

	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		// String values are appended as given, with no escaping, and each null one drops its
		// element.
		if (version != null)
			sb.append("<version>").append(version).append("</version>");

		sb.append("<item>");
		if (sync != null)
			sb.append("<sync>").append(sync).append("</sync>");
		if (next != null)
			sb.append("<next>").append(next).append("</next>");

		// prev is a primitive long and is always written; if it is never set, it goes out as 0.
		sb.append("<prev>").append(prev).append("</prev>");
		if(isDelLoc != null)
			sb.append("<isDelLoc>").append(isDelLoc).append("</isDelLoc>");
		if (sDatetime != null)
			sb.append("<sDatetime>").append(sDatetime).append("</sDatetime>");
		if (eDatetime != null)
			sb.append("<eDatetime>").append(eDatetime).append("</eDatetime>");
		if (page != null)
			sb.append("<page>").append(page).append("</page>");
		if (pages != null)
			sb.append("<pages>").append(pages).append("</pages>");
		sb.append("</item>");
		return sb.toString();
	}

	public void setPrev(long prev) {
		this.prev = prev;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setSync(String sync) {
		this.sync = sync;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setPages(String pages) {
		this.pages = pages;
	}
	
	public void setSDatetime(String sDatetime){
		this.sDatetime = sDatetime;
	}
	
	public void setEDatetime(String eDatetime){
		this.eDatetime = eDatetime;
	}
}
