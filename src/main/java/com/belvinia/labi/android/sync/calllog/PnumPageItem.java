/*
 * Builds a paged query item for a single number. The pnum element is always written, empty for ""
 * and the text "null" when pnum is null.
 */
package com.belvinia.labi.android.sync.calllog;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

/**
 * Paged call log query item for one phone number.
 */
public class PnumPageItem extends ChangeBundle {
	private int page;
	private int pages;
	private String pnum;

	/*
	 * <item>
	 *  <pnum></pnum>
	 *  <page></page>
	 *  <pages></pages>
	 * </item>
	 * */
	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<item>");
		// The ternary has type String, so a null pnum goes to append(String) and is written as
		// "null".
		sb.append("<pnum>").append(pnum == null ? null : TextUtils.htmlEncode(pnum)).append("</pnum>");
		// page and pages default to 0 when their setters were never called.
		sb.append("<page>").append(page).append("</page>");
		sb.append("<pages>").append(pages).append("</pages>");
		sb.append("</item>");
		return sb.toString();
	}

	public void setPage(int page){
		this.page = page;
	}
	
	public void setPnum(String pnum){
		this.pnum = pnum;
	}

	public void setPages(int pages){
		this.pages = pages;
	}

}
