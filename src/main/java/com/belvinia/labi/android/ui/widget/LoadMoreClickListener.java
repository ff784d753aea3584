/*
 * Starts a "get more" load when the footer is clicked while its state is 1. It switches to state 2
 * and updates the UI before notifying the listener, so further clicks are ignored until the state
 * changes back.
 */
package com.belvinia.labi.android.ui.widget;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener {
	final PullRefreshListView.MyListView view;

	LoadMoreClickListener(PullRefreshListView.MyListView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (view.getMoreState == 1) {
			view.getMoreState = 2;
			view.updateGetMoreUi();
			view.outer.getMoreListener.onGetMore();
		}
	}
}
