/*
 * Click listener for the settings screen whose handler is empty. The stored activity is never
 * read.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class GroupSettingNoopClickListener implements View.OnClickListener
{
	GroupSettingNoopClickListener(GroupSettingActivity group){
		activity=group;
	}
	public void onClick(View v)
	{
		// nothing to do here
	}
	final GroupSettingActivity activity;
}
