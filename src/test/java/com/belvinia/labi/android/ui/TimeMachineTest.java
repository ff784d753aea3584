package com.belvinia.labi.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinia.labi.android.CloudTestSupport;
import com.belvinia.labi.android.R;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.sync.engine.SyncStatus;
import com.belvinia.stub.server.ContactActions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The time machine, from the contact screen: TimeMachineInfoActivity lists the server's back-ups
 * of the address book; TimeMachineActivity restores one (RestoreBackupTask, after the screen saves
 * the phone's contacts to a vCard file), and the phone then restores from the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeMachineTest {
	private CloudTestSupport cloud;
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		cloud = CloudTestSupport.start();
	}

	@After
	public void tearDown() {
		for (int i = screens.size() - 1; i >= 0; i--) {
			screens.get(i).pause().stop().destroy();
		}
		cloud.stop();
	}

	@Test
	public void backupListsAndRestores() throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		addContact(ops, "Ann", "13911112222");
		addContact(ops, "Bob", "13933334444");
		long ann = android.content.ContentUris.parseId(
				RuntimeEnvironment.getApplication().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops)[0].uri);
		cloud.startService();
		SyncScheduler.postEventWithFlags(256, 17, 0);
		CloudTestSupport.awaitSync(256);
		// Each sync that changes the server's book keeps a back-up of it first: Bob is deleted on
		// the phone (the observer syncs), then Cid is added ("sync now").
		RuntimeEnvironment.getApplication().getContentResolver().delete(RawContacts.CONTENT_URI,
				RawContacts._ID + "=?", new String[] { String.valueOf(ann + 1) });
		CloudTestSupport.awaitSync(256);
		addAndSync("Cid", "13955556666");
		assertEquals("[Ann, Cid]", cloudNames().toString());

		CloudTestSupport.bindVCardService();
		LaBiContactSyncActivity contacts = open(LaBiContactSyncActivity.class, null);
		TimeMachineInfoActivity info = open(TimeMachineInfoActivity.class, null);
		CloudTestSupport.waitFor("back-up list", () -> info.backupInfos.size() == 2, 20000);
		// Newest first, each slot with how many contacts its back-up holds.
		assertEquals("[" + info.getString(R.string.recent_bak) + ", 1]", texts(info.firstButton).toString());
		assertEquals("[" + info.getString(R.string.last_month) + ", 2]", texts(info.secondButton).toString());

		restore(info, info.secondButton, contacts);

		assertEquals("[Ann, Bob]", cloudNames().toString());
		assertEquals("[Ann 13911112222, Bob 13933334444]",
				com.belvinia.labi.android.sync.contact.ContactSyncTest.phoneContacts().toString());
	}

	@Test
	public void undoPutsBackThePhoneContactsOfBeforeTheRestore() throws Exception {
		annThenBob();

		CloudTestSupport.bindVCardService();
		LaBiContactSyncActivity contacts = open(LaBiContactSyncActivity.class, null);
		TimeMachineInfoActivity info = open(TimeMachineInfoActivity.class, null);
		CloudTestSupport.waitFor("back-up list", () -> info.backupInfos.size() == 1, 20000);
		restore(info, info.firstButton, contacts);
		assertEquals("[Ann 13911112222]", com.belvinia.labi.android.sync.contact.ContactSyncTest.phoneContacts().toString());

		// The time machine, opened again, offers the undo.
		TimeMachineInfoActivity again = open(TimeMachineInfoActivity.class, null);
		assertEquals(View.VISIBLE, again.findViewById(R.id.restore_hint_layout).getVisibility());
		again.findViewById(R.id.restore_delete).performClick();
		// The undo ends by deleting the vCard the restore saved.
		java.io.File saved = new java.io.File(contacts.getFilesDir(), "labi/backup/vcard/" + LaBiContactSyncActivity.initHandler());
		CloudTestSupport.waitFor("undo", () -> !saved.exists(), 30000);
		CloudTestSupport.awaitSync(256);
		assertEquals("[Ann 13911112222, Bob 13933334444]",
				com.belvinia.labi.android.sync.contact.ContactSyncTest.phoneContacts().toString());
	}

	@Test
	public void serverCountsThatComeWhileTheScreenIsAwayShowWhenItComesBack() throws Exception {
		annThenBob();

		TimeMachineInfoActivity info = open(TimeMachineInfoActivity.class, null);
		CloudTestSupport.waitFor("back-up list", () -> info.backupInfos.size() == 1, 20000);
		info.firstButton.performClick();
		// The server is slow: its counts come only after the user has switched away from the time machine.
		ActivityController<TimeMachineActivity> machine;
		synchronized (cloud.server.store) {
			machine = Robolectric.buildActivity(TimeMachineActivity.class, shadowOf(info).getNextStartedActivity())
					.setup().pause().stop();
		}
		screens.add(machine);
		CloudTestSupport.waitFor("server counts", () -> SyncStatus.RESTORE_COUNT_IN_SVR
				.equals(SyncScheduler.getInstance().getContactSyncer().getStatus().getAccount()), 20000);
		machine.restart().start().resume();
		CloudTestSupport.idle(100);

		// Back on the time machine, the counts show and the dialog is gone.
		assertEquals("1", ((TextView) machine.get().findViewById(R.id.count)).getText().toString());
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	/** Ann is synced, then Bob is added ("sync now"), which keeps a back-up of the book with Ann alone. */
	private void annThenBob() throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		addContact(ops, "Ann", "13911112222");
		RuntimeEnvironment.getApplication().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		cloud.startService();
		SyncScheduler.postEventWithFlags(256, 17, 0);
		CloudTestSupport.awaitSync(256);
		addAndSync("Bob", "13933334444");
	}

	/** Adds the contact on the phone and syncs the book ("sync now"). */
	private static void addAndSync(String name, String number) throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		addContact(ops, name, number);
		RuntimeEnvironment.getApplication().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		SyncScheduler.postEventWithFlags(256, 17, 0);
		CloudTestSupport.awaitSync(256);
	}

	/** Taps the back-up's slot, then the time machine's restore, and waits for the restore and the sync after it. */
	private void restore(TimeMachineInfoActivity info, View slot, LaBiContactSyncActivity contacts) {
		slot.performClick();
		TimeMachineActivity machine = open(TimeMachineActivity.class, shadowOf(info).getNextStartedActivity());
		View restore = machine.findViewById(R.id.item_layout);
		CloudTestSupport.waitFor("server counts", restore::isClickable, 20000);
		restore.performClick();
		CloudTestSupport.waitFor("restore task", () -> contacts.restoreTask != null
				&& contacts.restoreTask.getStatus() == android.os.AsyncTask.Status.FINISHED, 30000);
		CloudTestSupport.awaitSync(256);
	}

	private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		screens.add(c);
		return c.get();
	}

	private static void addContact(ArrayList<ContentProviderOperation> ops, String name, String number) {
		int raw = ops.size();
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_NAME, null).withValue(RawContacts.ACCOUNT_TYPE, null).build());
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, raw)
				.withValue(ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name).build());
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, raw)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number).build());
	}

	private List<String> cloudNames() {
		List<String> out = new ArrayList<String>();
		synchronized (cloud.server.store) {
			ContactActions.Book book = cloud.user().contacts;
			for (ContactActions.Entry e : book.live(book.contacts)) {
				out.add(e.field("fn"));
			}
		}
		Collections.sort(out);
		return out;
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
