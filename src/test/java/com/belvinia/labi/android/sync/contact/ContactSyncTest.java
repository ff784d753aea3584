package com.belvinia.labi.android.sync.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.belvinia.labi.android.CloudTestSupport;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.stub.server.ContactActions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Contact back-up and two-way sync (service 256), from the events the app posts: ContactObserver
 * on a change in the contacts provider, and the "sync now" of the contact screen's status item
 * (SyncStatusItem.syncNow).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSyncTest {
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
	public void newContactsReachTheServer() throws Exception {
		cloud.startService();
		CloudTestSupport.awaitSync(256);

		// The user adds two contacts in the phone's contacts app; the observer posts the sync.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		addContact(ops, "Ann", "Lee", "13911112222");
		addContact(ops, "Bob", "Chan", "13933334444");
		resolver().applyBatch(ContactsContract.AUTHORITY, ops);
		CloudTestSupport.awaitSync(256);

		assertEquals("[Ann Lee 13911112222, Bob Chan 13933334444]", cloudContacts().toString());
	}

	@Test
	public void changedAndDeletedContactsReachTheServer() throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		addContact(ops, "Ann", "Lee", "13911112222");
		addContact(ops, "Bob", "Chan", "13933334444");
		long ann = idOf(resolver().applyBatch(ContactsContract.AUTHORITY, ops)[0].uri);
		long bob = ann + 1;
		cloud.startService();
		// "Sync now" on the contact screen backs both up.
		SyncScheduler.postEventWithFlags(256, 17, 0);
		CloudTestSupport.awaitSync(256);
		assertEquals(2, cloudContacts().size());

		ops.clear();
		ops.add(ContentProviderOperation.newUpdate(Data.CONTENT_URI)
				.withSelection(Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
						new String[] { String.valueOf(ann), Phone.CONTENT_ITEM_TYPE })
				.withValue(Phone.NUMBER, "13955556666").build());
		ops.add(ContentProviderOperation.newDelete(RawContacts.CONTENT_URI)
				.withSelection(RawContacts._ID + "=?", new String[] { String.valueOf(bob) }).build());
		resolver().applyBatch(ContactsContract.AUTHORITY, ops);
		CloudTestSupport.awaitSync(256);

		assertEquals("[Ann Lee 13955556666]", cloudContacts().toString());
	}

	@Test
	public void contactAddedOnTheServerReachesThePhone() throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		addContact(ops, "Ann", "Lee", "13911112222");
		resolver().applyBatch(ContactsContract.AUTHORITY, ops);
		cloud.startService();
		SyncScheduler.postEventWithFlags(256, 17, 0);
		CloudTestSupport.awaitSync(256);

		synchronized (cloud.server.store) {
			cloud.user().contacts.add("<fn>Carl</fn><ln>Wu</ln><ph t=\"MP\">13977778888</ph>");
			cloud.user().contacts.add("<fn>Dan</fn><ln>Ho</ln><ph t=\"HP\">02188889999</ph>");
		}
		// "Sync now" on the contact screen.
		SyncScheduler.postEventWithFlags(256, 17, 0);
		CloudTestSupport.awaitSync(256);

		assertEquals("[Ann Lee 13911112222, Carl Wu 13977778888, Dan Ho 02188889999]", phoneContacts().toString());
		// Nothing comes back to the server twice.
		assertEquals(3, cloudContacts().size());
	}

	@Test
	public void contactWithoutNameOrNumberIsLeftOut() throws Exception {
		cloud.startService();
		CloudTestSupport.awaitSync(256);

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// A raw contact with nothing in it, and one with only a "number" that is not one.
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_NAME, null).withValue(RawContacts.ACCOUNT_TYPE, null).build());
		int noNumber = ops.size();
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_NAME, null).withValue(RawContacts.ACCOUNT_TYPE, null).build());
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Data.RAW_CONTACT_ID, noNumber)
				.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, "abc").build());
		addContact(ops, "Ann", "Lee", "13911112222");
		resolver().applyBatch(ContactsContract.AUTHORITY, ops);
		CloudTestSupport.awaitSync(256);

		assertEquals("[Ann Lee 13911112222]", cloudContacts().toString());
		assertTrue(com.belvinia.labi.android.account.LaBiSettings.isCntSyncResult());
	}

	// ------------------------------------------------------------------ helpers

	static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/** A contact as the phone's contacts app saves it: a raw contact with a name and a mobile. */
	static void addContact(ArrayList<ContentProviderOperation> ops, String given, String family, String number) {
		int raw = ops.size();
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_NAME, null).withValue(RawContacts.ACCOUNT_TYPE, null).build());
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, raw)
				.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.GIVEN_NAME, given).withValue(StructuredName.FAMILY_NAME, family).build());
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, raw)
				.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, number)
				.withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
	}

	static long idOf(android.net.Uri uri) {
		return android.content.ContentUris.parseId(uri);
	}

	/** "Given Family number" of each contact the server keeps, sorted. */
	List<String> cloudContacts() {
		List<String> out = new ArrayList<String>();
		synchronized (cloud.server.store) {
			ContactActions.Book book = cloud.user().contacts;
			for (ContactActions.Entry e : book.live(book.contacts)) {
				out.add(e.field("fn") + " " + e.field("ln") + " " + String.join(",", e.fields("ph")));
			}
		}
		Collections.sort(out);
		return out;
	}

	/** "Display name number" of each contact on the phone, sorted. */
	public static List<String> phoneContacts() {
		List<String> out = new ArrayList<String>();
		Cursor c = resolver().query(Data.CONTENT_URI, new String[] { "display_name", Phone.NUMBER },
				Data.MIMETYPE + "=? AND deleted=0", new String[] { Phone.CONTENT_ITEM_TYPE }, null);
		try {
			while (c.moveToNext()) {
				out.add(c.getString(0) + " " + c.getString(1));
			}
		} finally {
			c.close();
		}
		Collections.sort(out);
		return out;
	}
}
