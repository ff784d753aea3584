/*
 * Holds one page of results: the current page index, the page total, the item count and the items
 * list. The setters store values unchanged and keep the list by reference.
 */
package com.belvinia.labi.android.sync.sms;

import java.util.ArrayList;

public class SmsPageInfo {
	private int page;
	private int pages;
	private int count;
	private ArrayList items;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

	public int getPages() {
		return pages;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	public ArrayList getItems() {
		return items;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
