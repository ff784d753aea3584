/*
 * Loads the shown photo for sharing. Without external storage it warns and stops. Otherwise it
 * builds the sized URL for showPosition and, when that URL is non-empty, starts a
 * PhotoBitmapLoadTask that passes the bitmap to shareBitmap.
 */
package com.belvinia.labi.android.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.utility.DeviceUtils;

class PhotoSaveClickListener implements View.OnClickListener {
	final PhotoViewActivity activity;

	PhotoSaveClickListener(final PhotoViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!DeviceUtils.isExternalStorageAvailable()) {
			Toast.makeText(
					activity.getApplicationContext(),
					R.string.activity_instant_message_storage_required_warning,
					Toast.LENGTH_LONG).show();
			return;
		}

		final String url = activity.getSizedPhotoUrl(activity.showPosition);
		if (!TextUtils.isEmpty(url)) {
			new PhotoBitmapLoadTask(activity).execute(new String[] { url });
		}
	}
}
