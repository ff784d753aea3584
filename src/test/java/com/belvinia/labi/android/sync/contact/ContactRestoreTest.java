package com.belvinia.labi.android.sync.contact;

import static org.junit.Assert.assertEquals;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belvinia.labi.android.CloudTestSupport;
import com.belvinia.labi.android.R;
import com.belvinia.labi.android.ui.ContactRestoreActivity;
import com.belvinia.stub.server.ContactActions;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Restore contacts from the cloud: OK on ContactRestoreActivity posts the restore event, and
 * ContactService.restore puts the server's groups, contacts and members in place of the phone's.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactRestoreTest {
	private CloudTestSupport cloud;

	@Before
	public void setUp() throws Exception {
		cloud = CloudTestSupport.start();
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	@Test
	public void restoreReplacesThePhoneContactsWithTheCloudOnes() throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ContactSyncTest.addContact(ops, "Old", "Local", "13800001111");
		ContactSyncTest.resolver().applyBatch(ContactsContract.AUTHORITY, ops);
		ContactGroupSyncTest.addGroup("Local group");
		synchronized (cloud.server.store) {
			ContactActions.Book book = cloud.user().contacts;
			String ann = book.add("<fn>Ann</fn><ln>Lee</ln><ph t=\"MP\">13911112222</ph>");
			String carl = book.add("<fn>Carl</fn><ln>Wu</ln><ph t=\"MP\">13977778888</ph>");
			String work = book.addGroup("Work");
			book.addMember(work, ann);
			book.addMember(work, carl);
		}
		cloud.startService();

		ContactRestoreActivity screen = Robolectric.buildActivity(ContactRestoreActivity.class).setup().get();
		button(screen.getWindow().getDecorView(), screen.getString(R.string.dialog_ok)).performClick();
		CloudTestSupport.awaitSync(256);

		assertEquals("[Ann Lee 13911112222, Carl Wu 13977778888]", ContactSyncTest.phoneContacts().toString());
		assertEquals("[Work: Ann Lee, Carl Wu]", ContactGroupSyncTest.phoneGroups().toString());
	}

	static Button button(View v, String text) {
		if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = button(((ViewGroup) v).getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
