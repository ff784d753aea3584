/*
 * Callback that receives the cumulative number of bytes written so far.
 */
package com.belvinia.labi.android.push.upload;

public interface ProgressListener {
	void onProgress(long transferred);
}
