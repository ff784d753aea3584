/*
 * Runs one image download off the main thread through ImageLoader.downloadBitmap, then on the main
 * thread caches the result and binds it to the ImageView if that view still wants this URL.
 */
package com.belvinia.labi.android.utility;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class BitmapDownloadTask extends AsyncTask<String, Void, Bitmap> {
	final ImageLoader loader;
	String url;
	/**
	 * Weak, so a pending task does not keep a discarded view alive; get returns null once the view
	 * is collected.
	 */
	private final WeakReference imageViewRef;

	public BitmapDownloadTask(ImageLoader loader, ImageView imageView) {
		this.loader = loader;
		this.imageViewRef = new WeakReference(imageView);
	}

	protected Bitmap loadBitmap(String... urls) {
		// Only the first URL is used; it is stored on the task for cancelPotentialDownload and
		// showBitmap to compare.
		this.url = urls[0];
		return this.loader.downloadBitmap(this.url);
	}

	protected void showBitmap(Bitmap bitmap) {
		if (isCancelled()) {
			bitmap = null;
		}

		this.loader.addBitmapToCache(this.url, bitmap);

		if (this.imageViewRef != null) {
			ImageView imageView = (ImageView) this.imageViewRef.get();
			// Stops if the view is gone, or, in CORRECT mode, if its placeholder now points at
			// another task because the view was reused for a new request.
			if (((this != ImageLoader.getBitmapTask(imageView)) && (DownloadMode.CORRECT == this.loader.downloadMode))
					|| (imageView == null)) {
				return;
			}

			// The view's tag must equal this URL; a null bitmap shows errorImageResId only when it
			// is non-zero.
			if (this.url.equals(imageView.getTag())) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else if (this.loader.errorImageResId != 0) {
					imageView.setImageResource(this.loader.errorImageResId);
				}
			}
		}
	}

	@Override
	protected Bitmap doInBackground(String[] urls) {
		return loadBitmap(urls);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		showBitmap(bitmap);
	}
}
