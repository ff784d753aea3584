/*
 * Forwards the pull list's request for more rows to the dynamic feed activity, which loads further
 * feeds.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.ui.widget.PullRefreshListView;

class DynamicGetMoreListener implements PullRefreshListView.OnGetMoreListener {
	final ContactDynamicActivity activity;

	DynamicGetMoreListener(ContactDynamicActivity act){
		activity=act;
	}
	
	@Override
	public void onGetMore() {
		activity.loadMoreFeeds();
	}

}
