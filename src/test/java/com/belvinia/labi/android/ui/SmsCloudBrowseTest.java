package com.belvinia.labi.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belvinia.labi.android.CloudTestSupport;
import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.sync.sms.SmsItem;
import com.belvinia.stub.server.SmsActions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cloud SMS screens against the stand-in server, after a back-up: the list of conversations
 * (LaBiMessageSyncActivity), search (MessageSearchActivity) and one conversation
 * (MessageThreadActivity) with the delete of one message and of the whole conversation, which the
 * next sync carries to the phone; and the list screen's menu, opened from its title bar.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsCloudBrowseTest {
	private static final String ANN = "13900001111";
	private static final String BOB = "13900002222";

	private CloudTestSupport cloud;

	@Before
	public void setUp() throws Exception {
		cloud = CloudTestSupport.start();
		LaBiSettings.setSmsStatus("1");
		LaBiService.isOffline = false;
		LaBiMessageSyncActivity.selectedMessages.clear();
		LaBiMessageSyncActivity.syncedCount = 0;
		MessageSearchActivity.loadedSpans = null;
		MessageThreadActivity.messageCache = null;
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	@Test
	public void browseSearchAndDeleteCloudMessages() throws Exception {
		long now = System.currentTimeMillis();
		cloud.startService();
		CloudTestSupport.addSms("inbox", ANN, "Lunch at one?", now - 2 * 86400000L);
		CloudTestSupport.addSms("sent", ANN, "Yes, see you", now - 86400000L);
		CloudTestSupport.addSms("inbox", BOB, "Call me", now - 60000L);
		CloudTestSupport.waitFor("SMS back-up", () -> LaBiSettings.getSmsTime() > 0, 20000);
		CloudTestSupport.awaitSync(16);

		// The cloud messages list each number once, newest first, with its number of messages.
		LaBiMessageSyncActivity list = cloud.open(LaBiMessageSyncActivity.class, new Intent());
		list.onHeaderRefresh(null);
		CloudTestSupport.waitFor("cloud messages", () -> LaBiMessageSyncActivity.selectedMessages.size() == 2, 10000);
		List<String> threads = new ArrayList<String>();
		for (Object o : LaBiMessageSyncActivity.selectedMessages) {
			threads.add(((SmsItem) o).getPnum() + " " + ((SmsItem) o).getTotalCount());
		}
		assertEquals("[13900002222 1, 13900001111 2]", threads.toString());

		// A search for a key that matches lists the messages; a later one that matches nothing
		// closes the search screen.
		MessageSearchActivity search = cloud.open(MessageSearchActivity.class, new Intent().putExtra("search", "see"));
		CloudTestSupport.waitFor("search", () -> MessageSearchActivity.loadedSpans != null, 10000);
		assertEquals("[Yes, see you]", texts(MessageSearchActivity.loadedSpans).toString());
		assertEquals(1, search.itemCount);
		MessageSearchActivity none = cloud.open(MessageSearchActivity.class, new Intent().putExtra("search", "zebra"));
		CloudTestSupport.waitFor("empty search closes", none::isFinishing, 10000);

		// One conversation; delete one message, then the whole conversation.
		MessageThreadActivity thread = cloud.open(MessageThreadActivity.class,
				new Intent().putExtra("number", ANN).putExtra("positions", 1));
		CloudTestSupport.waitFor("conversation", () -> MessageThreadActivity.messageCache != null, 10000);
		assertEquals("[Yes, see you, Lunch at one?]", texts(MessageThreadActivity.messageCache).toString());
		thread.currentMessage = (SmsItem) MessageThreadActivity.messageCache.get(1);
		new DeleteMessageConfirmListener(new ThreadActionModeCallback(thread)).onClick(null, 0);
		CloudTestSupport.waitFor("message delete", () -> MessageThreadActivity.messageCache.size() == 1, 10000);
		assertEquals("[Call me, Yes, see you]", cloudTexts().toString());

		new DeleteThreadConfirmListener(new DeleteThreadMenuListener(thread)).onClick(null, 0);
		CloudTestSupport.waitFor("conversation delete", thread::isFinishing, 10000);
		assertEquals("[Call me]", cloudTexts().toString());

		// The next sync removes the deleted messages from the phone too.
		SyncScheduler.postEventWithFlags(16, 17, 0);
		CloudTestSupport.awaitSync(16);
		assertEquals("[Call me]", phoneTexts().toString());
	}

	@Test
	public void moreButtonOpensTheSmsMenuWhoseRestoreEntryOpensRestore() {
		// The SMS screen's title button, shown with a size, opens its menu; 恢复短信 there opens the restore screen.
		LaBiMessageSyncActivity sms = cloud.open(LaBiMessageSyncActivity.class, new Intent());
		View more = sms.findViewById(R.id.MoreBtn);
		assertTrue(more.isShown() && more.getWidth() > 0 && more.getHeight() > 0);
		more.performClick();
		assertTrue(sms.popupWindow.isShowing());
		CloudTestSupport.clickText(sms.popupWindow.getContentView(), sms.getString(R.string.sync_history));
		assertEquals(RestoreMessageActivity.class.getName(), shadowOf(sms).getNextStartedActivity().getComponent().getClassName());
	}

	// ------------------------------------------------------------------ helpers

	private static List<String> texts(List<?> items) {
		List<String> out = new ArrayList<String>();
		for (Object o : items) {
			out.add(((SmsItem) o).getContent());
		}
		return out;
	}

	private List<String> cloudTexts() {
		List<String> out = new ArrayList<String>();
		synchronized (cloud.server.store) {
			for (SmsActions.Sms s : cloud.user().sms.values()) {
				if (!s.deleted) {
					out.add(s.cont);
				}
			}
		}
		Collections.sort(out);
		return out;
	}

	private static List<String> phoneTexts() {
		return CloudTestSupport.phoneRows(Uri.parse("content://sms/"), "body");
	}
}
