package com.belvinia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.belvinia.labi.android.CloudTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Analytics upload. The app's own facade (utility.analytics.Analytics) has this SDK switched off
 * (isEnabled() is false by design), so the tests call the SDK as an app that embeds it does: events
 * recorded with recordEvent are stored, and the auto-send alarm that setAutoSendEnabled sets fires
 * AutoSendEnableReceiver, which posts them to AppConfig.uploadUrl (logs.example, the stand-in server).
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private CloudTestSupport cloud;

	@After
	public void tearDown() {
		AnalyticsReporter.setAutoSendEnabled(app, false);
		if (cloud != null) {
			cloud.stop();
		}
	}

	/**
	 * Two events, and one without a tag, which the SDK drops; waits until the two are stored. Each
	 * event is stored on a thread of its own, so the second is recorded only once the first is in.
	 */
	private void recordEvents() {
		AnalyticsReporter.setAutoSendEnabled(app, true);
		AnalyticsReporter.recordEvent(app, "contact_backup", "menu", null, 1, false);
		waitForStoredEvents(1);
		AnalyticsReporter.recordEvent(app, "push_text", null, null, 1, false);
		AnalyticsReporter.recordEvent(app, "", null, null, 1, false);
		waitForStoredEvents(2);
	}

	private void waitForStoredEvents(int count) {
		CloudTestSupport.waitFor(count + " stored events", () -> {
			JSONObject stored = DeviceInfo.readJsonFile(app, app.getPackageName() + ".event");
			return stored != null && stored.optJSONArray("event") != null && stored.optJSONArray("event").length() == count;
		}, 10000);
	}

	private void fireAutoSendAlarm() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if ("com.belvinia.gozapanalytics.action.checkAuto".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				alarms.fireAlarm(alarm);
			}
		}
		CloudTestSupport.idle(50);
	}

	/** The tags of the events in the log the server holds. */
	private List<String> uploadedTags() throws Exception {
		CloudTestSupport.waitFor("the uploaded log", () -> {
			synchronized (cloud.server.store) {
				return !cloud.server.store.appLogs.isEmpty();
			}
		}, 20000);
		JSONObject log;
		synchronized (cloud.server.store) {
			log = new JSONObject(cloud.server.store.appLogs.get(0));
		}
		assertEquals("labi_android", log.getJSONObject("header").getString("appkey"));
		assertFalse(log.getJSONObject("header").optString("device_id").isEmpty());
		JSONArray events = log.getJSONObject("body").getJSONArray("event");
		List<String> tags = new ArrayList<String>();
		for (int i = 0; i < events.length(); i++) {
			tags.add(events.getJSONObject(i).getString("tag"));
		}
		return tags;
	}

	@Test
	public void recordedEventsReachTheLogServerWhenTheAutoSendAlarmFires() throws Exception {
		cloud = CloudTestSupport.start();
		recordEvents();
		fireAutoSendAlarm();
		assertEquals(List.of("contact_backup", "push_text"), uploadedTags());
		CloudTestSupport.waitFor("the sent events dropped",
				() -> DeviceInfo.readJsonFile(app, app.getPackageName() + ".event") == null, 10000);
	}

	@Test
	public void eventsOfAFailedUploadAreKeptAndSentNextTime() throws Exception {
		recordEvents();
		// No server is listening yet: the upload fails.
		fireAutoSendAlarm();
		cloud = CloudTestSupport.start();
		fireAutoSendAlarm();
		assertEquals(List.of("contact_backup", "push_text"), uploadedTags());
	}

	@Test
	public void theSameEventRecordedTwiceOnADayIsSentOnceWithBothCounts() throws Exception {
		cloud = CloudTestSupport.start();
		AnalyticsReporter.setAutoSendEnabled(app, true);
		AnalyticsReporter.recordEvent(app, "push_text", null, null, 2, false);
		AnalyticsReporter.recordEvent(app, "push_text", null, null, 3, false);
		CloudTestSupport.waitFor("one stored event counting 5", () -> {
			JSONObject stored = DeviceInfo.readJsonFile(app, app.getPackageName() + ".event");
			return stored != null && stored.optJSONArray("event") != null && stored.optJSONArray("event").length() == 1
					&& stored.optJSONArray("event").optJSONObject(0).optInt("acc") == 5;
		}, 10000);
		fireAutoSendAlarm();
		assertEquals(List.of("push_text"), uploadedTags());
	}

	/** One event, waited for until the event file holds it. */
	private void recordEvent(String tag) {
		AnalyticsReporter.recordEvent(app, tag, null, null, 1, false);
		CloudTestSupport.waitFor("the stored event", () -> {
			JSONObject stored = DeviceInfo.readJsonFile(app, app.getPackageName() + ".event");
			return stored != null && stored.optJSONArray("event") != null;
		}, 10000);
	}

	@Test
	public void eventsOfEverySessionWaitingToUploadAreSentTogether() throws Exception {
		AnalyticsReporter.setMinSendSize(0);
		try {
			// The first session's package cannot be sent: no server is listening yet.
			recordEvent("contact_backup");
			new AnalyticsThread(app, 2).run();
			cloud = CloudTestSupport.start();
			// The next session sends both waiting packages in one log.
			recordEvent("push_text");
			new AnalyticsThread(app, 2).run();
			assertEquals(List.of("contact_backup", "push_text"), uploadedTags());
		} finally {
			AnalyticsReporter.setMinSendSize(1024 * 3);
		}
	}
}
