/*
 * Records a manual dial event, then opens the system dialer prefilled with the row's number.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belvinia.labi.android.utility.analytics.Analytics;

class DialClickListener implements View.OnClickListener {
    final CalllogAdapter adapter;
    final String number;
    DialClickListener(CalllogAdapter adapter, String number) {
        this.adapter = adapter;
        this.number = number;
    }
    public void onClick(View v) {
        Analytics.trackEvent("call_dial", "start",
                "manual");
        // ACTION_DIAL only shows the number in the dialer and the user still places the call, so
        // no call permission is needed.
        Intent intent = new Intent(
                Intent.ACTION_DIAL,
                Uri.parse("tel:" + number));
        adapter.activity.startActivity(intent);
    }
}
