/*
 * Selects how ImageLoader.forceDownload fetches an image and binds it to its view.
 */
package com.belvinia.labi.android.utility;

public enum DownloadMode {
	NO_ASYNC_TASK, NO_DOWNLOADED_DRAWABLE, CORRECT;
}
