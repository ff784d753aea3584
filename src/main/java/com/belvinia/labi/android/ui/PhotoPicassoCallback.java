/*
 * Finishes a photo item's load after Picasso returns. On success the top image is hidden and the
 * bottom image shown; on error a download-error toast appears. loadover is called in both cases.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.ui.widget.PhotoViewItem;
import com.squareup.picasso.Callback;

class PhotoPicassoCallback implements Callback {
	final PhotoViewActivity activity;
	final PhotoViewItem item;

	PhotoPicassoCallback(final PhotoViewActivity activity, final PhotoViewItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onError() {
		item.loadover();
		Toast.makeText(activity, R.string.download_photo_error, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSuccess() {
		item.getTopImage().setVisibility(View.GONE);
		item.getBottomImage().setVisibility(View.VISIBLE);
		item.loadover();

		item.getBottomImage().refreshDrawableState();
	}
}
