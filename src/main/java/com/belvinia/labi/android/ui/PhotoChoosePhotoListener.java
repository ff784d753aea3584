/*
 * Starts a manual photo download from the photo viewer. It closes the popup and records an
 * analytics event. Only when external storage is available does it open
 * ChoosePhotoDownloadActivity for a result.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.utility.DeviceUtils;
import com.belvinia.labi.android.utility.analytics.Analytics;

class PhotoChoosePhotoListener implements View.OnClickListener {

	final PhotoViewActivity activity;

	PhotoChoosePhotoListener(final PhotoViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissPopup();
		Analytics.trackEvent("photo_download", "start", "manual");
		if (!DeviceUtils.isExternalStorageAvailable()) {
			Toast.makeText(
					activity.getApplicationContext(),
					R.string.activity_instant_message_storage_required_warning,
					Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent();
			intent.setClass(activity.getApplicationContext(), ChoosePhotoDownloadActivity.class);
			// activity.requestCode lets the viewer recognise this result when
			// ChoosePhotoDownloadActivity returns.
			activity.startActivityForResult(intent, activity.requestCode);
		}
	}
}
