package com.belvinia.labi.android.sync.contact;

import static org.junit.Assert.assertEquals;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;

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

/**
 * Contact groups and their members in the contact sync (ContactGroupSyncService, then
 * ContactService, then GroupMemberSync), started by "sync now" on the contact screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactGroupSyncTest {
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
	public void groupsAndMembersReachTheServer() throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ContactSyncTest.addContact(ops, "Ann", "Lee", "13911112222");
		ContactSyncTest.addContact(ops, "Bob", "Chan", "13933334444");
		long ann = ContactSyncTest.idOf(
				ContactSyncTest.resolver().applyBatch(ContactsContract.AUTHORITY, ops)[0].uri);
		long family = addGroup("Family");
		addGroup("Work");
		join(family, ann);
		cloud.startService();

		SyncScheduler.postEventWithFlags(256, 17, 0);
		CloudTestSupport.awaitSync(256);

		assertEquals("[Family: Ann, Work: ]", cloudGroups().toString());
	}

	@Test
	public void memberTakenOutOfARenamedGroupLeavesTheServer() throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ContactSyncTest.addContact(ops, "Ann", "Lee", "13911112222");
		ContactSyncTest.addContact(ops, "Bob", "Chan", "13933334444");
		long ann = ContactSyncTest.idOf(
				ContactSyncTest.resolver().applyBatch(ContactsContract.AUTHORITY, ops)[0].uri);
		long family = addGroup("Family");
		join(family, ann);
		join(family, ann + 1);
		cloud.startService();
		SyncScheduler.postEventWithFlags(256, 17, 0);
		CloudTestSupport.awaitSync(256);
		assertEquals("[Family: Ann, Bob]", cloudGroups().toString());

		android.content.ContentValues title = new android.content.ContentValues();
		title.put(Groups.TITLE, "Kin");
		ContactSyncTest.resolver().update(Groups.CONTENT_URI, title, Groups._ID + "=" + family, null);
		ContactSyncTest.resolver().delete(Data.CONTENT_URI, Data.MIMETYPE + "=? AND " + Data.RAW_CONTACT_ID + "=?",
				new String[] { GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(ann + 1) });
		SyncScheduler.postEventWithFlags(256, 17, 0);
		CloudTestSupport.awaitSync(256);

		assertEquals("[Kin: Ann]", cloudGroups().toString());
		assertEquals("[Kin: Ann Lee]", phoneGroups().toString());
	}

	@Test
	public void groupMadeOnTheServerReachesThePhone() throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ContactSyncTest.addContact(ops, "Ann", "Lee", "13911112222");
		ContactSyncTest.resolver().applyBatch(ContactsContract.AUTHORITY, ops);
		cloud.startService();
		SyncScheduler.postEventWithFlags(256, 17, 0);
		CloudTestSupport.awaitSync(256);

		synchronized (cloud.server.store) {
			ContactActions.Book book = cloud.user().contacts;
			String annOnServer = book.live(book.contacts).get(0).id;
			String carl = book.add("<fn>Carl</fn><ln>Wu</ln><ph t=\"MP\">13977778888</ph>");
			String work = book.addGroup("Work");
			book.addMember(work, annOnServer);
			book.addMember(work, carl);
		}
		SyncScheduler.postEventWithFlags(256, 17, 0);
		CloudTestSupport.awaitSync(256);

		assertEquals("[Work: Ann Lee, Carl Wu]", phoneGroups().toString());
	}

	// ------------------------------------------------------------------ helpers

	/** A group as the phone's contacts app makes it. */
	static long addGroup(String title) {
		android.content.ContentValues v = new android.content.ContentValues();
		v.put(Groups.TITLE, title);
		v.put(Groups.GROUP_VISIBLE, 1);
		return ContactSyncTest.idOf(ContactSyncTest.resolver().insert(Groups.CONTENT_URI, v));
	}

	static void join(long group, long rawContact) {
		android.content.ContentValues v = new android.content.ContentValues();
		v.put(Data.RAW_CONTACT_ID, rawContact);
		v.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
		v.put(GroupMembership.GROUP_ROW_ID, group);
		ContactSyncTest.resolver().insert(Data.CONTENT_URI, v);
	}

	/** "Group: first names of its members" for each group the server keeps, sorted. */
	List<String> cloudGroups() {
		List<String> out = new ArrayList<String>();
		synchronized (cloud.server.store) {
			ContactActions.Book book = cloud.user().contacts;
			for (ContactActions.Entry g : book.live(book.groups)) {
				List<String> names = new ArrayList<String>();
				for (ContactActions.Entry m : book.live(book.members)) {
					if (m.id.startsWith(g.id + "/")) {
						names.add(book.contacts.get(m.id.substring(g.id.length() + 1)).field("fn"));
					}
				}
				Collections.sort(names);
				out.add(g.field("gn") + ": " + String.join(", ", names));
			}
		}
		Collections.sort(out);
		return out;
	}

	/** "Group: display names of its members" for each group on the phone, sorted. */
	static List<String> phoneGroups() {
		List<String> out = new ArrayList<String>();
		Cursor groups = ContactSyncTest.resolver().query(Groups.CONTENT_URI,
				new String[] { Groups._ID, Groups.TITLE }, Groups.DELETED + "=0", null, null);
		try {
			while (groups.moveToNext()) {
				List<String> names = new ArrayList<String>();
				Cursor members = ContactSyncTest.resolver().query(Data.CONTENT_URI, new String[] { "display_name" },
						Data.MIMETYPE + "=? AND " + GroupMembership.GROUP_ROW_ID + "=?",
						new String[] { GroupMembership.CONTENT_ITEM_TYPE, groups.getString(0) }, null);
				try {
					while (members.moveToNext()) {
						names.add(members.getString(0));
					}
				} finally {
					members.close();
				}
				Collections.sort(names);
				out.add(groups.getString(1) + ": " + String.join(", ", names));
			}
		} finally {
			groups.close();
		}
		Collections.sort(out);
		return out;
	}
}
