/*
 * Opens the contact update screen for one feed item, but only when the item has both an available
 * update and a pending change; other clicks are ignored.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

import com.belvinia.labi.android.push.feed.FeedItem;

class FeedItemClickListener implements View.OnClickListener {
	final DynamicFeedAdapter adapter;
	final FeedItem feedItem;

	FeedItemClickListener(DynamicFeedAdapter da,FeedItem fi){
		adapter=da;
		feedItem=fi;
	}
	
	@Override
	public void onClick(View view) {
		if ((feedItem.isUpdateAvailable() && feedItem.hasPendingChange())) {
			// The item is handed over through the app's static push config, since the intent
			// carries no extras.
			LaBiApp.setPushConfig(feedItem);
			Intent dynamicIntent = new Intent();
			dynamicIntent.setClass(adapter.activity,ContactDynamicUpdateActivity.class);
			adapter.activity.startActivityForResult(dynamicIntent, 0);
		}
	}

}
