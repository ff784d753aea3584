package com.belvinia.labi.android.push.sms;

import android.app.IntentService;
import android.content.Intent;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.notice.NotificationCenter;
import com.belvinia.labi.android.ui.LaBiApp;

/**
 * Worker service that shows one notice pointing to the default SMS app setting.
 */
public class SMSetDefaultService extends IntentService {

	final private String tag = "SMSNotifyService";

	public SMSetDefaultService() {
		super("SMSNotifyService");
	}



	private void showSetDefaultNotification() {
		SetDefaultNotification notice = new SetDefaultNotification();
		// Fixed id, distinct from the pending-SMS notice (-10004).
		notice.setId(-10016);
		notice.setIcon(R.drawable.ic_launcher);
		notice.setTitle(LaBiApp.getInstance().getString(R.string.app_name));
		NotificationCenter.getInstance(LaBiApp.getInstance()).addNotice(notice);

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		showSetDefaultNotification();
	}


}
