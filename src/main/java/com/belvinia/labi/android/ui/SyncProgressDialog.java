/*
 * Progress dialog whose back press only dismisses it, leaving the sync settings screen open.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;

class SyncProgressDialog extends LaBiProgressDialog
{
	final LaBiSyncSettingActivity activity;
	
	SyncProgressDialog(LaBiSyncSettingActivity activity, Context ctx)
	{
		super(ctx);
		this.activity = activity;
	}

	public void onBackPressed()
	{
		dismiss();
	}
}
