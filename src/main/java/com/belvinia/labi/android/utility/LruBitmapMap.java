/*
 * Access-ordered LinkedHashMap that, once a put pushes it past 30 entries, moves its least
 * recently used bitmap into ImageLoader.softCache as a soft reference and drops it.
 */
package com.belvinia.labi.android.utility;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

class LruBitmapMap extends LinkedHashMap {
	final ImageLoader imageLoader;

	LruBitmapMap(ImageLoader imageLoader, int initialCapacity, float loadFactor, boolean accessOrder) {
		super(initialCapacity, loadFactor, accessOrder);
		this.imageLoader = imageLoader;
	}

	protected boolean removeEldestEntry(Map.Entry eldest) {
		if (size() > 30) {
			ImageLoader.softCache.put(eldest.getKey(), new SoftReference(eldest.getValue()));
			return true;
		}

		return false;
	}
}
