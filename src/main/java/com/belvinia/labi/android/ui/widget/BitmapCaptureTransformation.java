package com.belvinia.labi.android.ui.widget;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Returns the bitmap unchanged but keeps it in items.temp; key becomes part of Picasso's cache
 * key. A bitmap served from the memory cache does not pass through here.
 */
class BitmapCaptureTransformation implements Transformation {
	final String key;
	final AdvanceGroupItems items;

	BitmapCaptureTransformation(AdvanceGroupItems items, String key) {
		this.items = items;
		this.key = key;
	}

	public String key() {
		return this.key;
	}

	public Bitmap transform(Bitmap bitmap) {
		items.temp = bitmap;
		return bitmap;
	}
}
