package com.belvinia.labi.android.push.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.belvinia.labi.android.CloudTestSupport;
import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.notice.Notice;
import com.belvinia.labi.android.notice.NotificationCenter;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.sync.engine.SyncScheduler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The calendar reminder notice: after a contact sync SyncScheduler starts CalendarNotifyService, which
 * sets an alarm for ten o'clock tomorrow; CalendarNotifyReceiver then puts the notice up.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarNoticeTest {
	private static final String CALENDAR_NOTIFY = "com.belvinia.labi.android.intent.action.CALENDAR_NOTIFY";

	private CloudTestSupport cloud;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		cloud = CloudTestSupport.start();
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	@Test
	public void contactSyncSetsTheNoticeForTomorrowTenOnceAndTheAlarmPutsItUp() throws Exception {
		cloud.startService();
		// "Sync now" on the contact screen.
		SyncScheduler.postEventWithFlags(256, 17, 0);
		CloudTestSupport.awaitSync(256);

		// Android runs the service the engine started.
		Intent started = startedService(CalendarNotifyService.class);
		assertNotNull("CalendarNotifyService not started", started);
		Robolectric.buildIntentService(CalendarNotifyService.class, started).create().handleIntent();

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = null;
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			if (CALENDAR_NOTIFY.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				alarm = a;
			}
		}
		assertNotNull("no calendar notice alarm", alarm);
		Calendar tomorrowTen = Calendar.getInstance();
		tomorrowTen.add(Calendar.DAY_OF_MONTH, 1);
		tomorrowTen.set(Calendar.HOUR_OF_DAY, 10);
		tomorrowTen.set(Calendar.MINUTE, 0);
		tomorrowTen.set(Calendar.SECOND, 0);
		tomorrowTen.set(Calendar.MILLISECOND, 0);
		assertEquals(tomorrowTen.getTimeInMillis(), alarm.getTriggerAtMs());
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());

		// Set once: the next contact sync does not set it again.
		SyncScheduler.postEventWithFlags(256, 17, 0);
		CloudTestSupport.awaitSync(256);
		assertNull(startedService(CalendarNotifyService.class));

		// At ten the alarm goes off: the notice is up and the data service is started.
		List<Notice> before = new ArrayList<Notice>(NotificationCenter.getInstance(app).getNotices());
		alarms.fireAlarm(alarm);
		CloudTestSupport.idle(100);
		List<Notice> added = new ArrayList<Notice>(NotificationCenter.getInstance(app).getNotices());
		added.removeAll(before);
		assertEquals(1, added.size());
		assertTrue(added.get(0) instanceof CalendarNotification);
		assertEquals(-10007, added.get(0).getId());
		assertEquals(app.getString(R.string.front_title_calendar), added.get(0).getTitle());
		assertNotNull(startedService(LaBiService.class));
	}

	/** The last start of that service the app asked for since the last call, or null. */
	private Intent startedService(Class<?> service) {
		Intent found = null;
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (i.getComponent() != null && service.getName().equals(i.getComponent().getClassName())) {
				found = i;
			}
		}
		return found;
	}
}
