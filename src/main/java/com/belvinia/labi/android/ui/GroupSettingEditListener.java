/*
 * Opens CreateNewGroupActivity for a result with request code 1. It passes the stored group's
 * image, the name and summary currently typed in the fields (which may be unsaved), and the group
 * guid.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

class GroupSettingEditListener implements View.OnClickListener
{
	GroupSettingEditListener(GroupSettingActivity group){
		activity=group;
	}
	public void onClick(View v)
	{
		Intent intent = new Intent();
		intent.putExtra("img", activity.getGroup().getImage());
		intent.putExtra("name", activity.nameView.getText().toString());
		intent.putExtra("summary", activity.summaryView.getText().toString());
		intent.putExtra("advanceGroupGuid", activity.groupGuid);
		intent.setClass(activity, CreateNewGroupActivity.class);
		activity.startActivityForResult(intent,1);
	}
	final GroupSettingActivity activity;
}
