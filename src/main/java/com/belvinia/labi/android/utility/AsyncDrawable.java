/*
 * Black placeholder drawable that an ImageView shows while a download runs, holding only a weak
 * link to that task so the view can find it.
 */
package com.belvinia.labi.android.utility;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import java.lang.ref.WeakReference;

class AsyncDrawable extends ColorDrawable {
	/**
	 * Weak, so a finished or dropped task is not kept alive by the view; getBitmapTask returns
	 * null once it is collected.
	 */
	private final WeakReference taskRef;

	public AsyncDrawable(BitmapDownloadTask bitmapDownloaderTask) {
		super(Color.BLACK);
		taskRef = new WeakReference(bitmapDownloaderTask);
	}

	public BitmapDownloadTask getBitmapTask() {
		return ((BitmapDownloadTask) taskRef.get());
	}
}
