/*
 * Moves the search pager to the page whose month key equals the selection picked in the date
 * dialog, found by index in photoGroupList's keys.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.push.card.SelectionListener;

class PhotoSearchPageSelectListener implements SelectionListener {
	final PhotoSearchSyncClickListener owner;

	PhotoSearchPageSelectListener(final PhotoSearchSyncClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onSelect(String selection, int position) {
		int index = PhotoSearchListActivity.photoGroupList.getKeys().indexOf(
				selection);
		PhotoSearchListActivity.viewPager.setCurrentItem(index);
	}

}
