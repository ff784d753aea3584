package com.belvinia.labi.android.sync.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinia.labi.android.CloudTestSupport;
import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.ui.CalendarRestoreActivity;
import com.belvinia.labi.android.ui.LaBiCalendarSyncActivity;
import com.belvinia.stub.server.CalendarActions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Calendar back-up and restore (service 1048576, CalendarService with CalendarDao) against the
 * stand-in server, started where the app starts them: the status item of the calendar screen
 * (LaBiCalendarSyncActivity) and the calendar restore screen (CalendarRestoreActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarBackupTest {
	/** A month from now, and two years ago. */
	private static final long NEXT_MONTH = System.currentTimeMillis() + 30 * 86400000L;
	private static final long TWO_YEARS_AGO = System.currentTimeMillis() - 2 * 365 * 86400000L;

	private CloudTestSupport cloud;
	private long calendarId;

	@Before
	public void setUp() throws Exception {
		cloud = CloudTestSupport.start();
		// The phone's own calendar, there before the app starts.
		ContentValues c = new ContentValues();
		c.put(Calendars.NAME, "Personal");
		c.put(Calendars.CALENDAR_DISPLAY_NAME, "Personal");
		c.put(Calendars.OWNER_ACCOUNT, "alice@mail.example");
		c.put(Calendars.ACCOUNT_NAME, "alice@mail.example");
		c.put(Calendars.ACCOUNT_TYPE, "LOCAL");
		calendarId = ContentUris.parseId(resolver().insert(Calendars.CONTENT_URI, c));
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	@Test
	public void backUpFromTheCalendarScreenSendsEveryEventAndLaterChanges() throws Exception {
		long dentist = addEvent("Dentist", NEXT_MONTH, 15);
		long lunch = addEvent("Team lunch", NEXT_MONTH + 86400000L, 0);
		cloud.startService();
		CloudTestSupport.awaitSync(256);

		// The calendar screen offers to switch calendar back-up on; that backs up at once.
		LaBiCalendarSyncActivity screen = cloud.open(LaBiCalendarSyncActivity.class, null);
		TextView button = (TextView) screen.findViewById(R.id.sync_action_button);
		assertEquals(screen.getString(R.string.sync_open), button.getText().toString());
		button.performClick();
		awaitCalendarSync();

		assertEquals("[Dentist 15, Team lunch]", cloudEvents().toString());
		assertEquals("1", LaBiSettings.getCalendarSyncMode());
		assertTrue(LaBiSettings.isCalendarSyncResult());
		// The status item shows when the last back-up was.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.sync_time).getVisibility());
		assertTrue(LaBiSettings.getCalendarTime() > 0);

		// The user renames one event and deletes the other, then syncs again.
		ContentValues rename = new ContentValues();
		rename.put(Events.TITLE, "Dentist (moved)");
		resolver().update(ContentUris.withAppendedId(Events.CONTENT_URI, dentist), rename, null, null);
		resolver().delete(ContentUris.withAppendedId(Events.CONTENT_URI, lunch), null, null);
		SyncScheduler.postEventWithFlags(1048576, 17, 0);
		awaitCalendarSync();

		assertEquals("[Dentist (moved) 15]", cloudEvents().toString());
	}

	@Test
	public void anEventAddedAfterTheLastBackedUpOneWasDeletedIsBackedUp() throws Exception {
		addEvent("Dentist", NEXT_MONTH, 15);
		long lunch = addEvent("Team lunch", NEXT_MONTH + 86400000L, 0);
		cloud.startService();
		CloudTestSupport.awaitSync(256);
		SyncScheduler.postEventWithFlags(1048576, 17, 0);
		awaitCalendarSync();
		assertEquals("[Dentist 15, Team lunch]", cloudEvents().toString());

		// The user deletes the lunch and adds a new event, then syncs again.
		resolver().delete(ContentUris.withAppendedId(Events.CONTENT_URI, lunch), null, null);
		addEvent("Gym", NEXT_MONTH + 2 * 86400000L, 0);
		SyncScheduler.postEventWithFlags(1048576, 17, 0);
		awaitCalendarSync();

		assertEquals("[Dentist 15, Gym]", cloudEvents().toString());
	}

	@Test
	public void restoreOnTheRestoreScreenBringsBackTheBackedUpEvents() throws Exception {
		addEvent("Dentist", NEXT_MONTH, 15);
		addEvent("Old trip", TWO_YEARS_AGO, 0);
		cloud.startService();
		CloudTestSupport.awaitSync(256);
		// "Sync now" on the calendar screen backs them up.
		SyncScheduler.postEventWithFlags(1048576, 17, 0);
		awaitCalendarSync();
		assertEquals("[Dentist 15, Old trip]", cloudEvents().toString());

		// The phone loses its events.
		resolver().delete(asSyncAdapter(Events.CONTENT_URI), Events.CALENDAR_ID + "=" + calendarId, null);
		assertEquals("[]", phoneEvents().toString());

		// The restore screen shows the events on the phone and those in the cloud from two weeks
		// ago on; the range "all" counts both.
		CalendarRestoreActivity screen = cloud.open(CalendarRestoreActivity.class, null);
		CloudTestSupport.waitFor("cloud count", () -> "1".equals(text(screen, R.id.txt_cloud_calendar_backup_count_date)),
				10000);
		assertEquals("0", text(screen, R.id.txt_cloud_calendar_backup_count_now));
		screen.findViewById(R.id.rl_restore_layout).performClick();
		ListView ranges = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		assertEquals(screen.getString(R.string.cr_range_all), ranges.getAdapter().getItem(4));
		ranges.performItemClick(null, 4, 4);
		CloudTestSupport.waitFor("cloud count of all", () -> "2".equals(text(screen, R.id.txt_cloud_calendar_backup_count_date)),
				10000);

		screen.findViewById(R.id.btn_restore).performClick();
		assertTrue(screen.isFinishing());
		awaitCalendarSync();

		assertEquals("[Dentist 15, Old trip]", phoneEvents().toString());
	}

	// ------------------------------------------------------------------ helpers

	private static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	private static Uri asSyncAdapter(Uri uri) {
		return uri.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").build();
	}

	/** An event an hour long, as the phone's calendar app saves it, with a reminder unless 0. */
	private long addEvent(String title, long start, int reminderMinutes) {
		ContentValues e = new ContentValues();
		e.put(Events.CALENDAR_ID, calendarId);
		e.put(Events.TITLE, title);
		e.put(Events.DTSTART, start);
		e.put(Events.DTEND, start + 3600000L);
		e.put(Events.EVENT_TIMEZONE, "UTC");
		long id = ContentUris.parseId(resolver().insert(Events.CONTENT_URI, e));
		if (reminderMinutes != 0) {
			ContentValues r = new ContentValues();
			r.put(Reminders.EVENT_ID, id);
			r.put(Reminders.MINUTES, reminderMinutes);
			r.put(Reminders.METHOD, Reminders.METHOD_ALERT);
			resolver().insert(Reminders.CONTENT_URI, r);
		}
		return id;
	}

	/**
	 * Waits until no calendar sync event is queued or running, and none comes for a second and a
	 * half (an event is due a second after it is posted; a back-up posts a download after it).
	 */
	private static void awaitCalendarSync() {
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 60000;
		while (System.currentTimeMillis() - quietSince < 1500) {
			assertTrue("calendar sync still running after 60 s", System.currentTimeMillis() < end);
			CloudTestSupport.idle(50);
			if (SyncScheduler.getInstance().findEventByType(1048576) != null) {
				quietSince = System.currentTimeMillis();
			}
		}
	}

	/** "Title minutes" of each event the server keeps (minutes of its reminder, if any), sorted. */
	private List<String> cloudEvents() {
		List<String> out = new ArrayList<String>();
		synchronized (cloud.server.store) {
			for (CalendarActions.Event e : cloud.user().calendar.values()) {
				if (!e.deleted) {
					Matcher offset = Pattern.compile("<reminder>.*<offset>(\\d+)</offset>").matcher(e.body);
					out.add(e.field("title") + (offset.find() ? " " + offset.group(1) : ""));
				}
			}
		}
		Collections.sort(out);
		return out;
	}

	/** "Title minutes" of each event in the phone's calendar, sorted. */
	private List<String> phoneEvents() {
		List<String> out = new ArrayList<String>();
		Cursor c = resolver().query(Events.CONTENT_URI, new String[] { Events._ID, Events.TITLE },
				Events.CALENDAR_ID + "=" + calendarId + " AND deleted=0", null, null);
		try {
			while (c.moveToNext()) {
				Cursor r = resolver().query(Reminders.CONTENT_URI, new String[] { Reminders.MINUTES },
						Reminders.EVENT_ID + "=" + c.getLong(0), null, null);
				try {
					out.add(c.getString(1) + (r.moveToFirst() ? " " + r.getInt(0) : ""));
				} finally {
					r.close();
				}
			}
		} finally {
			c.close();
		}
		Collections.sort(out);
		return out;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
