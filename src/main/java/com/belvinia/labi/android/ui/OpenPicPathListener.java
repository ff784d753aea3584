/*
 * Click listener that opens SetPicPathActivity from the sync settings screen, using that screen as
 * the launching context.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

class OpenPicPathListener implements View.OnClickListener 
{
	final LaBiSyncSettingActivity activity;
	
	OpenPicPathListener(LaBiSyncSettingActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		Intent intent = new Intent();
		intent.setClass(activity, SetPicPathActivity.class);
		activity.startActivity(intent);
	}
}
