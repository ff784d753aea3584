/*
 * Rebuilds the shown feed list from the activity's loadedFeeds each time a message arrives, then
 * may ask the activity to reload. The list is created or cleared and the adapter told at once. It
 * is then refilled in order, and loading more is enabled only when something was added.
 */
package com.belvinia.labi.android.ui;

import android.os.Handler;
import android.os.Message;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.feed.FeedItem;

import java.util.ArrayList;
import java.util.Iterator;

class DynamicUpdateHandler extends Handler {
	final ContactDynamicActivity activity;
	
	DynamicUpdateHandler(ContactDynamicActivity act){
		activity=act;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (activity.feedItems == null) {
			activity.feedItems = new ArrayList();
		} else if (activity.feedItems != null) {
			activity.feedItems.clear();
			activity.pullListView.getAdapter().notifyDataSetChanged();
		}
		if (activity.loadedFeeds != null && activity.loadedFeeds.size() > 0) {
			Iterator iterator = activity.loadedFeeds.iterator();
			while (iterator.hasNext()) {
				FeedItem tmpFeed = (FeedItem) iterator.next();
				activity.feedItems.add(tmpFeed);
			}
			activity.pullListView.getAdapter().notifyDataSetChanged();
			activity.pullListView.setGetMoreEnabled(true);
		}
		// A reload is considered only when the status setting is "0" and no paging token is held.
		// It happens when an updated item acted after the last contact sync or a reload is
		// pending. For example, with a sync time of 1000 an updated item at 1200 triggers it,
		// while one at 900 does not.
		if("0".equals(LaBiSettings.getCntStatus()) && activity.pagingToken == null) {
			long contactSyncTime = LaBiSettings.getContactTime();
			boolean contactUpdated = false;
			if (activity.feedItems != null && activity.feedItems.size() > 0) {
				for (FeedItem feedItem : (ArrayList<FeedItem>) activity.feedItems) {
					if (feedItem.hasUpdated() && feedItem.getActionTime() > contactSyncTime) {
						contactUpdated = true;
						break;
					}
				}
			}
			if (contactUpdated || activity.reloadPending) {
				activity.reloadFeeds();
			}
		}
	}
}
