/*
 * Downloads one photo as a Bitmap off the main thread with Picasso's blocking get. Back on the
 * main thread it hands the bitmap to the activity's shareBitmap or, if loading failed, shows a
 * download-error toast.
 */
package com.belvinia.labi.android.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;

class PhotoBitmapLoadTask extends AsyncTask {
	final PhotoViewActivity activity;
	String url;
	Bitmap bitmap = null;

	PhotoBitmapLoadTask(final PhotoViewActivity activity) {
		this.activity = activity;
	}

	protected Object loadBitmap(String... params) {
		url = params[0];
		try {
			bitmap = Picasso.with(activity).load(url).get();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (bitmap != null) {
			activity.shareBitmap(bitmap);
		} else {
			Toast.makeText(activity,
					R.string.download_photo_error,
					Toast.LENGTH_LONG).show();
		}
		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The cast works because execute is called with a String array, which arrives here as
		// params; params[0] is the URL.
		return loadBitmap((String[]) params);
	}
}
