package com.belvinia.labi.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinia.labi.android.CloudTestSupport;
import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.sync.calllog.SyncItem;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.stub.server.CallLogActions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The cloud call log screens against the stand-in server, after a back-up: the list of numbers
 * (LaBiCalllogSyncActivity), search (CallLogSearchActivity) and one number's calls with its
 * delete (CallLogThreadActivity), whose deletion the next sync carries to the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogCloudBrowseTest {
	private static final String ANN = "13900001111";
	private static final String BOB = "13900002222";

	private CloudTestSupport cloud;

	@Before
	public void setUp() throws Exception {
		cloud = CloudTestSupport.start();
		LaBiSettings.setCrcStatus("1");
		LaBiCalllogSyncActivity.items.clear();
		LaBiCalllogSyncActivity.pendingCount = 0;
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	@Test
	@Config(qualifiers = "h640dp") // both rows fit below the 48dp title bar, where the tap lands
	public void browseSearchAndDeleteTheCloudCallLog() throws Exception {
		long now = System.currentTimeMillis();
		cloud.startService();
		CloudTestSupport.addCall(ANN, Calls.INCOMING_TYPE, 65, now - 86400000L);
		CloudTestSupport.addCall(ANN, Calls.OUTGOING_TYPE, 12, now - 3600000L);
		CloudTestSupport.addCall(BOB, Calls.MISSED_TYPE, 0, now - 60000L);
		CloudTestSupport.waitFor("call log back-up", () -> LaBiSettings.getCallTime() > 0, 20000);
		CloudTestSupport.awaitSync(4096);

		// The cloud call log lists each number once, newest first, with its number of calls.
		LaBiCalllogSyncActivity list = cloud.open(LaBiCalllogSyncActivity.class, new Intent());
		list.onHeaderRefresh(null);
		CloudTestSupport.waitFor("cloud call log", () -> LaBiCalllogSyncActivity.items.size() == 2, 10000);
		assertEquals("[13900002222 1, 13900001111 2]", threads().toString());
		// A tap on the second row, where its number shows, opens that number's calls (below).
		tap(list.listView.getChildAt(1).findViewById(R.id.nickname));
		Intent openThread = shadowOf(list).getNextStartedActivity();
		assertEquals(ANN, openThread == null ? null : openThread.getStringExtra("number"));

		// Search by part of a number; a key that matches nothing closes the search screen.
		CallLogSearchActivity search = cloud.open(CallLogSearchActivity.class, new Intent().putExtra("search", "1111"));
		CloudTestSupport.waitFor("search", () -> search.results != null, 10000);
		assertEquals("[13900001111 2 12, 13900001111 1 65]", calls(search.results).toString());
		assertEquals(2, search.itemCount);
		CallLogSearchActivity none = cloud.open(CallLogSearchActivity.class, new Intent().putExtra("search", "555"));
		CloudTestSupport.waitFor("empty search closes", none::isFinishing, 10000);
		assertEquals(null, none.results);

		// One number's calls, then "delete" on its menu, confirmed.
		CallLogThreadActivity thread = cloud.open(CallLogThreadActivity.class, openThread);
		CloudTestSupport.waitFor("calls of the number", () -> thread.results != null, 10000);
		assertEquals("[13900001111 2 12, 13900001111 1 65]", calls(thread.results).toString());
		new ThreadDeleteClickListener(thread).onClick(null);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), thread.getString(R.string.btn_ok_onebyone));
		CloudTestSupport.waitFor("delete", thread::isFinishing, 10000);
		assertEquals("[13900002222 3]", cloudCalls().toString());

		// The next sync removes that number's calls from the phone too.
		SyncScheduler.postEventWithFlags(4096, 17, 0);
		CloudTestSupport.awaitSync(4096);
		assertEquals("[13900002222]", phoneNumbers().toString());
	}

	@Test
	public void aRefreshAfterTheLastNumberIsDeletedEmptiesTheList() throws Exception {
		cloud.startService();
		CloudTestSupport.addCall(ANN, Calls.INCOMING_TYPE, 65, System.currentTimeMillis() - 60000L);
		CloudTestSupport.waitFor("call log back-up", () -> LaBiSettings.getCallTime() > 0, 20000);
		CloudTestSupport.awaitSync(4096);
		LaBiCalllogSyncActivity list = cloud.open(LaBiCalllogSyncActivity.class, new Intent());
		list.onHeaderRefresh(null);
		CloudTestSupport.waitFor("cloud call log", () -> LaBiCalllogSyncActivity.items.size() == 1, 10000);

		// The number's calls are deleted in its thread; the cloud keeps none.
		CallLogThreadActivity thread = cloud.open(CallLogThreadActivity.class, new Intent().putExtra("number", ANN));
		CloudTestSupport.waitFor("calls of the number", () -> thread.results != null, 10000);
		new ThreadDeleteClickListener(thread).onClick(null);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), thread.getString(R.string.btn_ok_onebyone));
		CloudTestSupport.waitFor("delete", thread::isFinishing, 10000);
		assertEquals("[]", cloudCalls().toString());

		// Pulling the list down again shows the empty cloud call log, not the deleted number.
		list.onHeaderRefresh(null);
		CloudTestSupport.waitFor("empty list", () -> LaBiCalllogSyncActivity.items.isEmpty(), 10000);
	}

	@Test
	public void aContactPickedWithThePlusIconOpensItsNumbersCallLogOnContinue() throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		CloudTestSupport.addContact(ops, "Ann", "Lee", ANN, null);
		long ann = ContentUris.parseId(
				RuntimeEnvironment.getApplication().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops)[0].uri);
		LaBiCalllogSyncActivity list = cloud.open(LaBiCalllogSyncActivity.class, new Intent());

		// The plus icon asks the contacts app for a contact (request 1); Ann is picked.
		list.findViewById(R.id.circle_comm_titlebar_next).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK + " 1", pick == null ? null : pick.intent.getAction() + " " + pick.requestCode);
		shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, ann)));

		// 继续 on the notice opens the cloud calls of her numbers.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.continue_));
		CloudTestSupport.idle(50);
		Intent results = shadowOf(list).getNextStartedActivity();
		assertEquals(CalllogSearchResultActivity.class.getName(), results == null ? null : results.getComponent().getClassName());
		assertEquals("[" + ANN + "]", String.valueOf(LaBiApp.getInstance().getTempDatas()));
	}

	// ------------------------------------------------------------------ helpers

	/** "number calls" of each listed thread, in list order. */
	private static List<String> threads() {
		List<String> out = new ArrayList<String>();
		for (Object o : LaBiCalllogSyncActivity.items) {
			out.add(((SyncItem) o).getNumber() + " " + ((SyncItem) o).getIndex());
		}
		return out;
	}

	/** "number type seconds" of each listed call, in list order. */
	private static List<String> calls(List<?> items) {
		List<String> out = new ArrayList<String>();
		for (Object o : items) {
			SyncItem c = (SyncItem) o;
			out.add(c.getNumber() + " " + c.getType() + " " + c.getDuration());
		}
		return out;
	}

	private List<String> cloudCalls() {
		List<String> out = new ArrayList<String>();
		synchronized (cloud.server.store) {
			for (CallLogActions.Call c : cloud.user().calls.values()) {
				if (!c.deleted) {
					out.add(c.pnum + " " + c.type);
				}
			}
		}
		Collections.sort(out);
		return out;
	}

	/** A finger down and up on the middle of the view, as the screen's window gets it. */
	private static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		}
		CloudTestSupport.idle(50);
	}

	/** Clicks the view showing that text. */
	private static void click(View view, String text) {
		View found = find(view, text);
		assertTrue("no button " + text, found != null);
		found.performClick();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static List<String> phoneNumbers() {
		return CloudTestSupport.phoneRows(Calls.CONTENT_URI, Calls.NUMBER);
	}
}
