package com.belvinia.labi.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belvinia.labi.android.CloudTestSupport;
import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.card.PersonCardManager;
import com.belvinia.labi.android.push.card.PersonInfo;
import com.belvinia.labi.android.push.feed.ChangeItem;
import com.belvinia.labi.android.push.feed.FeedItem;
import com.belvinia.stub.server.FeedActions;
import com.belvinia.stub.server.Store;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The contact-change feed (ContactDynamicActivity): a user among the phone's backed-up contacts
 * changes the card on his own phone, the feed lists the change field by field, and taking the
 * change marks it read on the server (sync.FeedRcvd.set).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactFeedTest {
	private CloudTestSupport cloud;
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		cloud = CloudTestSupport.start();
	}

	@After
	public void tearDown() {
		for (ActivityController<?> c : screens) {
			c.pause().stop().destroy();
		}
		cloud.stop();
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		screens.add(c);
		return c.get();
	}

	@Test
	public void aContactsCardChangeIsListedAndTakingItMarksItRead() {
		Store.User bob = cloud.addUser("bob", "13900139000");
		synchronized (cloud.server.store) {
			cloud.user().contacts.add("<fn>Bob</fn><ln>Li</ln><ph t=\"MP\">13900139000</ph>");
		}
		// Bob fills in his card on his own phone.
		CloudTestSupport.useAccount("bob", "bobpass1");
		PersonInfo card = new PersonInfo();
		card.setJobTitle("Engineer");
		card.setCompany("Acme");
		assertTrue(PersonCardManager.saveCard(card));
		CloudTestSupport.useAccount(CloudTestSupport.USER, CloudTestSupport.PASSWORD);

		ContactDynamicActivity feed = open(ContactDynamicActivity.class, new Intent());
		CloudTestSupport.waitFor("feed.FeedRcvd.get", () -> !feed.feedItems.isEmpty(), 10000);
		assertEquals(1, feed.feedItems.size());
		View row = feed.pullListView.getAdapter().getView(0, null, feed.pullListView);
		assertTrue(CloudTestSupport.hasText(row, "bob"));
		assertTrue(CloudTestSupport.hasText(row, feed.getString(R.string.feed_jt) + ":Engineer"));
		assertTrue(CloudTestSupport.hasText(row, feed.getString(R.string.feed_com) + ":Acme"));

		// The row opens the change; taking it marks the entry read and its changes taken.
		row.performClick();
		ContactDynamicUpdateActivity update = open(ContactDynamicUpdateActivity.class,
				shadowOf(feed).getNextStartedActivity());
		button(update).performClick();
		CloudTestSupport.waitFor("sync.FeedRcvd.set", update::isFinishing, 10000);
		assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
		synchronized (cloud.server.store) {
			FeedActions.Feed entry = cloud.user().feeds.get(0);
			assertEquals("1", entry.status);
			assertEquals(2, entry.changes.size());
			for (String[] change : entry.changes) {
				assertEquals("1", change[5]);
			}
		}
	}

	/** A change the server no longer holds (404) is not taken: the screen stays, saying so. */
	@Test
	public void aChangeTheServerDoesNotHoldIsNotTaken() {
		FeedItem gone = new FeedItem();
		gone.setFeedId("0000");
		gone.setType("010010001");
		ChangeItem change = new ChangeItem();
		change.setId("1");
		change.setUpdateStatus("0");
		change.setOp("0");
		change.setTag("jt");
		change.setNdata("Engineer");
		gone.addChange(change);
		LaBiApp.setPushConfig(gone);

		ContactDynamicUpdateActivity update = open(ContactDynamicUpdateActivity.class, new Intent());
		Button take = button(update);
		take.performClick();
		CloudTestSupport.waitFor("sync.FeedRcvd.set", take::isEnabled, 10000);
		assertFalse(update.isFinishing());
		assertEquals(update.getString(R.string.operation_failed_retry), ShadowToast.getTextOfLatestToast());
	}

	private static Button button(Activity screen) {
		ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		return (Button) root.getChildAt(root.getChildCount() - 1);
	}
}
