/*
 * Click listener that finishes the member rule web page activity when clicked.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class WebBrowseBackListener implements View.OnClickListener
{
	final MemberRuleWebBrowseActivity activity;
	
	WebBrowseBackListener(MemberRuleWebBrowseActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		activity.finish();
	}
}
