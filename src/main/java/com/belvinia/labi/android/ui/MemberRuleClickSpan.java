/*
 * Clickable text span on the membership screen that opens MemberRuleWebBrowseActivity when tapped.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

class MemberRuleClickSpan extends ClickableSpan {

	final BuyMembershipActivity activity;

	MemberRuleClickSpan(BuyMembershipActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, MemberRuleWebBrowseActivity.class);
		activity.startActivity(intent);
	}

}
