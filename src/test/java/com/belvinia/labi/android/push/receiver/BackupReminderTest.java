package com.belvinia.labi.android.push.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.telephony.TelephonyManager;

import com.belvinia.labi.android.CloudTestSupport;
import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.notice.Notice;
import com.belvinia.labi.android.notice.NotificationCenter;
import com.belvinia.labi.android.push.calllog.CalllogNotification;
import com.belvinia.labi.android.push.calllog.CalllogNotifyService;
import com.belvinia.labi.android.push.sms.SMSNotifyService;
import com.belvinia.labi.android.push.sms.SmsNotification;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reminders of messages and calls not backed up: with SMS or call log back-up off, an
 * incoming SMS (SMSReceiver) or the end of a call (CalllogReceiver) starts the notice service,
 * which counts what a back-up would send and adds one notice; not again within the period.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupReminderTest {
	private CloudTestSupport cloud;
	private Application app;
	private int notifyCountBefore;

	@Before
	public void setUp() throws Exception {
		cloud = CloudTestSupport.start();
		app = RuntimeEnvironment.getApplication();
		notifyCountBefore = NotificationCenter.getInstance(app).getNotifyCount();
	}

	@After
	public void tearDown() {
		// The notice centre is a process-wide single: leave it as the test found it.
		NotificationCenter center = NotificationCenter.getInstance(app);
		center.getNotices().removeIf(n -> n instanceof SmsNotification || n instanceof CalllogNotification);
		center.getPendingNotices().removeIf(n -> n instanceof SmsNotification || n instanceof CalllogNotification);
		center.setNotifyCount(notifyCountBefore);
		cloud.stop();
	}

	@Test
	public void pendingSmsAndCallsRaiseOneNoticeEach() {
		int noticesBefore = NotificationCenter.getInstance(app).getNotices().size();
		ContentValues sms = new ContentValues();
		sms.put("address", "13900001111");
		sms.put("body", "Lunch at one?");
		sms.put("date", System.currentTimeMillis());
		sms.put("type", 1);
		app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
		for (int i = 0; i < 2; i++) {
			ContentValues call = new ContentValues();
			call.put(Calls.NUMBER, "1390000222" + i);
			call.put(Calls.TYPE, Calls.INCOMING_TYPE);
			call.put(Calls.DATE, System.currentTimeMillis());
			app.getContentResolver().insert(Calls.CONTENT_URI, call);
		}

		// A call still ringing checks nothing; its end does.
		new CalllogReceiver().onReceive(app, phoneState(TelephonyManager.EXTRA_STATE_RINGING));
		assertNull(started(CalllogNotifyService.class));
		new CalllogReceiver().onReceive(app, phoneState(TelephonyManager.EXTRA_STATE_IDLE));
		run(CalllogNotifyService.class, started(CalllogNotifyService.class));
		CloudTestSupport.waitFor("call log notice", () -> LaBiSettings.getCallLogNotifyTime() > 0, 10000);

		new SMSReceiver().onReceive(app, new Intent("android.provider.Telephony.SMS_RECEIVED"));
		run(SMSNotifyService.class, started(SMSNotifyService.class));
		CloudTestSupport.waitFor("SMS notice", () -> LaBiSettings.getSmsNotifyTime() > 0, 10000);

		List<String> shown = new ArrayList<String>();
		List<?> notices = NotificationCenter.getInstance(app).getNotices();
		for (Object n : notices.subList(noticesBefore, notices.size())) {
			shown.add(((Notice) n).getSummary());
		}
		assertEquals("[" + app.getString(R.string.calllog_notification, 2) + ", " + app.getString(R.string.push_msg_sms_ex, 1) + "]",
				shown.toString());

		// Within the period there is no second reminder.
		new CalllogReceiver().onReceive(app, phoneState(TelephonyManager.EXTRA_STATE_IDLE));
		new SMSReceiver().onReceive(app, new Intent("android.provider.Telephony.SMS_RECEIVED"));
		assertNull(started(CalllogNotifyService.class));
		assertNull(started(SMSNotifyService.class));
	}

	private static Intent phoneState(String state) {
		return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
	}

	/** The intent that started that service since the last look, if any (others are dropped). */
	private Intent started(Class<? extends Service> type) {
		Intent found = null;
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
				found = i;
			}
		}
		return found;
	}

	/** Starts the service as Android would for that intent. */
	private static <T extends Service> void run(Class<T> type, Intent intent) {
		assertNotNull("not started: " + type.getSimpleName(), intent);
		Robolectric.buildService(type, intent).create().startCommand(0, 1);
	}
}
