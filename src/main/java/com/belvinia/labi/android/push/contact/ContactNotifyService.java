package com.belvinia.labi.android.push.contact;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.notice.NotificationCenter;
import com.belvinia.labi.android.sync.contact.ContactService;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.ui.LaBiContactSyncActivity;
import com.belvinia.labi.android.utility.LogUtils;

/**
 * Shows a contact notice after a contact sync. Extra "type" = "ContactDel": contacts deleted on
 * the phone were deleted in the cloud too; "SIMContact": the SIM card holds contacts that can be
 * imported. Each notice is shown once, then its setting holds "1".
 */
public class ContactNotifyService extends IntentService
{
	private final String tag = "ContactNotifyService";

	public ContactNotifyService()
	{
		super("ContactNotifyService");
	}

	private void notifyDeletedContacts()
	{
		ContactService contactService = SyncScheduler.getInstance().getContactSyncer();
		if (contactService == null || contactService.deletedList == null || contactService.deletedList.size() == 0)
		{
			return;
		}
		String content = getString(R.string.contact_deleted) + ": " + contactService.deletedList.size();
		showNotification(-10008, content);
		LaBiSettings.setDelContactNotify("1");
	}

	private void notifySimContacts()
	{
		int count = 0;
		Cursor cursor = getContentResolver().query(Uri.parse("content://icc/adn"), null, null, null, null);
		if (cursor != null)
		{
			count = cursor.getCount();
			cursor.close();
		}
		LogUtils.logInfo(tag, "sim contact count:" + count);
		if (count > 0)
		{
			showNotification(-10009, getString(R.string.import_sim_contact) + ": " + count);
			LaBiSettings.setSimContactNotify("1");
		}
	}

	private void showNotification(int id, String content)
	{
		ContactNotification notice = new ContactNotification(content, LaBiContactSyncActivity.class);
		notice.setId(id);
		notice.setIcon(R.drawable.xige_icon);
		notice.setTitle(LaBiApp.getInstance().getString(R.string.notification));
		NotificationCenter.getInstance(LaBiApp.getInstance()).addNotice(notice);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		String type = intent.getStringExtra("type");
		if ("ContactDel".equals(type))
		{
			notifyDeletedContacts();
		} else if ("SIMContact".equals(type))
		{
			notifySimContacts();
		}
	}
}
