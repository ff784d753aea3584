/*
 * Collects feed items parsed from a reply and renders them as a query element, with the stored
 * count as its items attribute and each item's own XML nested inside in the order the items were
 * added.
 */
package com.belvinia.labi.android.push.feed;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;

public class FeedListResponse extends ChangeBundle {
	
	private int itemCount;
	private ArrayList feedItems;

	@Override
	public String toXml() {
		StringBuilder buffer = new StringBuilder();
		// Output is empty whenever the count is zero or less, even if items were added; the count
		// is set separately and is never compared with the list size.
		if (itemCount > 0) {
			buffer.append("<query items=\"").append(itemCount).append("\">");
			if ((feedItems != null) && (feedItems.size() > 0)) {
				for (Object objItem : feedItems) {
					FeedItem feedItem = (FeedItem)objItem;
					buffer.append(feedItem.toXml());
				}
			}
			buffer.append("</query>");
		}
		return buffer.toString();
	}
	
	public void setItemCount(int items) {
		this.itemCount = items;
	}
	
	/**
	 * Null items are skipped, and the list is created on first add, so getItems returns null until
	 * a non-null item arrives.
	 */
	public void addItem(FeedItem item) {
		if (item != null) {
			if (feedItems == null) {
				feedItems = new ArrayList();
			}
			feedItems.add(item);
		}
	}
	
	public int getItemCount() {
		return itemCount;
	}
	
	public ArrayList getItems() {
		return feedItems;
	}

}
