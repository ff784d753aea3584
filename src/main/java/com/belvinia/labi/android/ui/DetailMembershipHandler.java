/*
 * Handles every message the same way, whatever its what value. If the service holds no membership
 * info and the activity has no data yet, it shows a failure toast and finishes; otherwise it
 * redraws the table.
 */
package com.belvinia.labi.android.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.LaBiService;

class DetailMembershipHandler extends Handler {
	final DetailMembershipActivity activity;
	DetailMembershipHandler(DetailMembershipActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (LaBiService.instance.getMembershipInfo() == null && !activity.hasData) {
			Toast.makeText(activity, PushOpener.getString(R.string.get_membership_detail_failed),
					Toast.LENGTH_LONG).show();
			activity.finish();
		} else {
			activity.refreshTable();
		}
	}
}
