/*
 * Holds paging state for a sync request and writes it as a single item element.
 */
package com.belvinia.labi.android.sync.engine;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class PageInfo extends ChangeBundle {

	private int page = 0;
	private int pages = 0;
	private long prev = 0;
	private String className = null;
	
	@Override
	public String toXml() {
		StringBuilder builder = new StringBuilder();
		builder.append("<item>");
			builder.append("<prev>").append(prev).append("</prev>");
			builder.append("<page>").append(page).append("</page>");
			builder.append("<pages>").append(pages).append("</pages>");
			// class is optional and is left out when className is null or empty. prev, page and
			// pages are always written, so unset fields go out as 0. With page 2, pages 5 and no
			// class name: <item><prev>0</prev><page>2</page><pages>5</pages></item>.
			if(!TextUtils.isEmpty(className)){
			    builder.append("<class>").append(className).append("</class>");
			}
		builder.append("</item>");
		return builder.toString();
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPrev(long prev) {
		this.prev = prev;
	}
	
	public void setClassName(String className){
	    this.className = className;
	}
	
	public void setPages(int pages){
		this.pages = pages;
	}
}
