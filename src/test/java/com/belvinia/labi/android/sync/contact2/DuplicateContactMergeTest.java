package com.belvinia.labi.android.sync.contact2;

import static com.belvinia.labi.android.CloudTestSupport.addContact;
import static com.belvinia.labi.android.CloudTestSupport.hasText;
import static com.belvinia.labi.android.CloudTestSupport.phoneContacts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinia.labi.android.CloudTestSupport;
import com.belvinia.labi.android.R;
import com.belvinia.labi.android.pim.vcard.VCardIOService;
import com.belvinia.labi.android.ui.ContactDuplicateActivity;
import com.belvinia.labi.android.ui.ContactDuplicateMergeActivity;
import com.belvinia.labi.android.ui.LaBiContactSyncActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Duplicate contacts: the contact screen's merge row opens ContactDuplicateActivity, whose load task
 * groups the phone's contacts with DuplicateContactFinder (same name or same number); "clean up"
 * merges every group (ContactMergeTask) into one new contact and deletes the duplicates.
 */
@RunWith(RobolectricTestRunner.class)
public class DuplicateContactMergeTest {
	private CloudTestSupport cloud;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		cloud = CloudTestSupport.start();
		// The contact screen binds the vCard service: binding hands back its binder, as Android does.
		VCardIOService io = Robolectric.buildService(VCardIOService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VCardIOService.class),
				io.onBind(new Intent(app, VCardIOService.class)));
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	@Test
	public void duplicatesFoundByNameOrNumberAreMergedIntoOneContactEach() throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		addContact(ops, "Ann", "Lee", "13911112222", "ann@mail.example");
		addContact(ops, "Ann", "Lee", "13911112222", null);
		addContact(ops, "Bob", "Chan", "13933334444", null);
		addContact(ops, "Robert", "Chan", "13933334444", "bob@mail.example");
		addContact(ops, "Carl", "Wu", "13977778888", null);
		resolver().applyBatch(ContactsContract.AUTHORITY, ops);
		ContactDuplicateActivity screen = openDuplicates(2);

		screen.findViewById(R.id.title_text_right).performClick();
		TextView question = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_message);
		assertEquals(app.getString(R.string.contact_sync_merge_duplicate_contact_message, 2), question.getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		CloudTestSupport.waitFor("the merge", () -> app.getString(R.string.contact_merge_complete_msg)
				.equals(ShadowToast.getTextOfLatestToast()), 20000);

		// Each merged contact keeps the newest name, every number once and the newest e-mail.
		assertEquals("[Ann Lee 13911112222 ann@mail.example, Carl Wu 13977778888, Robert Chan 13933334444 bob@mail.example]",
				phoneContacts().toString());
	}

	@Test
	public void oneGroupMergedOnItsOwnScreenAndAnotherLeftAsItIs() throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		addContact(ops, "Ann", "Lee", "13911112222", "ann@mail.example");
		addContact(ops, "Ann", "Lee", "13911112222", null);
		addContact(ops, "Bob", "Chan", "13933334444", "bob@mail.example");
		addContact(ops, "Robert", "Chan", "13933334444", null);
		resolver().applyBatch(ContactsContract.AUTHORITY, ops);
		ContactDuplicateActivity screen = openDuplicates(2);
		ListView groups = (ListView) screen.findViewById(R.id.duplicate_result_list);
		assertEquals(2, groups.getAdapter().getCount());
		View ann = null;
		View bob = null;
		for (int i = 0; i < 2; i++) {
			View row = groups.getAdapter().getView(i, null, groups);
			if (showsText(row, "Robert")) {
				bob = row;
			} else {
				ann = row;
			}
		}

		// "Not these" leaves the two Ann Lees; "merge" opens the group's own merge screen.
		ann.findViewById(R.id.duplicate_contact_view_not_merge_button).performClick();
		CloudTestSupport.idle(50);
		assertEquals(1, groups.getAdapter().getCount());
		bob.findViewById(R.id.duplicate_contact_view_merge_button).performClick();
		CloudTestSupport.idle(50);
		ShadowActivity.IntentForResult forResult = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(ContactDuplicateMergeActivity.class.getName(), forResult.intent.getComponent().getClassName());
		ActivityController<ContactDuplicateMergeActivity> merge = Robolectric.buildActivity(
				ContactDuplicateMergeActivity.class, forResult.intent).setup();
		cloud.keep(merge);
		merge.get().findViewById(R.id.save_button).performClick();
		CloudTestSupport.waitFor("the merge", () -> merge.get().isFinishing(), 20000);
		assertEquals(app.getString(R.string.merge_success), ShadowToast.getTextOfLatestToast());
		shadowOf(screen).receiveResult(forResult.intent, shadowOf(merge.get()).getResultCode(),
				shadowOf(merge.get()).getResultIntent());
		CloudTestSupport.idle(50);

		// The merged group is listed as done, with nothing left to merge.
		assertEquals(1, groups.getAdapter().getCount());
		assertEquals(View.GONE, screen.findViewById(R.id.title_text_right).getVisibility());
		assertEquals("[Ann Lee 13911112222, Ann Lee 13911112222 ann@mail.example, Robert Chan 13933334444 bob@mail.example]",
				phoneContacts().toString());
	}

	// ------------------------------------------------------------------ helpers

	/** The contact screen's merge row, and the duplicate screen it opens once it lists the groups. */
	private ContactDuplicateActivity openDuplicates(int groups) {
		cloud.startService();
		LaBiContactSyncActivity contacts = cloud.open(LaBiContactSyncActivity.class, null);
		CloudTestSupport.awaitSync(256);
		View row = null;
		for (Object item : contacts.items) {
			if (hasText((View) item, contacts.getString(R.string.tab_contact_menu_merge))) {
				row = (View) item;
			}
		}
		assertNotNull("no merge row", row);
		row.performClick();
		Intent next = shadowOf(contacts).getNextStartedActivity();
		assertEquals(ContactDuplicateActivity.class.getName(), next.getComponent().getClassName());
		ContactDuplicateActivity screen = cloud.open(ContactDuplicateActivity.class, next);
		TextView title = (TextView) screen.findViewById(R.id.duplicate_title);
		String found = app.getString(R.string.contact_duplicate_hint_text, groups);
		CloudTestSupport.waitFor("the duplicate groups", () -> found.equals(title.getText().toString()), 20000);
		return screen;
	}

	private static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	private static boolean showsText(View view, String part) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (showsText(((ViewGroup) view).getChildAt(i), part)) {
					return true;
				}
			}
		}
		return false;
	}
}
