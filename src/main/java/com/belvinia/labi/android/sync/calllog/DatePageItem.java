/*
 * Builds one paged query item that asks for date order with order="1" and may add an HTML-encoded
 * type filter. page, pages and dateFlag default to 0, so an unset flag picks the dt branch.
 */
package com.belvinia.labi.android.sync.calllog;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

/**
 * Paged call log query item ordered by date.
 */
public class DatePageItem extends ChangeBundle {
	private int page;
	private int pages;
	
	private int dateFlag;
	private String type;
	
	/*
	 * <item>
	 *  <datetime order=></datetime>
	 *  <page></page>
	 *  <pages></pages>
	 * </item>
	 * */
	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		// The date element is always written and always empty; it carries only the order
		// attribute.
		sb.append("<item>");
		// flag 4096 orders by <datetime>, any other value by <dt>
		if(dateFlag == 4096){
			sb.append("<datetime order=\"1\">");	
			sb.append("</datetime>");
		}else{
			sb.append("<dt order=\"1\">");	
			sb.append("</dt>");
		}
		// A null or empty type leaves out the type element.
		if(!TextUtils.isEmpty(type)){
			sb.append("<type>").append(TextUtils.htmlEncode(type)).append("</type>");
		}
		sb.append("<page>").append(page).append("</page>");
		sb.append("<pages>").append(pages).append("</pages>");
		sb.append("</item>");
		return sb.toString();
	}

	public void setPage(int page){
		this.page = page;
	}
	
	public void setType(String type){
		this.type = type;
	}

	public void setPages(int pages){
		this.pages = pages;
	}
	
	public void setDateFlag(int dateFlag){
		this.dateFlag = dateFlag;
	}
}
