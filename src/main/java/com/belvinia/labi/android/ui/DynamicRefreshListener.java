/*
 * Handles a pull-to-refresh by making sure the list is shown, then asking the activity to refresh
 * its feeds.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.ui.widget.PullRefreshListView;

class DynamicRefreshListener implements PullRefreshListView.OnRefreshListener {
	final ContactDynamicActivity activity;

	DynamicRefreshListener(ContactDynamicActivity act){
		activity=act;
	}
	
	@Override
	public void onRefresh() {
		// If the list is still hidden behind the loading view, the two are swapped first.
		if (!activity.listContainer.isShown()) {
			activity.loadingView.setVisibility(View.GONE);
			activity.listContainer.setVisibility(View.VISIBLE);
		}
		activity.refreshFeeds();
	}

}
