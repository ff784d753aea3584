/*
 * Holds the parsed count and SyncItems from a cloud call-log query; the items list is created on
 * the first non-null add, so getItems returns null if nothing was added.
 */
package com.belvinia.labi.android.sync.calllog;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;

public class CloudCallLogResult extends ChangeBundle {
	private int count;
	private ArrayList<SyncItem> items;
	
	@Override
	public String toXml() {
		return null;
	}

	public void setCount(int nCount){
		count = nCount;
	}
	
	public void addItem(SyncItem info){
		if(info != null){
			if(items == null){
				items = new ArrayList<SyncItem>();
			}
			items.add(info);
		}
	}
	
	public int getCount(){
		return count;
	}
	
	public ArrayList<SyncItem> getItems(){
		return items;
	}
}
