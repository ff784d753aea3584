/*
 * Wraps one FeedItem to be sent. toXml uses the item's send form or its request form according to
 * the send flag, and returns null when no item is set.
 */
package com.belvinia.labi.android.push.feed;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class FeedSetRequest extends ChangeBundle {
	
	private FeedItem feedItem;
	private boolean send = false;

	@Override
	public String toXml() {
		if (feedItem != null) {
			return send ? feedItem.toSendXml() : feedItem.toRequestXml();
		}
		return null;
	}
	
	public void setFeedItem(FeedItem item) {
		feedItem = item;
	}
	
	public void setSend(boolean send) {
		this.send = send;
	}

}
