/*
 * Handler for sync settings replies. On the 1007 event it reports save success or failure and then
 * calls navigateByMode. On 1008 it closes the screen, and the primary object event refreshes the
 * toggles. Every override runs the base handling first.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.os.Message;
import android.widget.Toast;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.service.BaseMessageHandler;

class SyncSettingHandler extends BaseMessageHandler
{
	final LaBiSyncSettingActivity activity;
	
	SyncSettingHandler(LaBiSyncSettingActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	protected void onEvent1006()
	{
		super.onEvent1006();
	}

	@Override
	protected void onEvent1007(Message msg)
	{
		super.onEvent1007(msg);
		// arg1 0 means success and 1 means failure; any other value gets only the base handling.
		switch(msg.arg1)
		{
		case 0:
			activity.dismissSaveProgress();
			Toast.makeText(activity, activity.getString(R.string.sync_setting_save_successfully), Toast.LENGTH_LONG).show();
			// The flags are persisted only on success, each stored in its string form. The mapping
			// is contactsOn to Cnt, photoOn to Sms, videoOn to Crc, musicOn to Cal and docOn to
			// Pic status.
			LaBiSettings.setCntStatus((new StringBuilder()).append(activity.contactsOn).toString());
			LaBiSettings.setSmsStatus((new StringBuilder()).append(activity.photoOn).toString());
			LaBiSettings.setCrcStatus((new StringBuilder()).append(activity.videoOn).toString());
			LaBiSettings.setCalStatus((new StringBuilder()).append(activity.musicOn).toString());
			LaBiSettings.setPicStatus((new StringBuilder()).append(activity.docOn).toString());
			activity.navigateByMode();
			break;
			
		case 1:
			activity.dismissSaveProgress();
			// On failure the stored statuses keep their previous values.
			Toast.makeText(activity, activity.getString(R.string.sync_setting_save_failed), Toast.LENGTH_LONG).show();
			activity.navigateByMode();
			break;
		}
	}

	@Override
	protected void onEvent1008(Message msg)
	{
		super.onEvent1008(msg);
		activity.finish();
	}

	@Override
	protected void onPrimaryObjectEvent()
	{
		super.onPrimaryObjectEvent();
		activity.refreshToggles();
	}
}
