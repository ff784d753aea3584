/*
 * Click listener that stores the wifiOnlyBox checked state through setSyncPhotoOnWifi on every
 * click: true when checked, false otherwise.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.account.LaBiSettings;

class SyncSecondCheckboxListener implements android.view.View.OnClickListener
{
	final LaBiSyncSettingActivity activity;
	
	SyncSecondCheckboxListener(LaBiSyncSettingActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		if(activity.wifiOnlyBox.isChecked())
		{
			LaBiSettings.setSyncPhotoOnWifi(true);
		}else
		{
			LaBiSettings.setSyncPhotoOnWifi(false);
		}
	}
}
