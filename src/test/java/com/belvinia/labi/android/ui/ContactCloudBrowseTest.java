package com.belvinia.labi.android.ui;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;

import com.belvinia.labi.android.CloudTestSupport;
import com.belvinia.labi.android.sync.contact.ContactSyncManager;
import com.belvinia.stub.server.ContactActions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The contact screen's cloud list (LaBiContactSyncActivity with ContactSyncManager): pages of the
 * contacts kept on the server, and a search of them.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactCloudBrowseTest {
	private CloudTestSupport cloud;
	private ActivityController<LaBiContactSyncActivity> screen;

	@Before
	public void setUp() throws Exception {
		cloud = CloudTestSupport.start();
		synchronized (cloud.server.store) {
			ContactActions.Book book = cloud.user().contacts;
			for (int i = 1; i <= 11; i++) {
				book.add("<fn>Person</fn><ln>No" + i + "</ln><ph t=\"MP\">1390000" + (1000 + i) + "</ph>");
			}
			book.add("<fn>Zed</fn><ln>Zhang</ln><ph t=\"MP\">13612345678</ph>");
		}
	}

	@After
	public void tearDown() {
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		cloud.stop();
	}

	@Test
	public void cloudContactsShowInPages() {
		LaBiContactSyncActivity activity = open();
		// The screen asks for the first page of ten when it opens.
		CloudTestSupport.waitFor("first page", () -> activity.contactAdapter.getCount() == 10, 20000);

		// Pulling the list's footer loads the next page.
		activity.onFooterRefresh(activity.refreshView);
		CloudTestSupport.waitFor("second page", () -> activity.contactAdapter.getCount() == 12, 20000);
		assertEquals("Zed Zhang", name(activity, 11));
	}

	@Test
	public void searchFindsCloudContactsByNameAndNumber() {
		LaBiContactSyncActivity activity = open();
		CloudTestSupport.waitFor("first page", () -> activity.contactAdapter.getCount() == 10, 20000);

		activity.searchEdit.setText("zhang");
		activity.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		CloudTestSupport.waitFor("name search", () -> activity.syncMode == 2, 20000);
		assertEquals(1, activity.contactAdapter.getCount());
		assertEquals("Zed Zhang", name(activity, 0));

		activity.searchEdit.setText("13900001003");
		activity.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		CloudTestSupport.waitFor("number search",
				() -> ContactSyncManager.getSearchResults().size() == 1 && "No3".equals(
						activity.contactAdapter.getContactAt(0).entity.getName().getLastName()), 20000);
		assertEquals(1, activity.contactAdapter.getCount());
	}

	private LaBiContactSyncActivity open() {
		CloudTestSupport.bindVCardService();
		screen = Robolectric.buildActivity(LaBiContactSyncActivity.class).setup();
		return screen.get();
	}

	private static String name(LaBiContactSyncActivity activity, int position) {
		com.belvinia.labi.android.sync.contact.StructuredName n = activity.contactAdapter.getContactAt(position).entity
				.getName();
		return n.getFirstName() + " " + n.getLastName();
	}
}
