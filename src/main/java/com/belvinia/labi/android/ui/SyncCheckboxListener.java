/*
 * Click listener that copies the autoSyncBox checked state into setSyncMmsOnWifi on every click,
 * so the stored flag follows the box.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.account.LaBiSettings;

class SyncCheckboxListener implements View.OnClickListener
{
	final LaBiSyncSettingActivity activity;
	
	SyncCheckboxListener(LaBiSyncSettingActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		if(activity.autoSyncBox.isChecked())
		{
			LaBiSettings.setSyncMmsOnWifi(true);
		}else
		{
			LaBiSettings.setSyncMmsOnWifi(false);
		}
	}
}
