/*
 * Pages the photo search screen by the month keys in folders, one GridView per page. A month that
 * already has a group gets its grid built at once. Otherwise a background PhotoGridLoadRunnable
 * fetches the month and PhotoGridUpdateRunnable fills the returned grid later. gridViews maps each
 * key to its grid adapter so notifyPage and notifyAllPages can refresh them after deletes.
 */
package com.belvinia.labi.android.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.sync.photo.DatePhotoGroupList;
import com.belvinia.labi.android.sync.photo.PhotoGridAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class PhotoPagerAdapter extends PagerAdapter {

	final PhotoSearchListActivity activity;
	/**
	 * Keys are month keys and values are PhotoGridAdapter. Entries are added in instantiateItem or
	 * by PhotoGridUpdateRunnable and dropped by removePage.
	 */
	public HashMap gridViews = new HashMap();
	public DatePhotoGroupList folders;
	/**
	 * One-shot flag: markPendingSelect sets it, and the next getPageTitle clears it and moves the
	 * pager to the resolved position.
	 */
	public boolean pendingSelect;

	PhotoPagerAdapter(final PhotoSearchListActivity activity) {
		this.activity = activity;
	}

	public void notifyAllPages() {
		if (null == gridViews)
			return;

		for (Map.Entry<String, PhotoGridAdapter> entry : (Set<Map.Entry>) gridViews
				.entrySet()) {
			String key = entry.getKey();
			PhotoGridAdapter adapter = entry.getValue();
			if (null != adapter)
				adapter.notifyDataSetChanged();
		}
	}

	public void setFolders(DatePhotoGroupList folders) {
		this.folders = folders;
	}

	public void notifyPage(String owner) {

		if (null != gridViews) {
			PhotoGridAdapter adapter = (PhotoGridAdapter) gridViews.get(owner);
			if (null != adapter)
				adapter.notifyDataSetChanged();
		}
		// Also makes the ViewPager recheck the page count.
		super.notifyDataSetChanged();
	}

	public void removePage(String owner) {
		gridViews.remove(owner);
	}

	public boolean markPendingSelect() {
		pendingSelect = true;
		return pendingSelect;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((GridView) object);
	}

	@Override
	public int getCount() {
		return folders.getKeys().size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title;
		try {
			title = (String) folders.getKeys().get(position);
		} catch (IndexOutOfBoundsException e) {
			// A position past the end, such as after the last page is removed, falls back by one.
			// If that leaves -1 there are no pages, and the screen closes.
			position--;
			if (position == -1) {
				activity.finish();
				return "";
			}

			PhotoSearchListActivity.viewPager.setCurrentItem(position);
		}

		if (pendingSelect) {
			pendingSelect = false;
			PhotoSearchListActivity.viewPager.setCurrentItem(position);
		}

		title = (String) folders.getKeys().get(position);
		// A key like "Y-07" splits into two parts, and "07" loses its leading zero, giving Y, the
		// year text, 7 and the month text. Any other key keeps its raw title and refreshes its
		// grid.
		String[] ts = title.split("-");
		if (ts.length == 2) {
			String mStr = ts[1];
			if (mStr.startsWith("0"))
				mStr = mStr.substring(1);

			title = ts[0] + PushOpener.getString(R.string.year)
					+ mStr + PushOpener.getString(R.string.month);
		} else {
			PhotoGridAdapter adapter = null != gridViews ? (PhotoGridAdapter) gridViews.get(title) : null;
			if (null != adapter)
				adapter.notifyDataSetChanged();
		}

		return title;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the GridView itself, so an identity comparison matches page
		// views.
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		final String key = (String) folders.getKeys().get(position);

		int size = (Integer) LaBiPhotoSyncActivity.itemMap.get(key);
		final GridView grid = new GridView(activity);

		ArrayList value;

		// A month with no group in folders returns the empty grid at once and fills it from a
		// background thread; PhotoGridUpdateRunnable adds it to the pager later.
		if (folders.getGroups().get(key) == null) {
			value = (ArrayList) folders.getGroups().get(key);

			if ((null == value) || (value.size() != size)) {
				// the month's photos are not loaded yet: fetch them in the background
				Thread t = new Thread(new PhotoGridLoadRunnable(this, key, grid, container));

				t.start();

				return grid;
			} else {
				folders.getGroups().put(key, value);
			}
		} else {
			value = (ArrayList) folders.getGroups().get(key);
		}

		grid.setNumColumns(LaBiPhotoSyncActivity.columnCount);
		grid.setVerticalSpacing(5);

		PhotoGridAdapter aa = new PhotoGridAdapter(activity, value);
		gridViews.put(key, aa);
		aa.setShowType(folders.SHOW_BY_DATA);
		aa.setShowKey(key);
		grid.setColumnWidth(LaBiPhotoSyncActivity.photoSize);
		grid.setAdapter(aa);

		((ViewPager) container).addView(grid);

		return grid;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The support PagerAdapter's default forwards to the View overload above.
		return super.instantiateItem(container, position);
	}
}
