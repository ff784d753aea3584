/*
 * Item-click listener for call-log search results. It reads the tapped SyncItem from the
 * activity's results list by position, records a manual dial event and opens the dialer with its
 * number.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.belvinia.labi.android.sync.calllog.SyncItem;
import com.belvinia.labi.android.utility.analytics.Analytics;

class CallLogSearchItemListener implements AdapterView.OnItemClickListener {

	final CallLogSearchActivity activity;

	CallLogSearchItemListener(CallLogSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is used as an index into activity.results, because the adapter's getItem
		// returns null.
		String num = ((SyncItem) activity.results.get(position)).getNumber();
		// An entry with no number does nothing, so no event is logged and no dialer opens.
		if (!TextUtils.isEmpty(num)) {
			// 打点：手动点击拨号
			Analytics.trackEvent("call_dial", "start", "manual");

			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
			activity.startActivity(intent);
		}
	}

}
