package com.belvinia.labi.android.ui.widget;

import com.squareup.picasso.Callback;

import com.belvinia.labi.android.team.TeamInfo;

/**
 * Once Picasso reports success, passes the bitmap captured in items.temp to the TeamInfo; load
 * errors are ignored.
 */
class AdvanceGroupImageCallback implements Callback {
	final TeamInfo callback;
	final AdvanceGroupItems items;

	AdvanceGroupImageCallback(AdvanceGroupItems items,
			TeamInfo team) {
		this.items = items;
		callback = team;
	}

	public void onError() {
	}

	public void onSuccess() {
		callback.setImage(items.temp);
	}
}
