/*
 * Callback that receives a single int status, such as the activation values.
 */
package com.belvinia.labi.android.sync.engine;

public interface SyncListener {
	void onProgress(int status );
}
