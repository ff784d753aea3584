/*
 * List adapter that shows the activity's feed items as one DynamicItem view per row. It reads the
 * activity's list on every call, so the rows follow that list after notifyDataSetChanged.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvinia.labi.android.push.feed.FeedItem;
import com.belvinia.labi.android.ui.widget.DynamicItem;

class DynamicFeedAdapter extends BaseAdapter {
	final ContactDynamicActivity activity;
	
	DynamicFeedAdapter(ContactDynamicActivity act){
		activity=act;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view can be attached before any feed has
		// loaded.
		return activity.feedItems != null ? activity.feedItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View resultView = null;
		DynamicItem dynamicItem = null;
		// A recycled row is reused as a DynamicItem and only refilled with the data for the new
		// position.
		if(convertView != null){
			resultView = convertView;
			dynamicItem = (DynamicItem) resultView;
			dynamicItem.setFeedData((FeedItem)activity.feedItems.get(position));
		}else{
			dynamicItem = new DynamicItem(LaBiApp.getInstance());
			dynamicItem.setFeedData((FeedItem)activity.feedItems.get(position));
			resultView = dynamicItem;
		}
		FeedItem item = (FeedItem) activity.feedItems.get(position);
		if (dynamicItem != null) {
			// A fresh listener is attached on every call, so a recycled row opens the item it now
			// shows rather than its earlier one.
			View.OnClickListener listener = new FeedItemClickListener(this, item);
			dynamicItem.setOnClickListener(listener);
		}
		return resultView;
	}
	
}
