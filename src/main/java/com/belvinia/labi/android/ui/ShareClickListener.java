/*
 * Starts sharing the app by first recording an analytics start event. It then opens the system
 * chooser for a plain-text send intent carrying the share message.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.content.Intent;
import android.view.View;

import com.belvinia.labi.android.utility.analytics.Analytics;

class ShareClickListener implements View.OnClickListener {
	final ContactDynamicActivity activity;

	ShareClickListener(ContactDynamicActivity act){
		activity=act;
	}
	
	@Override
	public void onClick(View v) {
		Analytics.trackEvent("user_share_labi", "start",
				"");
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT,
				activity.getString(R.string.share_message));
		// Wrapping the intent in a chooser makes the user pick a target each time rather than
		// using a remembered default.
		Intent target = Intent.createChooser(intent,
				activity.getString(R.string.share_title));
		activity.startActivity(target);
	}

}
