/*
 * Renders a list of FeedItem objects as item elements carrying only each feed's id and actionTime,
 * overriding ChangeBundle's toXml.
 */
package com.belvinia.labi.android.push.feed;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;
import java.util.Iterator;

public class FeedItemList extends ChangeBundle{
	
	private ArrayList items;

	@Override
	public String toXml() {
		// Returns null rather than "" when there are no items. Each element must be a FeedItem, or
		// the cast throws ClassCastException.
		if (items == null || items.size() <= 0) return null;

		StringBuilder sb = new StringBuilder();
		for(Iterator it = items.iterator(); it.hasNext();) {
			FeedItem feed = (FeedItem) it.next();
			sb.append("<item>");
			sb.append("<feedId>").append(feed.getFeedId()).append("</feedId>");
			sb.append("<actionTime>").append(feed.getActionTime()).append("</actionTime>");
			sb.append("</item>");
		}
		
		return sb.toString();
	}
	
	/**
	 * Keeps the given list itself, so later changes to that list show up in toXml.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
	}

}
