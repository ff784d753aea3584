/*
 * Click listener for one call-thread row: it records a manual dial event, then opens the dialer
 * with that row's number.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belvinia.labi.android.utility.analytics.Analytics;

class CallDialClickListener implements View.OnClickListener {

	final CallLogThreadAdapter adapter;
	final String phone;

	CallDialClickListener(CallLogThreadAdapter adapter, String phone) {
		this.adapter = adapter;
		this.phone = phone;
	}

	@Override
	public void onClick(View v) {
		Analytics.trackEvent("call_dial", "start", "manual");

		// ACTION_DIAL only fills in the dialer, so the user still places the call; the activity is
		// reached through the adapter.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		adapter.activity.startActivity(intent);
	}

}
