package com.belvinia.labi.android.ui;

import android.view.View;

/**
 * A tap anywhere on the push mask closes it.
 */
class PushMaskClickListener implements View.OnClickListener {

	final LaBiPushMaskActivity activity;

	PushMaskClickListener(LaBiPushMaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
