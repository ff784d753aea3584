/*
 * Progress dialog for the settings screen in which back only dismisses the dialog. The superclass
 * back handling is never called, and the stored activity is not read.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;

class GroupSettingProgressDialog extends LaBiProgressDialog
{
	GroupSettingProgressDialog(GroupSettingActivity group, Context view)
	{
		super(view);
		activity=group;
	}
	final GroupSettingActivity activity;
	@Override
	public void onBackPressed()
	{
		dismiss();
	}
}
