package com.belvinia.labi.android.sync.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvinia.labi.android.CloudTestSupport;
import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.sync.engine.SyncStatus;
import com.belvinia.labi.android.ui.RestoreMessageActivity;
import com.belvinia.stub.server.SmsActions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * SMS back-up and restore (service 16, SmsService) against the stand-in server: the back-up as
 * the service's SMS observer starts it, the restore from the restore screen (RestoreMessageActivity)
 * and as that screen posts it (an SmsPageInfo with the mode in page, the count in pages, the
 * numbers in items, the days in count).
 */
@RunWith(RobolectricTestRunner.class)
public class SmsBackupTest {
	private static final long DAY = 86400000L;
	private static final String ANN = "13900001111";
	private static final String BOB = "13900002222";

	private CloudTestSupport cloud;

	@Before
	public void setUp() throws Exception {
		cloud = CloudTestSupport.start();
		LaBiSettings.setSmsStatus("1");
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	@Test
	public void backUpSendsTheMessagesThenOnlyTheNewOnes() throws Exception {
		long now = System.currentTimeMillis();
		cloud.startService();
		// Two messages reach the phone: the service's SMS observer backs them up.
		CloudTestSupport.addSms("inbox", ANN, "Lunch at one?", now - 2 * DAY);
		CloudTestSupport.addSms("sent", ANN, "Yes, see you", now - DAY);
		awaitBackUp(0);

		assertEquals("[1 13900001111 Lunch at one?, 2 13900001111 Yes, see you]", cloudMessages().toString());
		assertTrue(LaBiSettings.isMsgSyncResult());
		assertTrue(LaBiSettings.getSmsTime() > 0);

		// A new message reaches the phone: the observer backs up that one alone.
		long last = LaBiSettings.getSmsTime();
		CloudTestSupport.addSms("inbox", BOB, "Call me", now);
		awaitBackUp(last);

		assertEquals("[1 13900001111 Lunch at one?, 1 13900002222 Call me, 2 13900001111 Yes, see you]",
				cloudMessages().toString());
	}

	@Test
	public void restoreByDaysContactsAndCountBringsBackTheChosenMessages() throws Exception {
		long now = System.currentTimeMillis();
		cloud.startService();
		CloudTestSupport.addSms("inbox", ANN, "Old news", now - 30 * DAY);
		CloudTestSupport.addSms("sent", ANN, "Fresh reply", now - DAY);
		CloudTestSupport.addSms("inbox", BOB, "Newest", now - 60000L);
		awaitBackUp(0);
		assertEquals(3, cloudMessages().size());

		// A restore with no day range finds nothing to bring back.
		wipePhone();
		restore(new ArrayList<String>(), 2, 0, 0);
		assertEquals(SyncStatus.RESTORE_NOTHING, SyncScheduler.getInstance().getSmsSyncer().getStatus().getAccount());
		assertEquals("[]", phoneMessages().toString());

		restore(new ArrayList<String>(), 2, 0, 7);
		assertEquals("[1 13900002222 Newest, 2 13900001111 Fresh reply]", phoneMessages().toString());
		assertEquals(SyncStatus.SYNC_SUCCESS, SyncScheduler.getInstance().getSmsSyncer().getStatus().getAccount());

		wipePhone();
		restore(new ArrayList<String>(Arrays.asList(ANN)), 0, 2, 0);
		assertEquals("[1 13900001111 Old news, 2 13900001111 Fresh reply]", phoneMessages().toString());

		wipePhone();
		restore(new ArrayList<String>(Arrays.asList("1", "2")), 1, 1, 0);
		assertEquals("[1 13900002222 Newest]", phoneMessages().toString());
		// The restored messages are known to the cloud: backing up sends none of them again.
		CloudTestSupport.awaitSync(16);
		assertEquals(3, cloudMessages().size());
	}

	@Test
	public void restoreScreenRestoresTheChosenDaysAndRefusesAnUnsupportedOption() throws Exception {
		long now = System.currentTimeMillis();
		cloud.startService();
		CloudTestSupport.addSms("inbox", ANN, "Old news", now - 30 * DAY);
		CloudTestSupport.addSms("inbox", BOB, "Newest", now - 60000L);
		awaitBackUp(0);
		wipePhone();

		RestoreMessageActivity screen = Robolectric.buildActivity(RestoreMessageActivity.class).setup().get();
		try {
			CloudTestSupport.clickText(screen.findViewById(R.id.tableTitleView), screen.getString(R.string.restore_message_day));
			ListView days = (ListView) ((ViewGroup) screen.findViewById(R.id.contentLayout)).getChildAt(0);
			assertEquals(screen.getString(R.string.restore_message_day_option, "14"), days.getAdapter().getItem(0));
			// The "N" option is not supported: the screen says so and restores nothing.
			screen.selectedDayIndex = 1;
			screen.findViewById(R.id.startButton).performClick();
			assertEquals(screen.getString(R.string.not_support_restore_use), ShadowToast.getTextOfLatestToast());
			CloudTestSupport.awaitSync(16);
			assertEquals("[]", phoneMessages().toString());

			// The last 14 days.
			screen.selectedDayIndex = 0;
			screen.findViewById(R.id.startButton).performClick();
			CloudTestSupport.waitFor("restore", () -> !phoneMessages().isEmpty(), 20000);
			CloudTestSupport.awaitSync(16);
			assertEquals("[1 13900002222 Newest]", phoneMessages().toString());
		} finally {
			screen.finish();
		}
	}

	// ------------------------------------------------------------------ helpers

	private static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/** Waits for a back-up after the one at lastBackUp to end. */
	private static void awaitBackUp(long lastBackUp) {
		CloudTestSupport.waitFor("SMS back-up", () -> LaBiSettings.getSmsTime() > lastBackUp, 20000);
		CloudTestSupport.awaitSync(16);
	}

	private static void wipePhone() {
		resolver().delete(Uri.parse("content://sms/"), null, null);
		CloudTestSupport.awaitSync(16);
	}

	/** As RestoreMessageActivity.startRestore posts it. */
	private static void restore(ArrayList<String> items, int mode, int pages, int days) {
		SmsPageInfo info = new SmsPageInfo();
		info.setPages(pages);
		info.setPage(mode);
		info.setItems(items);
		info.setCount(days);
		SyncScheduler.postRestEvent(16, info);
		CloudTestSupport.awaitSync(16);
	}

	/** "box number text" of each message the server keeps, sorted. */
	private List<String> cloudMessages() {
		List<String> out = new ArrayList<String>();
		synchronized (cloud.server.store) {
			for (SmsActions.Sms s : cloud.user().sms.values()) {
				if (!s.deleted) {
					out.add(s.box + " " + s.pnum + " " + s.cont);
				}
			}
		}
		Collections.sort(out);
		return out;
	}

	private static List<String> phoneMessages() {
		return CloudTestSupport.phoneRows(Uri.parse("content://sms/"), "type", "address", "body");
	}
}
