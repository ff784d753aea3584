/*
 * Runs on the IntentService worker thread. It asks the scheduler's call-log syncer to prepare a
 * sync and counts the prepared items. When there is at least one, it posts a CalllogNotification
 * with that count and records the time in settings. Nothing is posted or recorded when the syncer
 * is missing or the count is zero.
 */
package com.belvinia.labi.android.push.calllog;

import android.app.IntentService;
import android.content.Intent;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.notice.NotificationCenter;
import com.belvinia.labi.android.sync.calllog.CallLogSyncTask;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.LogUtils;

/**
 * 检查待同步的通话记录，如有则显示通知
 */
public class CalllogNotifyService extends IntentService {

	private final String tag = "CalllogNotifyService";

	public CalllogNotifyService() {
		super("CalllogNotifyService");
	}

	private void checkCalllogs() {
		CallLogSyncTask callLogService = SyncScheduler.getInstance()
				.getCallLogSyncer();
		if (callLogService == null) {
			LogUtils.logError(tag, "callLogService is null");
			return;
		}
		// The count is read from items right after prepareSync, so it reflects that preparation.
		callLogService.prepareSync();
		int toUpload = callLogService.items.size();
		if (toUpload > 0) {
			showCalllogNotification(toUpload);
		}
	}

	private void showCalllogNotification(int count) {
		CalllogNotification notice = new CalllogNotification();
		// The id is the constant -10001, the same on every run.
		notice.setId(10001 * -1);
		notice.setIcon(R.drawable.xige_icon);
		notice.setTitle(LaBiApp.getInstance().getString(
				R.string.sms_contacts_syncing_message2));
		notice.setCount(count);
		NotificationCenter
				.getInstance(LaBiApp.getInstance()).addNotice(notice);
		// The notify time is stored only on the path that actually added a notice.
		LaBiSettings.setCallLogNotifyTime(System.currentTimeMillis());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		this.checkCalllogs();
	}
}
