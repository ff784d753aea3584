package com.belvinia.labi.android.pim.vcard;

import static com.belvinia.labi.android.CloudTestSupport.addContact;
import static com.belvinia.labi.android.CloudTestSupport.hasText;
import static com.belvinia.labi.android.CloudTestSupport.phoneContacts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinia.labi.android.CloudTestSupport;
import com.belvinia.labi.android.R;
import com.belvinia.labi.android.ui.ImportFromSDActivity;
import com.belvinia.labi.android.ui.LaBiContactSyncActivity;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * vCard export and import (VCardIOService) on the phone's SD card, from where the app offers them:
 * the contact screen's menu row that exports (LaBiContactSyncActivity, VcardExportClickListener)
 * and the SD import screen (ImportFromSDActivity), which adds only the cards whose phone number or
 * e-mail the phone does not have yet.
 */
@RunWith(RobolectricTestRunner.class)
public class VCardIOTest {
	private CloudTestSupport cloud;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		cloud = CloudTestSupport.start();
		// The phone has an SD card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Binding to the vCard service hands back its binder, as Android does.
		VCardIOService io = Robolectric.buildService(VCardIOService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VCardIOService.class),
				io.onBind(new Intent(app, VCardIOService.class)));
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	@Test
	public void exportOnTheContactScreenWritesEveryContactToTheSdCard() throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		addContact(ops, "Ann", "Lee", "13911112222", "ann@mail.example");
		addContact(ops, "Bob", "Chan", "13933334444", null);
		resolver().applyBatch(ContactsContract.AUTHORITY, ops);
		export();
		File[] files = new File(Environment.getExternalStorageDirectory(), "labi/backup/vcard").listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName(), files[0].getName().matches("alicecontacts_.*\\.vcf"));

		String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
		assertEquals(2, text.split("BEGIN:VCARD", -1).length - 1);
		assertTrue(text, text.contains("Lee;Ann"));
		assertTrue(text, text.contains("13911112222"));
		assertTrue(text, text.contains("ann@mail.example"));
		assertTrue(text, text.contains("Chan;Bob"));
		assertTrue(text, text.contains("13933334444"));
		assertEquals(app.getString(R.string.iq_error_commited), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exportWritesAContactsPhotoWhole() throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		addContact(ops, "Ann", "Lee", "13911112222", null);
		// Four bytes: the last one stands alone in its group of three.
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, new byte[] { 1, 2, 3, 4 }).build());
		resolver().applyBatch(ContactsContract.AUTHORITY, ops);
		export();
		File[] files = new File(Environment.getExternalStorageDirectory(), "labi/backup/vcard").listFiles();
		String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("AQIDBA=="));
	}

	@Test
	public void exportWithNoContactsSaysThereIsNothingToExport() throws Exception {
		export();

		assertEquals(app.getString(R.string.iq_error_checkcode), ShadowToast.getTextOfLatestToast());
		File[] files = new File(Environment.getExternalStorageDirectory(), "labi/backup/vcard").listFiles();
		for (File f : files == null ? new File[0] : files) {
			assertEquals(f.getName(), 0, f.length());
		}
	}

	@Test
	public void importFromTheSdCardAddsOnlyContactsThePhoneLacks() throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		addContact(ops, "Ann", "Lee", "13911112222", "ann@mail.example");
		resolver().applyBatch(ContactsContract.AUTHORITY, ops);
		File dir = new File(Environment.getExternalStorageDirectory(), "backup");
		dir.mkdirs();
		FileWriter w = new FileWriter(new File(dir, "friends.vcf"));
		// Ann's number written another way, and Ann's e-mail under another name: both already here.
		// Carl's photo runs right up to his END line, with no empty line after it.
		w.write(card("N:Lee;Ann\r\nTEL;CELL:+86-139-1111-2222\r\n") + card("N:L.;Annie\r\nEMAIL;INTERNET:ann@mail.example\r\n")
				+ card("N:Wu;Carl\r\nTEL;CELL:13977778888\r\nPHOTO;ENCODING=BASE64:AQID\r\nBA==\r\n")
				+ card("N:Ho;Dana\r\nEMAIL;INTERNET:dana@mail.example\r\n")
				// Jörg's name in Latin-1, quoted-printable.
				+ card("N;CHARSET=ISO-8859-1;ENCODING=QUOTED-PRINTABLE:M=FCller;J=F6rg\r\nTEL;CELL:13955556666\r\n"));
		w.close();

		importTheOnlyFile();

		assertEquals("[Ann Lee 13911112222 ann@mail.example, Carl Wu 13977778888, Dana Ho dana@mail.example, Jörg Müller 13955556666]",
				phoneContacts().toString());
	}

	@Test
	public void anExportedContactComesBackWithItsGivenNameNicknameAndStreet() throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		addContact(ops, "Ann", null, "13911112222", null);
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE).withValue(Nickname.NAME, "Annie").build());
		// No PO box and no neighbourhood.
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE).withValue(StructuredPostal.STREET, "1 Long Rd")
				.withValue(StructuredPostal.CITY, "Hangzhou").withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_HOME).build());
		resolver().applyBatch(ContactsContract.AUTHORITY, ops);
		export();
		// The phone loses Ann, then takes her back from the card on the SD card.
		resolver().delete(RawContacts.CONTENT_URI, null, null);
		importTheOnlyFile();

		assertEquals("[Ann 13911112222]", phoneContacts().toString());
		assertEquals("Ann", data(StructuredName.CONTENT_ITEM_TYPE, StructuredName.GIVEN_NAME));
		assertEquals("Annie", data(Nickname.CONTENT_ITEM_TYPE, Nickname.NAME));
		String address = data(StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.FORMATTED_ADDRESS);
		assertTrue(address, address.startsWith("1 Long Rd, Hangzhou"));
	}

	// ------------------------------------------------------------------ helpers

	private static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/** The one column of the phone's one data row of that kind. */
	private static String data(String mimeType, String column) {
		Cursor c = resolver().query(Data.CONTENT_URI, new String[] { column }, Data.MIMETYPE + "=?", new String[] { mimeType }, null);
		try {
			assertEquals(mimeType, 1, c.getCount());
			c.moveToFirst();
			return c.getString(0);
		} finally {
			c.close();
		}
	}

	/** The SD import screen's one file, imported; returns once the screen says it went well. */
	private void importTheOnlyFile() {
		ImportFromSDActivity screen = cloud.open(ImportFromSDActivity.class, null);
		ListView files = (ListView) screen.findViewById(android.R.id.list);
		CloudTestSupport.waitFor("the file list", () -> files.getAdapter().getCount() == 1, 10000);
		View row = files.getAdapter().getView(0, null, files);
		row.findViewById(R.id.import_file_item).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		CloudTestSupport.waitFor("the import", () -> app.getString(R.string.import_vcard_success)
				.equals(ShadowToast.getTextOfLatestToast()), 20000);
	}

	private static String card(String lines) {
		return "BEGIN:VCARD\r\nVERSION:2.1\r\n" + lines + "END:VCARD\r\n";
	}

	/** The export row of the contact screen's menu, confirmed; returns once the screen says how it went. */
	private void export() throws Exception {
		cloud.startService();
		LaBiContactSyncActivity screen = cloud.open(LaBiContactSyncActivity.class, null);
		CloudTestSupport.awaitSync(256);
		ShadowToast.reset();
		View row = null;
		for (Object item : screen.items) {
			if (hasText((View) item, screen.getString(R.string.menu_import_label))) {
				row = (View) item;
			}
		}
		assertNotNull("no export row", row);
		row.performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.dialog_vcard_export_message),
				((TextView) confirm.findViewById(R.id.alert_message)).getText().toString());
		confirm.findViewById(R.id.button1).performClick();
		CloudTestSupport.waitFor("the export", () -> ShadowToast.getTextOfLatestToast() != null, 20000);
	}
}
