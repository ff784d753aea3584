/*
 * Click listener that passes the click on to the activity's saveSettings.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class SyncSettingSaveListener implements View.OnClickListener
{
	final LaBiSyncSettingActivity activity;
	
	SyncSettingSaveListener(LaBiSyncSettingActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		activity.saveSettings();
	}
}
