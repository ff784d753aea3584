package com.belvinia.labi.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.pim.vcard.VCardIOService;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.sync.calendar.CalendarService;
import com.belvinia.labi.android.sync.contact.ContactField;
import com.belvinia.labi.android.sync.contact.ContactManager;
import com.belvinia.labi.android.sync.contact.ContactService;
import com.belvinia.labi.android.sync.contact.ContactSyncManager;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.sync.engine.SyncTableStore;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.utility.CipherUtil;
import com.belvinia.stub.providers.PimProvider;
import com.belvinia.stub.server.CloudServer;
import com.belvinia.stub.server.Store;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Shared set-up of the tests that sync with the stand-in cloud server: the server with a user whose
 * phone number is bound, that account saved on the phone as a logon saves it, the host's contacts,
 * calendar and SMS providers (PimProvider), and LaBiService created as Android creates it. Robolectric
 * keeps the app's statics between tests, so start() first puts back what a new process starts
 * with.
 */
public final class CloudTestSupport {
	public static final String USER = "alice";
	public static final String PASSWORD = "secret12";

	public final CloudServer server;
	public ServiceController<LaBiService> service;
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
	private final PimProvider providers;

	private CloudTestSupport(CloudServer server, PimProvider providers) {
		this.server = server;
		this.providers = providers;
	}

	/** The server with the user, the saved account and the providers; contact sync switched on. */
	public static CloudTestSupport start() throws Exception {
		freshProcess();
		CloudServer server = startServer();
		Store.User user = server.store.addUser(USER, PASSWORD, USER + "@mail.example");
		synchronized (server.store) {
			user.phones.put("13800138000", "1");
		}
		LaBiSettings.setUsername(USER);
		LaBiSettings.setPassword(CipherUtil.scrambleString(PASSWORD));
		LaBiSettings.setEncryptPw("1");
		// The flag AccountCheckTask stores once sync.ActivateStatus.get names a bound number.
		LaBiSettings.setBindPhoneNum("1");
		LaBiSettings.setCntStatus("1");
		ProviderInfo info = new ProviderInfo();
		info.authority = PimProvider.AUTHORITIES;
		return new CloudTestSupport(server, Robolectric.buildContentProvider(PimProvider.class).create(info).get());
	}

	/** Waits (up to two minutes) while another run on this machine holds the server's ports. */
	private static CloudServer startServer() throws Exception {
		long end = System.currentTimeMillis() + 120000;
		while (true) {
			try {
				return CloudServer.start();
			} catch (java.net.BindException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
	}

	/** The server's record of the user (lock server.store around reads). */
	public Store.User user() {
		return server.store.user(USER);
	}

	/** Another user of the server (password name + "pass1") with that number bound. */
	public Store.User addUser(String name, String phone) {
		Store.User u = server.store.addUser(name, name + "pass1", name + "@mail.example");
		synchronized (server.store) {
			u.phones.put(phone, "1");
		}
		return u;
	}

	/** The phone's account is now that user's; the next request logs on anew. */
	public static void useAccount(String name, String password) {
		LaBiSettings.setUsername(name);
		LaBiSettings.setPassword(CipherUtil.scrambleString(password));
		LaBiSettings.setAccessToken("");
	}

	/** The current user invites the person with that number to the group (TeamManager); the invitation's id. */
	public String invite(String teamId, String phone) {
		int before;
		synchronized (server.store) {
			before = server.store.invites.size();
		}
		ContactField f = new ContactField();
		f.setType(phone);
		f.setValue(phone);
		f.setCategory("true");
		ArrayList<ContactField> chosen = new ArrayList<ContactField>();
		chosen.add(f);
		TeamManager.getInstance().loadContactsFor(chosen, teamId);
		waitFor("invite.labiTeam.add", () -> {
			synchronized (server.store) {
				return server.store.invites.size() > before;
			}
		}, 15000);
		synchronized (server.store) {
			return server.store.invites.get(before).id;
		}
	}

	/**
	 * The vCard service as Android binds it for the contact screen: created, and its binder handed
	 * to whoever binds it (Robolectric's host does not create bound services by itself).
	 */
	public static void bindVCardService() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		android.content.Intent intent = new android.content.Intent(app, VCardIOService.class);
		android.os.IBinder binder = Robolectric.buildService(VCardIOService.class, intent).create().get().onBind(intent);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new android.content.ComponentName(app, VCardIOService.class), binder);
	}

	/** LaBiService created as Android creates it; it logs on. Waits until it is online. */
	public LaBiService startService() {
		service = Robolectric.buildService(LaBiService.class).create();
		waitFor("logon", () -> LaBiService.online, 20000);
		return service.get();
	}

	/**
	 * Waits until no sync event of that type (256 contacts, 16 SMS, 4096 call log, ...) is queued or
	 * running, and none comes for a second (an event is due a second after it is posted), running
	 * the main looper meanwhile.
	 */
	public static void awaitSync(int type) {
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 60000;
		while (System.currentTimeMillis() - quietSince < 1500) {
			if (System.currentTimeMillis() > end) {
				fail("sync " + type + " still running after 60 s");
			}
			idle(50);
			if (SyncScheduler.getInstance().findEventByType(type) != null) {
				quietSince = System.currentTimeMillis();
			}
		}
	}

	/** Runs the main looper until the condition holds; fails after timeoutMillis. */
	public static void waitFor(String what, BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			idle(50);
		}
	}

	/** Real time passes, and the main looper's clock with it. */
	public static void idle(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The screen started from that intent (null: a plain launch), resumed; stop() destroys it. */
	public <T extends Activity> T open(Class<T> type, Intent intent) {
		Intent launch = (intent == null ? new Intent() : intent).setClass(RuntimeEnvironment.getApplication(), type);
		return keep(Robolectric.buildActivity(type, launch).setup()).get();
	}

	/** A screen the test built itself, for stop() to destroy. */
	public <T extends Activity> ActivityController<T> keep(ActivityController<T> screen) {
		screens.add(screen);
		return screen;
	}

	public void stop() {
		try {
			for (ActivityController<?> screen : screens) {
				screen.destroy();
			}
			if (service != null) {
				service.destroy();
				service = null;
			}
		} finally {
			server.stop();
			freshProcess();
			providers.shutdown();
		}
	}

	/** The statics a new process starts with. */
	private static void freshProcess() {
		if (SyncScheduler.instance != null) {
			SyncScheduler.instance.shutdown();
		}
		ContactManager.instance = null;
		// The calendars CalendarService found: it only adds to this list.
		CalendarService.syncCalendars = null;
		ContactService.debug = false;
		ContactSyncManager.reset();
		LaBiService.online = false;
		LaBiService.logonInProgress = false;
		LaBiService.pendingLogon = false;
		LaBiService.authRetryNeeded = false;
		LaBiService.syncInfoPending = false;
		LaBiService.activatePending = false;
		// Screens of earlier tests that failed to close leave their service listeners registered.
		try {
			java.lang.reflect.Field listeners = LaBiService.class.getDeclaredField("listeners");
			listeners.setAccessible(true);
			((java.util.Vector<?>) listeners.get(null)).clear();
			// The app-wide notice centre keeps the notices of earlier tests.
			java.lang.reflect.Field notices = com.belvinia.labi.android.notice.NotificationCenter.class.getDeclaredField("instance");
			notices.setAccessible(true);
			notices.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// The phone keeps no card of an earlier test.
		new java.io.File(com.belvinia.labi.android.push.card.PersonCardManager.getPersonDir(), "personInfo.xml").delete();
		// The app's own database helper is a static too: its sync maps start empty.
		for (String table : new String[] { "tbl_cnt", "tbl_cot", "tbl_cgs", "tbl_cal", "tbl_sms", "tbl_crc", "tbl_mda", "tbl_smt" }) {
			new SyncTableStore(RuntimeEnvironment.getApplication(), table).resetTable();
		}
	}

	/** Clicks the nearest view that listens for clicks around the text shown. */
	public static void clickText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			while (!view.hasOnClickListeners()) {
				view = (View) view.getParent();
			}
			view.performClick();
			return;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				clickText(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/** Whether the view, or a view inside it, is a TextView showing exactly this text. */
	public static boolean hasText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (hasText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** A contact as the phone's contacts app saves it: a name, a mobile and maybe an e-mail. */
	public static void addContact(ArrayList<ContentProviderOperation> ops, String given, String family, String number,
			String email) {
		int raw = ops.size();
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_NAME, null).withValue(RawContacts.ACCOUNT_TYPE, null).build());
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, raw)
				.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.GIVEN_NAME, given).withValue(StructuredName.FAMILY_NAME, family).build());
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, raw)
				.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, number)
				.withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
		if (email != null) {
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, raw)
					.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE).withValue(Email.ADDRESS, email)
					.withValue(Email.TYPE, Email.TYPE_HOME).build());
		}
	}

	/** A message as the phone's SMS app stores it in that box (inbox, sent, ...). */
	public static void addSms(String box, String address, String body, long date) {
		ContentValues v = new ContentValues();
		v.put("address", address);
		v.put("body", body);
		v.put("date", date);
		v.put("read", 1);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/" + box), v);
	}

	/** A call as the phone's dialler logs it. */
	public static void addCall(String number, int type, int seconds, long date) {
		ContentValues v = new ContentValues();
		v.put(Calls.NUMBER, number);
		v.put(Calls.TYPE, type);
		v.put(Calls.DURATION, seconds);
		v.put(Calls.DATE, date);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Calls.CONTENT_URI, v);
	}

	/** A picture as the camera saves it: the file, and its row in the media store. */
	public static File addPhoto(File file, byte[] bytes, long dateTaken) throws java.io.IOException {
		file.getParentFile().mkdirs();
		java.nio.file.Files.write(file.toPath(), bytes);
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, file.getPath());
		v.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
		v.put(MediaStore.Images.Media.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
		v.put(MediaStore.Images.Media.SIZE, bytes.length);
		v.put(MediaStore.Images.Media.MIME_TYPE, file.getName().endsWith(".png") ? "image/png" : "image/jpeg");
		v.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
		v.put(MediaStore.Images.Media.DATE_ADDED, dateTaken / 1000);
		v.put(MediaStore.Images.Media.DATE_MODIFIED, dateTaken / 1000);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		return file;
	}

	/** Each row the phone's provider holds there, its columns joined by spaces, sorted. */
	public static List<String> phoneRows(Uri uri, String... columns) {
		List<String> out = new ArrayList<String>();
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, columns, null, null, null);
		try {
			while (c.moveToNext()) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < columns.length; i++) {
					sb.append(i == 0 ? "" : " ").append(c.getString(i));
				}
				out.add(sb.toString());
			}
		} finally {
			c.close();
		}
		Collections.sort(out);
		return out;
	}

	/** "Display name, then its numbers and e-mails" of each contact on the phone, sorted. */
	public static List<String> phoneContacts() {
		List<String> out = new ArrayList<String>();
		Cursor raws = RuntimeEnvironment.getApplication().getContentResolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID, "display_name" },
				RawContacts.DELETED + "=0", null, null);
		try {
			while (raws.moveToNext()) {
				StringBuilder sb = new StringBuilder(String.valueOf(raws.getString(1)));
				Cursor data = RuntimeEnvironment.getApplication().getContentResolver().query(Data.CONTENT_URI, new String[] { Data.DATA1 },
						Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + " IN (?,?)",
						new String[] { raws.getString(0), Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE }, Data._ID);
				try {
					while (data.moveToNext()) {
						sb.append(' ').append(data.getString(0));
					}
				} finally {
					data.close();
				}
				out.add(sb.toString());
			}
		} finally {
			raws.close();
		}
		Collections.sort(out);
		return out;
	}
}
