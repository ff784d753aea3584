// Stand-in for the host's contacts, calendar, SMS, MMS, call log and media providers (com.android.contacts,
// com.android.calendar, sms, mms, call_log and media), which Robolectric does not have. It is not Android's ContactsProvider2
// or CalendarProvider2: plain SQLite tables answering the URIs, columns, selections and batches
// the app's code uses. Tests register it under all its authorities.
package com.belvinia.stub.providers;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.telephony.PhoneNumberUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * One SQLite database, several authorities.
 * <ul>
 * <li>com.android.contacts: raw_contacts, data (with data/phones and data/emails), contacts (one
 * per raw contact: no aggregation), groups, phone_lookup/NUMBER, raw_contacts/#/display_photo and
 * display_photo/#. The data view joins each row's raw contact (contact_id, display_name, account,
 * starred, deleted). As on a phone: any change to a raw contact or its data raises its version; a
 * raw contact's display_name and a name row's data1 come from the name parts (else the first
 * phone, e-mail or nickname); a delete only marks deleted=1 unless the caller is a sync adapter
 * (caller_is_syncadapter=true) or the raw contact has no account, which removes the rows (a sync
 * adapter's group delete also removes that group's membership rows).</li>
 * <li>com.android.calendar: calendars, events (its view joins the calendar's account and name),
 * reminders, attendees. An event delete marks deleted=1 and dirty=1 unless the caller is a sync
 * adapter, which removes it with its reminders and attendees.</li>
 * <li>sms: the messages (content://sms/, /#), and the inbox and sent box (type 1 and 2), which
 * an insert files the message under and an update (marking read) keeps to.</li>
 * <li>call_log: the calls (content://call_log/calls, /#).</li>
 * <li>mms: the messages (content://mms, /#), their parts (/part, /part/#; no part files: a test
 * hands a part's bytes to Robolectric's resolver) and addresses (/#/addr).</li>
 * <li>media: the images (content://media/external/images/media, /#), one row per picture file,
 * with the columns MediaStore.Images.Media gives; the files themselves are the test's.</li>
 * <li>media: video and audio (content://media/external/video/media, /external/audio/media), queried
 * only.</li>
 * </ul>
 * Every change notifies the authority's table URIs (a phone notifies the authority root, which
 * reaches the observers below it; Robolectric only matches observers at or above the URI).
 */
public class PimProvider extends ContentProvider {
	public static final String AUTHORITIES = "com.android.contacts;com.android.calendar;sms;call_log;mms;media";
	static final String CONTACTS = "com.android.contacts";
	static final String CALENDAR = "com.android.calendar";
	static final String SMS = "sms";
	static final String CALL_LOG = "call_log";
	static final String MMS = "mms";
	static final String MEDIA = "media";

	static final String NAME = "vnd.android.cursor.item/name";
	static final String PHONE = "vnd.android.cursor.item/phone_v2";
	static final String EMAIL = "vnd.android.cursor.item/email_v2";
	static final String NICKNAME = "vnd.android.cursor.item/nickname";
	static final String PHOTO = "vnd.android.cursor.item/photo";
	static final String MEMBERSHIP = "vnd.android.cursor.item/group_membership";

	private static final int RAW_CONTACTS = 1, RAW_CONTACT = 2, RAW_DISPLAY_PHOTO = 3, DATA = 4, DATA_ROW = 5,
			PHONES = 6, PHONE_ROW = 7, EMAILS = 8, EMAIL_ROW = 9, CONTACTS_ALL = 10, CONTACT = 11, PHONE_LOOKUP = 12,
			GROUPS = 13, GROUP = 14, DISPLAY_PHOTO = 15, CALENDARS = 20, CALENDAR_ROW = 21, EVENTS = 22, EVENT = 23,
			REMINDERS = 24, REMINDER = 25, ATTENDEES = 26, ATTENDEE = 27, SMS_ALL = 30, SMS_ROW = 31, SMS_INBOX = 32,
			SMS_SENT = 33, CALLS = 40, CALL = 41, MMS_ALL = 50,
			MMS_ROW = 51, MMS_PARTS = 52, MMS_PART = 53, MMS_ADDR = 54, IMAGES = 60, IMAGE = 61, VIDEO = 62, AUDIO = 63;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(CONTACTS, "raw_contacts", RAW_CONTACTS);
		MATCHER.addURI(CONTACTS, "raw_contacts/#", RAW_CONTACT);
		MATCHER.addURI(CONTACTS, "raw_contacts/#/display_photo", RAW_DISPLAY_PHOTO);
		MATCHER.addURI(CONTACTS, "data", DATA);
		MATCHER.addURI(CONTACTS, "data/#", DATA_ROW);
		MATCHER.addURI(CONTACTS, "data/phones", PHONES);
		MATCHER.addURI(CONTACTS, "data/phones/#", PHONE_ROW);
		MATCHER.addURI(CONTACTS, "data/emails", EMAILS);
		MATCHER.addURI(CONTACTS, "data/emails/#", EMAIL_ROW);
		MATCHER.addURI(CONTACTS, "contacts", CONTACTS_ALL);
		MATCHER.addURI(CONTACTS, "contacts/#", CONTACT);
		MATCHER.addURI(CONTACTS, "phone_lookup/*", PHONE_LOOKUP);
		MATCHER.addURI(CONTACTS, "groups", GROUPS);
		MATCHER.addURI(CONTACTS, "groups/#", GROUP);
		MATCHER.addURI(CONTACTS, "display_photo/#", DISPLAY_PHOTO);
		MATCHER.addURI(CALENDAR, "calendars", CALENDARS);
		MATCHER.addURI(CALENDAR, "calendars/#", CALENDAR_ROW);
		MATCHER.addURI(CALENDAR, "events", EVENTS);
		MATCHER.addURI(CALENDAR, "events/#", EVENT);
		MATCHER.addURI(CALENDAR, "reminders", REMINDERS);
		MATCHER.addURI(CALENDAR, "reminders/#", REMINDER);
		MATCHER.addURI(CALENDAR, "attendees", ATTENDEES);
		MATCHER.addURI(CALENDAR, "attendees/#", ATTENDEE);
		MATCHER.addURI(SMS, null, SMS_ALL);
		MATCHER.addURI(SMS, "#", SMS_ROW);
		MATCHER.addURI(SMS, "inbox", SMS_INBOX);
		MATCHER.addURI(SMS, "sent", SMS_SENT);
		MATCHER.addURI(CALL_LOG, "calls", CALLS);
		MATCHER.addURI(CALL_LOG, "calls/#", CALL);
		MATCHER.addURI(MMS, null, MMS_ALL);
		MATCHER.addURI(MMS, "#", MMS_ROW);
		MATCHER.addURI(MMS, "part", MMS_PARTS);
		MATCHER.addURI(MMS, "part/#", MMS_PART);
		MATCHER.addURI(MMS, "#/addr", MMS_ADDR);
		MATCHER.addURI(MEDIA, "external/images/media", IMAGES);
		MATCHER.addURI(MEDIA, "external/images/media/#", IMAGE);
		MATCHER.addURI(MEDIA, "external/video/media", VIDEO);
		MATCHER.addURI(MEDIA, "external/audio/media", AUDIO);
	}

	private static final String[] CONTACT_TABLES = { "raw_contacts", "data", "contacts", "groups" };
	private static final String[] CALENDAR_TABLES = { "calendars", "events", "reminders", "attendees" };

	private SQLiteOpenHelper helper;
	/** Nesting of applyBatch; notifications wait for the outermost batch to end. */
	private int batchDepth;
	private boolean contactsChanged;
	private boolean calendarChanged;
	private boolean smsChanged;
	private boolean callsChanged;
	private boolean mmsChanged;
	private boolean mediaChanged;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "pim_stand_in.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				createTables(db);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public void shutdown() {
		synchronized (this) {
			helper.close();
		}
	}

	private static void createTables(SQLiteDatabase db) {
		StringBuilder dataColumns = new StringBuilder();
		for (int i = 1; i <= 14; i++) {
			dataColumns.append(", data").append(i).append(" TEXT");
		}
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
				+ " version INTEGER NOT NULL DEFAULT 1, dirty INTEGER NOT NULL DEFAULT 0,"
				+ " deleted INTEGER NOT NULL DEFAULT 0, starred INTEGER NOT NULL DEFAULT 0, custom_ringtone TEXT,"
				+ " send_to_voicemail INTEGER NOT NULL DEFAULT 0, account_name TEXT, account_type TEXT,"
				+ " sourceid TEXT, display_name TEXT)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
				+ " mimetype TEXT, is_primary INTEGER NOT NULL DEFAULT 0,"
				+ " is_super_primary INTEGER NOT NULL DEFAULT 0, data_version INTEGER NOT NULL DEFAULT 0"
				+ dataColumns + ", data15 BLOB, data_sync1 TEXT, data_sync2 TEXT, data_sync3 TEXT, data_sync4 TEXT)");
		db.execSQL("CREATE TABLE grp (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, notes TEXT, system_id TEXT,"
				+ " version INTEGER NOT NULL DEFAULT 1, dirty INTEGER NOT NULL DEFAULT 0,"
				+ " deleted INTEGER NOT NULL DEFAULT 0, group_visible INTEGER NOT NULL DEFAULT 0,"
				+ " should_sync INTEGER NOT NULL DEFAULT 1, favorites INTEGER NOT NULL DEFAULT 0,"
				+ " auto_add INTEGER NOT NULL DEFAULT 0, group_is_read_only INTEGER NOT NULL DEFAULT 0,"
				+ " account_name TEXT, account_type TEXT, sourceid TEXT)");
		String hasPhone = "(EXISTS (SELECT 1 FROM data p WHERE p.raw_contact_id = r._id AND p.mimetype = '" + PHONE
				+ "')) AS has_phone_number";
		db.execSQL("CREATE VIEW view_data AS SELECT d.*, r.contact_id AS contact_id, r.display_name AS display_name,"
				+ " r.account_name AS account_name, r.account_type AS account_type, r.starred AS starred,"
				+ " r.deleted AS deleted, r.custom_ringtone AS custom_ringtone,"
				+ " r.send_to_voicemail AS send_to_voicemail, " + hasPhone
				+ " FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id");
		db.execSQL("CREATE VIEW view_contacts AS SELECT r._id AS _id, r.display_name AS display_name,"
				+ " r._id AS name_raw_contact_id, r.starred AS starred, r.custom_ringtone AS custom_ringtone,"
				+ " r.send_to_voicemail AS send_to_voicemail, " + hasPhone
				+ " FROM raw_contacts r WHERE r.deleted = 0");

		db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
				+ " account_type TEXT, _sync_id TEXT, dirty INTEGER NOT NULL DEFAULT 0, name TEXT,"
				+ " calendar_displayName TEXT, calendar_color INTEGER, calendar_access_level INTEGER NOT NULL DEFAULT 700,"
				+ " visible INTEGER NOT NULL DEFAULT 1, sync_events INTEGER NOT NULL DEFAULT 1,"
				+ " calendar_timezone TEXT, ownerAccount TEXT, isPrimary INTEGER,"
				+ " deleted INTEGER NOT NULL DEFAULT 0)");
		db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, _sync_id TEXT,"
				+ " dirty INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0, title TEXT, description TEXT,"
				+ " eventLocation TEXT, eventColor INTEGER, eventStatus INTEGER, selfAttendeeStatus INTEGER,"
				+ " dtstart INTEGER, dtend INTEGER, eventTimezone TEXT, eventEndTimezone TEXT, duration TEXT,"
				+ " allDay INTEGER NOT NULL DEFAULT 0, accessLevel INTEGER, availability INTEGER,"
				+ " hasAlarm INTEGER NOT NULL DEFAULT 0, hasExtendedProperties INTEGER NOT NULL DEFAULT 0,"
				+ " rrule TEXT, rdate TEXT, exrule TEXT, exdate TEXT, original_id INTEGER, original_sync_id TEXT,"
				+ " originalInstanceTime INTEGER, originalAllDay INTEGER, lastDate INTEGER,"
				+ " hasAttendeeData INTEGER NOT NULL DEFAULT 0, guestsCanModify INTEGER, guestsCanInviteOthers INTEGER,"
				+ " guestsCanSeeGuests INTEGER, organizer TEXT, uid2445 TEXT)");
		db.execSQL("CREATE VIEW view_events AS SELECT e.*, c.account_name AS account_name,"
				+ " c.account_type AS account_type, c.ownerAccount AS ownerAccount,"
				+ " c.calendar_displayName AS calendar_displayName, c.calendar_color AS calendar_color,"
				+ " c.calendar_access_level AS calendar_access_level, c.visible AS visible,"
				+ " c.calendar_timezone AS calendar_timezone, c.sync_events AS sync_events"
				+ " FROM events e LEFT JOIN calendars c ON e.calendar_id = c._id");
		db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER,"
				+ " minutes INTEGER NOT NULL DEFAULT -1, method INTEGER NOT NULL DEFAULT 0)");
		db.execSQL("CREATE TABLE attendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER,"
				+ " attendeeName TEXT, attendeeEmail TEXT, attendeeStatus INTEGER NOT NULL DEFAULT 0,"
				+ " attendeeRelationship INTEGER NOT NULL DEFAULT 0, attendeeType INTEGER NOT NULL DEFAULT 0,"
				+ " attendeeIdentity TEXT, attendeeIdNamespace TEXT)");
		db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
				+ " person INTEGER, date INTEGER, read INTEGER NOT NULL DEFAULT 0, type INTEGER, body TEXT)");
		db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
				+ " duration INTEGER, type INTEGER, name TEXT, new INTEGER NOT NULL DEFAULT 1)");
		StringBuilder mmsColumns = new StringBuilder();
		for (String c : new String[] { "thread_id", "date", "msg_box", "read", "sub_cs", "exp", "m_type", "v",
				"m_size", "pri", "rr", "rpt_a", "resp_st", "st", "retr_txt", "retr_txt_cs", "read_status", "ct_cls",
				"d_tm", "d_rpt", "locked" }) {
			mmsColumns.append(", ").append(c).append(" INTEGER NOT NULL DEFAULT 0");
		}
		for (String c : new String[] { "m_id", "sub", "ct_t", "ct_l", "m_cls", "tr_id", "retr_st", "resp_txt" }) {
			mmsColumns.append(", ").append(c).append(" TEXT");
		}
		db.execSQL("CREATE TABLE mms (_id INTEGER PRIMARY KEY AUTOINCREMENT" + mmsColumns + ")");
		db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, seq INTEGER NOT NULL DEFAULT 0,"
				+ " ct TEXT, name TEXT, chset INTEGER NOT NULL DEFAULT 0, cd TEXT, fn TEXT, cid TEXT, cl TEXT,"
				+ " ctt_s INTEGER, ctt_t TEXT, _data TEXT, text TEXT)");
		db.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, contact_id INTEGER,"
				+ " address TEXT, type INTEGER, charset INTEGER NOT NULL DEFAULT 106)");
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
				+ " _size INTEGER, mime_type TEXT, title TEXT, orientation INTEGER NOT NULL DEFAULT 0, latitude REAL,"
				+ " longitude REAL, datetaken INTEGER, date_added INTEGER, date_modified INTEGER)");
		// Video and audio: the columns the LAN transfer (LocalMediaStore) reads.
		db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
				+ " duration INTEGER, latitude REAL, longitude REAL, datetaken INTEGER, date_added INTEGER, date_modified INTEGER)");
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
				+ " duration INTEGER, date_added INTEGER, date_modified INTEGER)");
	}

	// ------------------------------------------------------------------ query

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int match = match(uri);
		if (match == PHONE_LOOKUP) {
			return phoneLookup(uri.getLastPathSegment(), projection);
		}
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (match) {
		case RAW_CONTACTS:
		case RAW_CONTACT:
			qb.setTables("raw_contacts");
			break;
		case DATA:
		case DATA_ROW:
			qb.setTables("view_data");
			break;
		case PHONES:
		case PHONE_ROW:
			qb.setTables("view_data");
			qb.appendWhere("mimetype = '" + PHONE + "'");
			break;
		case EMAILS:
		case EMAIL_ROW:
			qb.setTables("view_data");
			qb.appendWhere("mimetype = '" + EMAIL + "'");
			break;
		case CONTACTS_ALL:
		case CONTACT:
			qb.setTables("view_contacts");
			break;
		case GROUPS:
		case GROUP:
			qb.setTables("grp");
			break;
		case CALENDARS:
		case CALENDAR_ROW:
			qb.setTables("calendars");
			break;
		case EVENTS:
		case EVENT:
			qb.setTables("view_events");
			break;
		case REMINDERS:
		case REMINDER:
			qb.setTables("reminders");
			break;
		case ATTENDEES:
		case ATTENDEE:
			qb.setTables("attendees");
			break;
		case SMS_ALL:
		case SMS_ROW:
			qb.setTables("sms");
			break;
		case SMS_INBOX:
		case SMS_SENT:
			qb.setTables("sms");
			qb.appendWhere("type = " + (match == SMS_INBOX ? 1 : 2));
			break;
		case CALLS:
		case CALL:
			qb.setTables("calls");
			break;
		case MMS_ALL:
		case MMS_ROW:
			qb.setTables("mms");
			break;
		case MMS_PARTS:
		case MMS_PART:
			qb.setTables("part");
			break;
		case MMS_ADDR:
			qb.setTables("addr");
			qb.appendWhere("msg_id = " + Long.parseLong(uri.getPathSegments().get(0)));
			break;
		case IMAGES:
		case IMAGE:
			qb.setTables("images");
			break;
		case VIDEO:
			qb.setTables("video");
			break;
		case AUDIO:
			qb.setTables("audio");
			break;
		default:
			throw new IllegalArgumentException("no query for " + uri);
		}
		if (isRow(match)) {
			if (match == PHONE_ROW || match == EMAIL_ROW) {
				qb.appendWhere(" AND ");
			}
			qb.appendWhere("_id = " + ContentUris.parseId(uri));
		}
		synchronized (this) {
			return qb.query(helper.getWritableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
		}
	}

	/** The contacts with a phone number matching the looked-up one. */
	private Cursor phoneLookup(String number, String[] projection) {
		String[] columns = projection != null ? projection
				: new String[] { "_id", "display_name", "number", "type", "label", "has_phone_number" };
		MatrixCursor out = new MatrixCursor(columns);
		synchronized (this) {
			Cursor c = helper.getReadableDatabase().rawQuery("SELECT contact_id, display_name, data1, data2, data3,"
					+ " has_phone_number FROM view_data WHERE mimetype = ? AND deleted = 0", new String[] { PHONE });
			try {
				while (c.moveToNext()) {
					if (!PhoneNumberUtils.compare(number, c.getString(2))) {
						continue;
					}
					Object[] row = new Object[columns.length];
					for (int i = 0; i < columns.length; i++) {
						String col = columns[i];
						row[i] = "_id".equals(col) || "contact_id".equals(col) ? c.getLong(0)
								: "display_name".equals(col) ? c.getString(1)
								: "number".equals(col) ? c.getString(2)
								: "type".equals(col) ? c.getString(3)
								: "label".equals(col) ? c.getString(4)
								: "has_phone_number".equals(col) ? c.getInt(5) : null;
					}
					out.addRow(row);
				}
			} finally {
				c.close();
			}
		}
		return out;
	}

	// ------------------------------------------------------------------ insert

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri result;
		int match = match(uri);
		synchronized (this) {
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
			boolean syncAdapter = isSyncAdapter(uri);
			long id;
			switch (match) {
			case RAW_CONTACTS:
				v.remove("_id");
				if (!syncAdapter) {
					v.put("dirty", 1);
				}
				id = db.insertOrThrow("raw_contacts", null, v);
				db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = " + id);
				updateDisplayName(db, id);
				break;
			case DATA:
			case PHONES:
			case EMAILS:
				if (match == PHONES) {
					v.put("mimetype", PHONE);
				} else if (match == EMAILS) {
					v.put("mimetype", EMAIL);
				}
				Long raw = v.getAsLong("raw_contact_id");
				if (raw == null) {
					throw new IllegalArgumentException("raw_contact_id is required");
				}
				v.remove("_id");
				fillNameDisplay(v);
				id = db.insertOrThrow("data", null, v);
				touchRawContacts(db, String.valueOf(raw), syncAdapter);
				break;
			case GROUPS:
				v.remove("_id");
				if (!syncAdapter) {
					v.put("dirty", 1);
				}
				id = db.insertOrThrow("grp", null, v);
				break;
			case CALENDARS:
				v.remove("_id");
				id = db.insertOrThrow("calendars", null, v);
				break;
			case EVENTS:
				v.remove("_id");
				if (!syncAdapter) {
					v.put("dirty", 1);
				}
				id = db.insertOrThrow("events", null, v);
				break;
			case REMINDERS:
				id = db.insertOrThrow("reminders", null, v);
				db.execSQL("UPDATE events SET hasAlarm = 1" + (syncAdapter ? "" : ", dirty = 1") + " WHERE _id = ?",
						new Object[] { v.getAsLong("event_id") });
				break;
			case ATTENDEES:
				id = db.insertOrThrow("attendees", null, v);
				db.execSQL("UPDATE events SET hasAttendeeData = 1" + (syncAdapter ? "" : ", dirty = 1")
						+ " WHERE _id = ?", new Object[] { v.getAsLong("event_id") });
				break;
			case SMS_INBOX:
			case SMS_SENT:
				v.remove("_id");
				v.put("type", match == SMS_INBOX ? 1 : 2);
				id = db.insertOrThrow("sms", null, v);
				break;
			case CALLS:
				v.remove("_id");
				id = db.insertOrThrow("calls", null, v);
				break;
			case MMS_ALL:
				id = db.insertOrThrow("mms", null, v);
				break;
			case MMS_PARTS:
				id = db.insertOrThrow("part", null, v);
				break;
			case MMS_ADDR:
				v.put("msg_id", Long.parseLong(uri.getPathSegments().get(0)));
				id = db.insertOrThrow("addr", null, v);
				break;
			case IMAGES:
				v.remove("_id");
				id = db.insertOrThrow("images", null, v);
				break;
			default:
				throw new IllegalArgumentException("no insert for " + uri);
			}
			result = ContentUris.withAppendedId(tableUri(uri, match), id);
			changed(uri);
		}
		notifyIfDone();
		return result;
	}

	// ------------------------------------------------------------------ update

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count;
		int match = match(uri);
		synchronized (this) {
			SQLiteDatabase db = helper.getWritableDatabase();
			boolean syncAdapter = isSyncAdapter(uri);
			String where = rowWhere(uri, match, selection);
			ContentValues v = new ContentValues(values);
			v.remove("_id");
			switch (match) {
			case RAW_CONTACTS:
			case RAW_CONTACT: {
				String ids = ids(db, "raw_contacts", "_id", where, selectionArgs);
				count = db.update("raw_contacts", v, where, selectionArgs);
				touchRawContacts(db, ids, syncAdapter);
				break;
			}
			case DATA:
			case DATA_ROW:
			case PHONES:
			case PHONE_ROW:
			case EMAILS:
			case EMAIL_ROW: {
				String kind = match == PHONES || match == PHONE_ROW ? PHONE
						: match == EMAILS || match == EMAIL_ROW ? EMAIL : null;
				if (kind != null) {
					where = and("mimetype = '" + kind + "'", where);
				}
				String ids = ids(db, "data", "_id", where, selectionArgs);
				String raws = ids(db, "data", "raw_contact_id", where, selectionArgs);
				count = db.update("data", v, where, selectionArgs);
				if (ids.length() > 0) {
					// A name row whose data1 was cleared gets it again from its parts.
					Cursor c = db.rawQuery("SELECT * FROM data WHERE mimetype = ? AND _id IN (" + ids + ")",
							new String[] { NAME });
					try {
						while (c.moveToNext()) {
							ContentValues row = new ContentValues();
							android.database.DatabaseUtils.cursorRowToContentValues(c, row);
							if (row.getAsString("data1") == null) {
								fillNameDisplay(row);
								ContentValues one = new ContentValues();
								one.put("data1", row.getAsString("data1"));
								db.update("data", one, "_id = " + row.getAsLong("_id"), null);
							}
						}
					} finally {
						c.close();
					}
				}
				touchRawContacts(db, raws, syncAdapter);
				break;
			}
			case GROUPS:
			case GROUP: {
				String ids = ids(db, "grp", "_id", where, selectionArgs);
				count = db.update("grp", v, where, selectionArgs);
				if (ids.length() > 0) {
					db.execSQL("UPDATE grp SET version = version + 1" + (syncAdapter ? "" : ", dirty = 1")
							+ " WHERE _id IN (" + ids + ")");
				}
				break;
			}
			case CALENDARS:
			case CALENDAR_ROW:
				count = db.update("calendars", v, where, selectionArgs);
				break;
			case EVENTS:
			case EVENT:
				if (!syncAdapter) {
					v.put("dirty", 1);
				}
				count = db.update("events", v, where, selectionArgs);
				break;
			case REMINDERS:
			case REMINDER:
				count = db.update("reminders", v, where, selectionArgs);
				break;
			case ATTENDEES:
			case ATTENDEE:
				count = db.update("attendees", v, where, selectionArgs);
				break;
			case SMS_INBOX:
			case SMS_SENT:
				count = db.update("sms", v, and("type = " + (match == SMS_INBOX ? 1 : 2), where), selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("no update for " + uri);
			}
			if (count > 0) {
				changed(uri);
			}
		}
		notifyIfDone();
		return count;
	}

	// ------------------------------------------------------------------ delete

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count;
		int match = match(uri);
		synchronized (this) {
			SQLiteDatabase db = helper.getWritableDatabase();
			boolean syncAdapter = isSyncAdapter(uri);
			String where = rowWhere(uri, match, selection);
			switch (match) {
			case RAW_CONTACTS:
			case RAW_CONTACT: {
				String gone = syncAdapter ? ids(db, "raw_contacts", "_id", where, selectionArgs)
						: ids(db, "raw_contacts", "_id",
								and("account_name IS NULL AND account_type IS NULL", where), selectionArgs);
				String marked = syncAdapter ? ""
						: ids(db, "raw_contacts", "_id",
								and("NOT (account_name IS NULL AND account_type IS NULL)", where), selectionArgs);
				count = 0;
				if (gone.length() > 0) {
					db.execSQL("DELETE FROM data WHERE raw_contact_id IN (" + gone + ")");
					count += db.delete("raw_contacts", "_id IN (" + gone + ")", null);
				}
				if (marked.length() > 0) {
					count += db.update("raw_contacts", values("deleted", 1), "_id IN (" + marked + ")", null);
					touchRawContacts(db, marked, false);
				}
				break;
			}
			case DATA:
			case DATA_ROW:
			case PHONES:
			case PHONE_ROW:
			case EMAILS:
			case EMAIL_ROW: {
				String kind = match == PHONES || match == PHONE_ROW ? PHONE
						: match == EMAILS || match == EMAIL_ROW ? EMAIL : null;
				if (kind != null) {
					where = and("mimetype = '" + kind + "'", where);
				}
				String raws = ids(db, "data", "raw_contact_id", where, selectionArgs);
				count = db.delete("data", where, selectionArgs);
				touchRawContacts(db, raws, syncAdapter);
				break;
			}
			case GROUPS:
			case GROUP: {
				String ids = ids(db, "grp", "_id", where, selectionArgs);
				count = 0;
				if (ids.length() > 0 && syncAdapter) {
					String raws = ids(db, "data", "raw_contact_id",
							"mimetype = '" + MEMBERSHIP + "' AND data1 IN (" + ids + ")", null);
					db.execSQL("DELETE FROM data WHERE mimetype = ? AND data1 IN (" + ids + ")",
							new Object[] { MEMBERSHIP });
					touchRawContacts(db, raws, true);
					count = db.delete("grp", "_id IN (" + ids + ")", null);
				} else if (ids.length() > 0) {
					count = db.update("grp", values("deleted", 1), "_id IN (" + ids + ")", null);
					db.execSQL("UPDATE grp SET version = version + 1, dirty = 1 WHERE _id IN (" + ids + ")");
				}
				break;
			}
			case CALENDARS:
			case CALENDAR_ROW: {
				String ids = ids(db, "calendars", "_id", where, selectionArgs);
				count = 0;
				if (ids.length() > 0) {
					String events = ids(db, "events", "_id", "calendar_id IN (" + ids + ")", null);
					deleteEvents(db, events);
					count = db.delete("calendars", "_id IN (" + ids + ")", null);
				}
				break;
			}
			case EVENTS:
			case EVENT: {
				String ids = ids(db, "events", "_id", where, selectionArgs);
				count = 0;
				if (ids.length() > 0 && syncAdapter) {
					count = deleteEvents(db, ids);
				} else if (ids.length() > 0) {
					count = db.update("events", values("deleted", 1), "_id IN (" + ids + ")", null);
					db.execSQL("UPDATE events SET dirty = 1 WHERE _id IN (" + ids + ")");
				}
				break;
			}
			case REMINDERS:
			case REMINDER:
				count = db.delete("reminders", where, selectionArgs);
				break;
			case ATTENDEES:
			case ATTENDEE:
				count = db.delete("attendees", where, selectionArgs);
				break;
			case SMS_ALL:
			case SMS_ROW:
				count = db.delete("sms", where, selectionArgs);
				break;
			case CALLS:
			case CALL:
				count = db.delete("calls", where, selectionArgs);
				break;
			case MMS_ALL:
			case MMS_ROW:
				count = db.delete("mms", where, selectionArgs);
				break;
			case IMAGES:
			case IMAGE:
				count = db.delete("images", where, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("no delete for " + uri);
			}
			if (count > 0) {
				changed(uri);
			}
		}
		notifyIfDone();
		return count;
	}

	private static int deleteEvents(SQLiteDatabase db, String ids) {
		if (ids.length() == 0) {
			return 0;
		}
		db.execSQL("DELETE FROM reminders WHERE event_id IN (" + ids + ")");
		db.execSQL("DELETE FROM attendees WHERE event_id IN (" + ids + ")");
		return db.delete("events", "_id IN (" + ids + ")", null);
	}

	// ------------------------------------------------------------------ batches

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		ContentProviderResult[] results;
		synchronized (this) {
			SQLiteDatabase db = helper.getWritableDatabase();
			batchDepth++;
			db.beginTransaction();
			try {
				results = new ContentProviderResult[operations.size()];
				for (int i = 0; i < operations.size(); i++) {
					results[i] = operations.get(i).apply(this, results, i);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				batchDepth--;
			}
		}
		notifyIfDone();
		return results;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		synchronized (this) {
			batchDepth++;
		}
		try {
			for (ContentValues v : values) {
				insert(uri, v);
			}
		} finally {
			synchronized (this) {
				batchDepth--;
			}
		}
		notifyIfDone();
		return values.length;
	}

	// ------------------------------------------------------------------ photos

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		int match = match(uri);
		File file;
		synchronized (this) {
			SQLiteDatabase db = helper.getWritableDatabase();
			if (match == DISPLAY_PHOTO) {
				file = photoFile(ContentUris.parseId(uri));
			} else if (match == RAW_DISPLAY_PHOTO) {
				long raw = Long.parseLong(uri.getPathSegments().get(1));
				Long fileId = null;
				Cursor c = db.rawQuery("SELECT data14 FROM data WHERE raw_contact_id = ? AND mimetype = ?",
						new String[] { String.valueOf(raw), PHOTO });
				try {
					if (c.moveToFirst() && !c.isNull(0)) {
						fileId = c.getLong(0);
					}
				} finally {
					c.close();
				}
				if (mode.contains("w")) {
					if (fileId == null) {
						// The photo file takes the raw contact's id; its data row names the file.
						fileId = raw;
						db.delete("data", "raw_contact_id = " + raw + " AND mimetype = '" + PHOTO + "'", null);
						ContentValues v = values("raw_contact_id", raw);
						v.put("mimetype", PHOTO);
						v.put("data14", fileId);
						db.insert("data", null, v);
					}
					touchRawContacts(db, String.valueOf(raw), false);
					changed(uri);
				} else if (fileId == null) {
					throw new FileNotFoundException("no display photo for " + uri);
				}
				file = photoFile(fileId);
			} else {
				throw new FileNotFoundException("no file for " + uri);
			}
		}
		notifyIfDone();
		if (mode.contains("w")) {
			file.getParentFile().mkdirs();
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE
					| ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
		}
		if (!file.exists()) {
			throw new FileNotFoundException("no display photo for " + uri);
		}
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	private File photoFile(long id) {
		return new File(getContext().getFilesDir(), "pim_stand_in_photos/" + id);
	}

	@Override
	public String getType(Uri uri) {
		switch (match(uri)) {
		case RAW_CONTACTS:
			return "vnd.android.cursor.dir/raw_contact";
		case RAW_CONTACT:
			return "vnd.android.cursor.item/raw_contact";
		case DATA:
			return "vnd.android.cursor.dir/data";
		case PHONES:
			return "vnd.android.cursor.dir/phone_v2";
		case EMAILS:
			return "vnd.android.cursor.dir/email_v2";
		case CONTACTS_ALL:
			return "vnd.android.cursor.dir/contact";
		case CONTACT:
			return "vnd.android.cursor.item/contact";
		case GROUPS:
			return "vnd.android.cursor.dir/group";
		case GROUP:
			return "vnd.android.cursor.item/group";
		case DISPLAY_PHOTO:
		case RAW_DISPLAY_PHOTO:
			return "image/jpeg";
		case EVENTS:
			return "vnd.android.cursor.dir/event";
		case EVENT:
			return "vnd.android.cursor.item/event";
		default:
			return null;
		}
	}

	// ------------------------------------------------------------------ helpers

	private static int match(Uri uri) {
		int match = MATCHER.match(uri);
		if (match == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("unknown URI " + uri);
		}
		return match;
	}

	private static boolean isRow(int match) {
		return match == RAW_CONTACT || match == DATA_ROW || match == PHONE_ROW || match == EMAIL_ROW
				|| match == CONTACT || match == GROUP || match == CALENDAR_ROW || match == EVENT || match == REMINDER
				|| match == ATTENDEE || match == SMS_ROW || match == CALL || match == MMS_ROW || match == MMS_PART
				|| match == IMAGE;
	}

	private static boolean isSyncAdapter(Uri uri) {
		return "true".equalsIgnoreCase(uri.getQueryParameter("caller_is_syncadapter"));
	}

	/** The selection, limited to the row a row URI names. */
	private static String rowWhere(Uri uri, int match, String selection) {
		return isRow(match) ? and("_id = " + ContentUris.parseId(uri), selection) : selection;
	}

	private static String and(String a, String b) {
		return b == null || b.trim().length() == 0 ? a : a + " AND (" + b + ")";
	}

	private static ContentValues values(String key, long value) {
		ContentValues v = new ContentValues();
		v.put(key, value);
		return v;
	}

	/** The distinct values of a column over the matching rows, comma-separated. */
	private static String ids(SQLiteDatabase db, String table, String column, String where, String[] args) {
		StringBuilder sb = new StringBuilder();
		Cursor c = db.query(true, table, new String[] { column }, where, args, null, null, null, null);
		try {
			while (c.moveToNext()) {
				if (c.isNull(0)) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(c.getLong(0));
			}
		} finally {
			c.close();
		}
		return sb.toString();
	}

	/** A raw contact changed: its version goes up and its display name is worked out again. */
	private static void touchRawContacts(SQLiteDatabase db, String ids, boolean syncAdapter) {
		if (ids == null || ids.length() == 0) {
			return;
		}
		db.execSQL("UPDATE raw_contacts SET version = version + 1" + (syncAdapter ? "" : ", dirty = 1")
				+ " WHERE _id IN (" + ids + ")");
		for (String id : ids.split(",")) {
			updateDisplayName(db, Long.parseLong(id));
		}
	}

	/** From the name row's data1, else the first phone, e-mail or nickname. */
	private static void updateDisplayName(SQLiteDatabase db, long raw) {
		String name = null;
		String[] kinds = { NAME, PHONE, EMAIL, NICKNAME };
		for (int i = 0; i < kinds.length && name == null; i++) {
			Cursor c = db.rawQuery("SELECT data1 FROM data WHERE raw_contact_id = ? AND mimetype = ?"
					+ " AND data1 IS NOT NULL AND data1 != '' ORDER BY _id LIMIT 1",
					new String[] { String.valueOf(raw), kinds[i] });
			try {
				if (c.moveToFirst()) {
					name = c.getString(0);
				}
			} finally {
				c.close();
			}
		}
		ContentValues v = new ContentValues();
		v.put("display_name", name);
		db.update("raw_contacts", v, "_id = " + raw, null);
	}

	/**
	 * A name row without data1 (display name) gets one from its parts: prefix, given, middle and
	 * family name, then ", suffix".
	 */
	private static void fillNameDisplay(ContentValues v) {
		if (!NAME.equals(v.getAsString("mimetype")) || v.getAsString("data1") != null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (String key : new String[] { "data4", "data2", "data5", "data3" }) {
			String part = v.getAsString(key);
			if (part != null && part.trim().length() > 0) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(part.trim());
			}
		}
		String suffix = v.getAsString("data6");
		if (suffix != null && suffix.trim().length() > 0) {
			sb.append(sb.length() > 0 ? ", " : "").append(suffix.trim());
		}
		if (sb.length() > 0) {
			v.put("data1", sb.toString());
		}
	}

	private static Uri tableUri(Uri uri, int match) {
		if (match == MMS_ALL || match == IMAGES) {
			return uri;
		}
		String table;
		switch (match) {
		case RAW_CONTACTS:
			table = "raw_contacts";
			break;
		case GROUPS:
			table = "groups";
			break;
		case DATA:
		case PHONES:
		case EMAILS:
			table = "data";
			break;
		default:
			table = uri.getPathSegments().get(0);
		}
		return new Uri.Builder().scheme("content").authority(uri.getAuthority()).appendPath(table).build();
	}

	private void changed(Uri uri) {
		if (CALENDAR.equals(uri.getAuthority())) {
			calendarChanged = true;
		} else if (SMS.equals(uri.getAuthority())) {
			smsChanged = true;
		} else if (CALL_LOG.equals(uri.getAuthority())) {
			callsChanged = true;
		} else if (MMS.equals(uri.getAuthority())) {
			mmsChanged = true;
		} else if (MEDIA.equals(uri.getAuthority())) {
			mediaChanged = true;
		} else {
			contactsChanged = true;
		}
	}

	/** Outside a batch, tells the observers of the changed authority's tables. */
	private void notifyIfDone() {
		List<Uri> uris = new ArrayList<Uri>();
		synchronized (this) {
			if (batchDepth > 0) {
				return;
			}
			if (contactsChanged) {
				for (String table : CONTACT_TABLES) {
					uris.add(Uri.parse("content://" + CONTACTS + "/" + table));
				}
			}
			if (calendarChanged) {
				for (String table : CALENDAR_TABLES) {
					uris.add(Uri.parse("content://" + CALENDAR + "/" + table));
				}
			}
			if (smsChanged) {
				uris.add(Uri.parse("content://" + SMS));
			}
			if (callsChanged) {
				uris.add(Uri.parse("content://" + CALL_LOG + "/calls"));
			}
			if (mmsChanged) {
				uris.add(Uri.parse("content://" + MMS));
			}
			if (mediaChanged) {
				uris.add(Uri.parse("content://" + MEDIA + "/external/images/media"));
			}
			contactsChanged = false;
			calendarChanged = false;
			smsChanged = false;
			callsChanged = false;
			mmsChanged = false;
			mediaChanged = false;
		}
		for (Uri uri : uris) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
	}
}
