/*
 * Downloads a photo to a named file in the background through the activity's downloadPhoto. It
 * then shows either the saved message formatted with the name or a failure message.
 */
package com.belvinia.labi.android.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvinia.labi.android.R;

class PhotoShareTask extends AsyncTask {
	final PhotoViewActivity activity;
	private String url;
	private String name;

	PhotoShareTask(final PhotoViewActivity activity) {
		this.activity = activity;
	}

	/**
	 * params holds the URL and then the file name; if either one is empty, it returns false
	 * without downloading.
	 */
	protected Boolean shareInBackground(String... params) {
		url = params[0];
		name = params[1];

		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
			return false;
		}

		return activity.downloadPhoto(url, name);
	}

	protected void onShareResult(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			String format = activity.getString(R.string.share_photo_saved);
			// share_photo_saved is used as a format string, with the name as its argument.
			String msg = String.format(format, name);
			Toast.makeText(activity.getApplicationContext(), msg,
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity.getApplicationContext(),
					R.string.share_photo_failed,
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return shareInBackground((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onShareResult((Boolean) result);
	}
}
