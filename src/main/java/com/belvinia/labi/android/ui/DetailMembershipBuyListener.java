/*
 * Opens BuyMembershipActivity only once the activity's dataMap is loaded, with no extras. While
 * dataMap is null, the click only shows the membership-detail failure toast.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;

class DetailMembershipBuyListener implements
	View.OnClickListener {
	final DetailMembershipActivity activity;
	DetailMembershipBuyListener(DetailMembershipActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		if(activity.dataMap != null)
		{
			Intent intent = new Intent();
			intent.setClass(activity, BuyMembershipActivity.class);
			activity.startActivity(intent);
		}
		else
		{
			Toast.makeText(activity, PushOpener.getString(R.string.get_membership_detail_failed),
					Toast.LENGTH_LONG).show();
		}
		
	}
}
