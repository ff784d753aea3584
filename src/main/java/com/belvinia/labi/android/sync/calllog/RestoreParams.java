/*
 * Carries the options that restoreCallLogs reads: mode, time, record count, an item list, and
 * pageSize, which that method sends as the request's latest-days value.
 */
package com.belvinia.labi.android.sync.calllog;

import java.util.ArrayList;

public class RestoreParams {
	private int mode;
	private long time;
	private int count;
	private int pageSize;
	private ArrayList items;
	
	public int getMode() {
		return mode;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public void setItems(ArrayList items) {
		this.items = items;
	}
	
	public long getTime() {
		return this.time;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public int getCount() {
		return count;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	public ArrayList getItems() {
		return items;
	}

	public int getPageSize() {
		return this.pageSize;
	}
}
