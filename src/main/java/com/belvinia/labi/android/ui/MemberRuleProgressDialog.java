/*
 * Progress dialog whose back press dismisses it through the activity and then finishes that
 * activity, so backing out of loading also leaves the rule page.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.MyProgressDialog;

class MemberRuleProgressDialog extends MyProgressDialog
{
	final MemberRuleWebBrowseActivity activity;
	
	MemberRuleProgressDialog(MemberRuleWebBrowseActivity activity, Context context)
	{
		super(context);
		this.activity = activity;
	}

	public void onBackPressed()
	{
		activity.dismissProgressDialog();
		activity.finish();
	}
}
