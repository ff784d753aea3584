package com.belvinia.labi.android.sync.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.provider.CallLog.Calls;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvinia.labi.android.CloudTestSupport;
import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.sync.engine.SyncStatus;
import com.belvinia.labi.android.ui.RestoreCalllogActivity;
import com.belvinia.stub.server.CallLogActions;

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
 * Call log back-up and restore (service 4096, CallLogSyncTask) against the stand-in server: the
 * back-up as the service's call log observer starts it, the restore as the restore screen posts it
 * (RestoreCalllogActivity.startRestoreSync: items, mode, count, days in pageSize) and from the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogBackupTest {
	private static final long DAY = 86400000L;
	private static final String ANN = "13900001111";
	private static final String BOB = "13900002222";

	private CloudTestSupport cloud;

	@Before
	public void setUp() throws Exception {
		cloud = CloudTestSupport.start();
		LaBiSettings.setCrcStatus("1");
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	@Test
	public void backUpSendsTheCallsThenOnlyTheNewOnes() throws Exception {
		long now = System.currentTimeMillis();
		cloud.startService();
		CloudTestSupport.addCall(ANN, Calls.INCOMING_TYPE, 65, now - 2 * DAY);
		CloudTestSupport.addCall(BOB, Calls.MISSED_TYPE, 0, now - DAY);
		awaitBackUp(0);

		assertEquals("[13900001111 1 65, 13900002222 3 0]", cloudCalls().toString());
		assertTrue(LaBiSettings.isCallLogSyncResult());

		long last = LaBiSettings.getCallTime();
		CloudTestSupport.addCall(BOB, Calls.OUTGOING_TYPE, 30, now);
		awaitBackUp(last);

		assertEquals("[13900001111 1 65, 13900002222 2 30, 13900002222 3 0]", cloudCalls().toString());
	}

	@Test
	public void restoreByDaysContactsAndCountBringsBackTheChosenCalls() throws Exception {
		long now = System.currentTimeMillis();
		cloud.startService();
		CloudTestSupport.addCall(ANN, Calls.INCOMING_TYPE, 65, now - 30 * DAY);
		CloudTestSupport.addCall(ANN, Calls.OUTGOING_TYPE, 12, now - DAY);
		CloudTestSupport.addCall(BOB, Calls.MISSED_TYPE, 0, now - 60000L);
		awaitBackUp(0);
		assertEquals(3, cloudCalls().size());

		// A restore with no day range finds nothing to bring back.
		wipePhone();
		restore(new ArrayList<String>(), 2, 0, 0);
		assertEquals(SyncStatus.RESTORE_NOTHING,
				SyncScheduler.getInstance().getCallLogSyncer().getStatus().getAccount());
		assertEquals("[]", phoneCalls().toString());

		// The restore screen: the count list's last row picked, then the day list's "last 14 days"
		// (its third tab).
		RestoreCalllogActivity screen = cloud.open(RestoreCalllogActivity.class, null);
		((ListView) ((ViewGroup) screen.findViewById(R.id.content)).getChildAt(0)).performItemClick(null, 1, 1);
		((ViewGroup) screen.findViewById(R.id.linerlayout)).getChildAt(2).performClick();
		screen.findViewById(R.id.restore_start).performClick();
		assertTrue(screen.isFinishing());
		CloudTestSupport.awaitSync(4096);
		assertEquals("[13900001111 2 12, 13900002222 3 0]", phoneCalls().toString());

		wipePhone();
		restore(new ArrayList<String>(Arrays.asList(ANN)), 0, 0, 0);
		assertEquals("[13900001111 1 65, 13900001111 2 12]", phoneCalls().toString());

		wipePhone();
		restore(new ArrayList<String>(Arrays.asList("1", "2", "3")), 1, 1, 0);
		assertEquals("[13900002222 3 0]", phoneCalls().toString());
		// The restored calls are known to the cloud: backing up sends none of them again.
		CloudTestSupport.awaitSync(4096);
		assertEquals(3, cloudCalls().size());
	}

	@Test
	public void restoreScreenDateTabListsDaysAndRestoresTheDayRowChosen() throws Exception {
		cloud.startService();
		RestoreCalllogActivity screen = Robolectric.buildActivity(RestoreCalllogActivity.class).setup().get();
		try {
			CloudTestSupport.clickText(screen.findViewById(R.id.menu), screen.getString(R.string.dateitem));
			ListView days = (ListView) ((ViewGroup) screen.findViewById(R.id.content)).getChildAt(0);
			assertEquals(screen.getString(R.string.callLogSep, "14"), days.getAdapter().getItem(0));
			// The "N" day row is not supported: choosing it and starting asks for days, restores nothing.
			days.performItemClick(null, 1, 1);
			screen.findViewById(R.id.restore_start).performClick();
			assertEquals(screen.getString(R.string.restore_input_days), ShadowToast.getTextOfLatestToast());
		} finally {
			screen.finish();
		}
	}

	// ------------------------------------------------------------------ helpers

	private static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	private static void wipePhone() {
		resolver().delete(Calls.CONTENT_URI, null, null);
		CloudTestSupport.awaitSync(4096);
	}

	/** As RestoreCalllogActivity.startRestoreSync posts it. */
	private static void restore(ArrayList<String> items, int mode, int count, int days) {
		RestoreParams params = new RestoreParams();
		params.setCount(count);
		params.setMode(mode);
		params.setItems(items);
		params.setPageSize(days);
		SyncScheduler.postRestEvent(4096, params);
		CloudTestSupport.awaitSync(4096);
	}

	/** Waits for a back-up after the one at lastBackUp to end. */
	private static void awaitBackUp(long lastBackUp) {
		CloudTestSupport.waitFor("call log back-up", () -> LaBiSettings.getCallTime() > lastBackUp, 20000);
		CloudTestSupport.awaitSync(4096);
	}

	/** "number type seconds" of each call the server keeps, sorted. */
	private List<String> cloudCalls() {
		List<String> out = new ArrayList<String>();
		synchronized (cloud.server.store) {
			for (CallLogActions.Call c : cloud.user().calls.values()) {
				if (!c.deleted) {
					out.add(c.pnum + " " + c.type + " " + c.duration);
				}
			}
		}
		Collections.sort(out);
		return out;
	}

	private static List<String> phoneCalls() {
		return CloudTestSupport.phoneRows(Calls.CONTENT_URI, Calls.NUMBER, Calls.TYPE, Calls.DURATION);
	}
}
