/*
 * Clickable text span that, when tapped, starts SetPersonInfoActivity from the owning
 * CreateGroupInfoActivity. It uses an explicit intent with no extras, and nothing is returned to
 * the activity.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

//个人资料链接点击监听器
class CreateGroupInfoAgreementSpan extends ClickableSpan {
	final CreateGroupInfoActivity activity;
	CreateGroupInfoAgreementSpan(CreateGroupInfoActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View widget) {
		Intent in = new Intent();
		in.setClass(activity, SetPersonInfoActivity.class);
		activity.startActivity(in);

	}
}
