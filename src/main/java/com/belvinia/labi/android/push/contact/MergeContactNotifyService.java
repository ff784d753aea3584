package com.belvinia.labi.android.push.contact;

import android.app.IntentService;
import android.content.Intent;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.notice.NotificationCenter;
import com.belvinia.labi.android.sync.contact2.DuplicateContactFinder;
import com.belvinia.labi.android.ui.ContactDuplicateActivity;
import com.belvinia.labi.android.ui.LaBiApp;

import java.util.ArrayList;

/**
 * After a contact sync, looks for duplicate contacts and, if there are any, shows a notice that
 * opens the duplicate merge screen. Shown once, then the merge notify setting holds "1".
 */
public class MergeContactNotifyService extends IntentService
{
	public MergeContactNotifyService()
	{
		super("MergeContactNotifyService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		ArrayList duplicates = new DuplicateContactFinder(LaBiApp.getInstance()).findDuplicates();
		if (duplicates != null && duplicates.size() > 0)
		{
			String content = String.format(getString(R.string.contact_sync_merge_duplicate_contact_message),
					duplicates.size());
			ContactNotification notice = new ContactNotification(content, ContactDuplicateActivity.class);
			notice.setId(-10010);
			notice.setIcon(R.drawable.xige_icon);
			notice.setTitle(LaBiApp.getInstance().getString(R.string.notification));
			NotificationCenter.getInstance(LaBiApp.getInstance()).addNotice(notice);
			LaBiSettings.setMergeContactNotify("1");
		}
	}
}
