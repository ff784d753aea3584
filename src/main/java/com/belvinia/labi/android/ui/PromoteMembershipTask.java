package com.belvinia.labi.android.ui;

import android.os.AsyncTask;

import com.belvinia.labi.android.push.service.LaBiService;

/**
 * Fetches the user's membership and the membership levels off the UI thread, then has the promote
 * screen refresh its table through its handler.
 */
class PromoteMembershipTask extends AsyncTask {
	final PromoteMembershipActivity activity;

	PromoteMembershipTask(PromoteMembershipActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		LaBiService.instance.getUserMembership();
		activity.deviceStats = LaBiService.instance.getMembershipFeature();
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		activity.handler.sendEmptyMessage(0);
	}
}
