package com.belvinia.labi.android.push.sms;

import android.app.IntentService;
import android.content.Intent;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.notice.NotificationCenter;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.sync.sms.SmsService;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.LogUtils;

/**
 * Worker service that shows one notice with the number of SMS that SmsService lists for upload
 * after a reload. Nothing is shown when the service is missing or the list is empty.
 */
public class SMSNotifyService extends IntentService {

	final private String tag = "SMSNotifyService";

	public SMSNotifyService() {
		super("SMSNotifyService");
	}


	/**
	 * The list is reloaded before counting, so the count reflects the current state rather than an
	 * earlier load.
	 */
	private void notifyPendingSms() {
		SmsService smsService = SyncScheduler.getInstance().getSmsSyncer();
		if (smsService == null) {
			LogUtils.logError(tag, "smsService is null");
		} else {
			smsService.prepareSync();
			int size = smsService.items.size();
			LogUtils.logInfo(tag, "sms size is:" + size);
			if (size > 0) {
				// Only a non-zero count raises a notice and updates the stored notify time.
				showNotification(size);
			}
		}
	}

	private void showNotification(int count) {
		SmsNotification notice = new SmsNotification();
		// Fixed id; the set-default notice uses -10016, so keep the two different.
		notice.setId(-10004);
		notice.setIcon(R.drawable.ic_launcher);
		notice.setTitle(LaBiApp.getInstance().getString(R.string.app_name));
		notice.setCount(count);
		NotificationCenter.getInstance(LaBiApp.getInstance()).addNotice(notice);
		// Recorded only after the notice was handed to NotificationCenter.
		LaBiSettings.setSmsNotifyTime(System.currentTimeMillis());

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		notifyPendingSms();
	}


}
