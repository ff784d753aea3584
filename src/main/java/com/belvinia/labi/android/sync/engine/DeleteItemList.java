/*
 * Holds the sync items that DeleteFromSvrParser reads from a delete response, plus the count from
 * the query's items attribute. The parser fills it through setItems and addItem, and toXml writes
 * the items back in insertion order.
 */
package com.belvinia.labi.android.sync.engine;

import java.util.ArrayList;
import java.util.Iterator;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class DeleteItemList extends ChangeBundle {

	/**
	 * Count taken from the query's items attribute, independent of itemList.size().
	 */
	private int items = 0;

	private ArrayList itemList;

	public DeleteItemList() {
		itemList = new ArrayList();
	}

	@Override
	public String toXml() {
		StringBuilder builder = new StringBuilder();
		if (itemList != null) {
			for (Iterator i = itemList.iterator(); i.hasNext();) {
				SyncItem item = (SyncItem) i.next();
				// action and timestamp go out as attributes of item, which is where
				// DeleteFromSvrParser reads them.
				builder.append("<item action=\"").append(item.getAction()).append("\" timestamp=\"")
						.append(item.getTimestamp()).append("\">");
				builder.append("<guid>").append(item.getGuid()).append("</guid>");
				builder.append("<luid>").append(item.getLuid()).append("</luid>");
				builder.append("<createTime>").append(item.getCreateTime()).append("</createTime>");
				// guid, luid and createTime are always written. path appears only when extra info
				// is non-null.
				if (item.getExtraInfo() != null) {
					builder.append("<path>").append(item.getExtraInfo()).append("</path>");
				}
				builder.append("</item>");
			}
		}
		return builder.toString();
	}

	public void setItems(int i) {
		items = i;
	}
	
	/**
	 * Null items are dropped, so itemList never holds null.
	 */
	public void addItem(SyncItem item) {
		if (item != null) {
			itemList.add(item);
		}
	}

	/**
	 * @return the items
	 */
	public int getItems() {
		return items;
	}

	/**
	 * @return the itemList
	 */
	public ArrayList getItemList() {
		return itemList;
	}

}
