/*
 * In the background, asks the running LaBiService for the user's membership and then its features.
 * Any exception is printed and ends the task.
 */
package com.belvinia.labi.android.ui;

import android.os.AsyncTask;

import com.belvinia.labi.android.push.service.LaBiService;

class ServiceRestartTask extends AsyncTask {
	final PayWebBrowseActivity activity;

	ServiceRestartTask(final PayWebBrowseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			LaBiService.instance.getUserMembership();
			LaBiService.instance.getMembershipFeature();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
