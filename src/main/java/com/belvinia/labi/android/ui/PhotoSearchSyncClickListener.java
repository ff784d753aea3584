/*
 * Opens the year and month picker for the photo search. With an empty itemMap it only shows a
 * no-photos toast. Otherwise it builds a DateChoiceDialog over itemMap, keeps it on the activity
 * and routes picks to the pager.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;

class PhotoSearchSyncClickListener implements View.OnClickListener {
	final PhotoSearchListActivity activity;

	PhotoSearchSyncClickListener(final PhotoSearchListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (LaBiPhotoSyncActivity.itemMap.size() == 0) {
			Toast.makeText(activity, PushOpener.getString(R.string.no_biphoto), Toast.LENGTH_LONG).show();
			return;
		}

		activity.dateChoiceDialog = new DateChoiceDialog(activity);
		activity.dateChoiceDialog.setData(LaBiPhotoSyncActivity.itemMap);
		activity.dateChoiceDialog.setCallback(new PhotoSearchPageSelectListener(this));
		activity.dateChoiceDialog.showYearDialog();
	}
}
