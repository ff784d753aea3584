/*
 * Callback that receives the shared DownloadInfo after each state or progress change a
 * DownloadTask reports.
 */
package com.belvinia.labi.android.download;

public interface DownloadListener {
	public void onDownloadChanged(DownloadInfo d);
}
