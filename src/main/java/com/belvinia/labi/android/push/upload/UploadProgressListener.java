/*
 * Turns cumulative byte counts into whole percentages of the task's contentLength and publishes
 * them.
 */
package com.belvinia.labi.android.push.upload;

class UploadProgressListener implements ProgressListener {

	final UploadTask task;

	UploadProgressListener(UploadTask task) {
		this.task = task;
	}

	@Override
	public void onProgress(long transferred) {
		// For example, 512 of 2048 bytes gives 0.25; times 100 and truncated, that is 25.
		task.updateProgress(new Integer[] { (int) ((transferred / (float) task.contentLength) * 100) });

	}

}
