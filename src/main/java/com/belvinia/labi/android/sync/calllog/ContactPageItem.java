/*
 * Builds one paged query item whose cont, pnum and alias filters are each HTML-encoded, for
 * example alias "A&B" becomes A&amp;B, while page and pages are always written, as 0 if they were
 * never set.
 */
package com.belvinia.labi.android.sync.calllog;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

/**
 * Paged call log query item filtered by contact, number or alias;
 * empty filters are left out.
 */
public class ContactPageItem extends ChangeBundle {
	private int page;
	private int pages;
	private String cont;
	private String pnum;
	private String alias;

	/*
	 * <item>
	 *  <cont></cont>
	 *  <pnum></pnum>
	 *  <alias></alias>
	 *  <page></page>
	 *  <pages></pages>
	 * </item>
	 * */
	@Override
	public String toXml() {
		// Elements come out in the fixed order cont, pnum, alias, page, pages, whatever order the
		// setters were called in.
		StringBuilder sb = new StringBuilder();
		sb.append("<item>");
		if(!TextUtils.isEmpty(cont)){
			sb.append("<cont>").append(TextUtils.htmlEncode(cont)).append("</cont>");
		}
		if(!TextUtils.isEmpty(pnum)){
			sb.append("<pnum>").append(TextUtils.htmlEncode(pnum)).append("</pnum>");
		}
		if(!TextUtils.isEmpty(alias)){
			sb.append("<alias>").append(TextUtils.htmlEncode(alias)).append("</alias>");
		}
		// page and pages are ints and are always emitted, unlike the optional string filters
		// above.
		sb.append("<page>").append(page).append("</page>");
		sb.append("<pages>").append(pages).append("</pages>");
		sb.append("</item>");
		return sb.toString();
	}

	public void setPage(int page){
		this.page = page;
	}
	
	public void setCont(String cont){
		this.cont = cont;
	}

	public void setPages(int pages){
		this.pages = pages;
	}
	
	public void setPnum(String pnum){
		this.pnum = pnum;
	}
	
	public void setAlias(String alias){
		this.alias = alias;
	}

}
