/*
 * Click listener that opens SyncRuleActivity from the sync settings screen, using that screen as
 * the launching context.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

class OpenSyncRuleListener implements View.OnClickListener 
{
	final LaBiSyncSettingActivity activity;
	
	OpenSyncRuleListener(LaBiSyncSettingActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		Intent intent = new Intent();
		intent.setClass(activity, SyncRuleActivity.class);
		activity.startActivity(intent);
	}
}
