/*
 * Runnable that empties its ImageLoader's memory and soft caches when run.
 */
package com.belvinia.labi.android.utility;

class ClearCacheRunnable implements Runnable {
	final ImageLoader loader;

	ClearCacheRunnable(ImageLoader loader) {
		this.loader = loader;
	}

	public void run() {
		this.loader.clearCache();
	}
}
