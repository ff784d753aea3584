package com.belvinia.labi.android.ui.widget;

import android.graphics.drawable.BitmapDrawable;

import com.squareup.picasso.Callback;

import com.belvinia.labi.android.team.TeamInfo;

/**
 * Once Picasso reports success, passes the bitmap it has set on the row's image to the TeamInfo,
 * also when it came from the memory cache; load errors are ignored.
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
		callback.setImage(((BitmapDrawable) items.group_image.getDrawable()).getBitmap());
	}
}
