/*
 * Background thread that sends the activity's five sync flags to the service as strings, with null
 * in the third position. The flags are read when run starts.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.push.service.LaBiService;

class SyncSettingUploadThread extends Thread
{
	final LaBiSyncSettingActivity activity;
	
	SyncSettingUploadThread(LaBiSyncSettingActivity activity)
	{
		this.activity = activity;
	}
	
	public void run()
	{
		LaBiService.instance.sendSyncSettings(String.valueOf(activity.contactsOn), 
				String.valueOf(activity.photoOn), 
				null, 
				String.valueOf(activity.videoOn), 
				String.valueOf(activity.musicOn), 
				String.valueOf(activity.docOn));
	}
}
