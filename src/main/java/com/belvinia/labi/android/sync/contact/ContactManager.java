/*
 * Moves contacts between the Android contacts provider and the app's Contact objects for a sync
 * engine. loadContacts groups Data rows by raw contact id, sends each row by MIME type to a
 * load*Field method, then adds raw-contact flags and extra values kept in a "tbl_cot" table keyed
 * by raw contact id. Writes build ContentProviderOperation batches: queueInsertOps appends data
 * inserts for a new raw contact, while queueUpdateOps deletes each kind of row and queues it
 * again. Type codes such as "HP" or "WE" and the "X-" keys must match between the load and queue
 * sides.
 */
package com.belvinia.labi.android.sync.contact;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.DisplayPhoto;
import android.provider.ContactsContract.RawContacts;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.belvinia.labi.android.sync.engine.SyncRecord;
import com.belvinia.labi.android.sync.engine.SyncTableStore;
import com.belvinia.labi.android.sync.photo.Md5Util;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ContactManager {
	
	/**
	 * Limit, in bytes, on the photo bytes gathered into one batch: 1024 * 1024 = 1,048,576.
	 * addContactsInBatches and updateContactsInBatches send the pending contacts once the running
	 * total goes above it.
	 */
	private final static long MAX_DATA_SIZE = 1024 * 1024;// 1MB
	
	protected ContentResolver resolver;
	
	/**
	 * Shared instance, created on the first getInstance call and reused after that; it is public
	 * and static, so it can also be read or replaced directly.
	 */
	public static ContactManager instance = null;
	
	/**
	 * Extra per-contact values that have no provider column (speed dial, user fields, lunar flag
	 * and so on) live in this table, keyed by the raw contact id as a string; loadContacts reads
	 * it, and the insert, update and delete paths write it after their provider batch succeeds.
	 */
	private SyncTableStore cotTable;
	
	protected Context context;
	
	/**
	 * Accounts present on the device, refilled by initAccountList; isKnownAccount reads it, and
	 * while it is null or empty every account pair counts as unknown.
	 */
	private ArrayList accounts;
	
	/**
	 * Takes the content resolver from the given context but opens the cot table with the object
	 * from LaBiApp.getInstance(); getInstance passes that same object, so both agree there.
	 */
	private ContactManager(Context context) {
		this.context = context;
		resolver = context.getContentResolver();
		cotTable = new SyncTableStore(LaBiApp.getInstance(), "tbl_cot");
	}

	/**
	 * Creates the instance lazily on first use, with the application object from LaBiApp as
	 * context, and returns the same object on later calls.
	 */
	public static ContactManager getInstance() {
		LogUtils.logInfo(ContactManager.class.getSimpleName(), "getInstance");
		if (instance == null) {
			instance = new ContactManager(LaBiApp.getInstance());
		}
		return instance;
	}

	/**
	 * Tells whether a raw contact with this id exists and is not marked deleted. Appending the id
	 * to RawContacts.CONTENT_URI selects that single row, and the DELETED = 0 filter rejects rows
	 * the provider still keeps with the deleted flag set. A null cursor is reported as false.
	 */
	public boolean hasRawContact(long luid) {
		final String[] PROJECTION = new String[] { RawContacts._ID };
		Uri openUri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, luid);
		Cursor cursor = resolver.query(openUri, PROJECTION,
				RawContacts.DELETED + " = 0", null, null);
		boolean bHasRow = false;
		if (null != cursor) {
			bHasRow = cursor.moveToNext();
			cursor.close();
		}
		return bHasRow;
	}
	
	/**
	 * Builds Contact objects keyed by raw contact id string. With a vector of SyncRecord items it
	 * loads only their luids; with null it loads every non-deleted raw contact that matches
	 * ContactService.resolveChanges(). Three passes fill each contact: all Data rows, then the
	 * RawContacts row for flags and account, then the cot table row. Returns null if the Data
	 * query gives no cursor, and an empty table when nothing matched.
	 */
	public Hashtable loadContacts(final Vector srs) {
		LogUtils.logInfo(ContactManager.class.getSimpleName(),
				"bulkLoad contact");
		
		StringBuffer sqlwhere = null;
		String where = null;
		

		Cursor cursor;
		
		// sqlwhere doubles as a mode flag: it stays null only on the load-all path, and the later
		// RawContacts and cot queries test it to decide whether to filter.
		if (null != srs) {
			int size = srs.size();
			sqlwhere = new StringBuffer();
			if (size > 0) {
				sqlwhere.append("(");
				// Builds an SQL id list from the records' luids, with commas between items and
				// none after the last; for luids 5, 9 and 12 the text is "(5,9,12)".
				for (int i = 0; i < size; i++) {
					if (i < size - 1) {
						sqlwhere.append(((SyncRecord) srs.get(i)).getLuid()
								+ ",");
					} else {
						sqlwhere.append(((SyncRecord) srs.get(i)).getLuid());
					}
				}
				sqlwhere.append(")");
			} else {
				// An empty vector gives "()"; SQLite accepts an empty IN list and matches no rows,
				// so the result is an empty table rather than an error.
				sqlwhere.append("()");
			}
			LogUtils.logInfo(ContactManager.class.getSimpleName(),
					"bulkLoad contact: sqlwher is " + sqlwhere);

			// Data.CONTENT_URI returns one row per field of each raw contact, so a contact with a
			// name and two phones gives three rows here; no projection is passed because the
			// load*Field methods read different columns per MIME type.
			cursor = resolver.query(Data.CONTENT_URI, null, Data.RAW_CONTACT_ID + " IN "
					+ sqlwhere, null, null);

		} else {
			final String[] PROJECTION = new String[] { RawContacts._ID,
					RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE };

			//get all the contact's id
			final String ALL_CONTACTS_WHERE = RawContacts.DELETED + " = 0 and " + ContactService.resolveChanges();

			// On the load-all path the ids are first gathered from RawContacts, so Data rows of
			// deleted or filtered-out raw contacts are excluded by id rather than by a join.
			Cursor rawcontactid = resolver.query(RawContacts.CONTENT_URI, PROJECTION,
					ALL_CONTACTS_WHERE, null, null);

			StringBuilder rawid;

			rawid = new StringBuilder();
			rawid.append("(");
			if (null != rawcontactid && rawcontactid.getCount() > 0) {
				int rawIndex = rawcontactid.getColumnIndexOrThrow(RawContacts._ID);
				rawcontactid.getColumnIndexOrThrow(RawContacts.ACCOUNT_NAME);
				rawcontactid.getColumnIndexOrThrow(RawContacts.ACCOUNT_TYPE);
				
				// Each id is followed by a comma and the last comma is then removed, so ids 3 and
				// 7 give "(3,7)". The removal runs only when rows exist, so an empty result leaves
				// "()".
				while (rawcontactid.moveToNext()) {
					rawid.append(rawcontactid.getString(rawIndex));
					rawid.append(",");
				}
				rawid.deleteCharAt(rawid.length() - 1);
			}
			rawid.append(")");

			if (null != rawcontactid) {
				rawcontactid.close();
				rawcontactid = null;
			}

			LogUtils.logInfo(ContactManager.class.getSimpleName(), "raw contact id is:" + rawid);

			cursor = resolver.query(Data.CONTENT_URI, null,
					"raw_contact_id IN " + rawid, null, null);
		}

		if (null != cursor) {
			Hashtable contacts = new Hashtable();
			int rawContactIdIndex = cursor
					.getColumnIndexOrThrow(Data.RAW_CONTACT_ID);
			// Rows come in any order; the table lookup makes the first row of a raw contact create
			// its Contact and later rows add to the same object.
			while (cursor.moveToNext()) {
				String sluid = cursor.getString(rawContactIdIndex);
				if (null != sluid) {
					Contact contact = (Contact) contacts.get(sluid);
					if (null == contact) {
						contact = new Contact();
						contact.setLocalId(sluid);
						contacts.put(sluid, contact);
					}

					// process all different types of records
					String mimeType = cursor.getString(cursor
							.getColumnIndexOrThrow(Data.MIMETYPE));
					// Each MIME type has one loader. A photo row only sets state 1 and leaves the
					// image unread, so no image bytes are fetched in this pass; callers get them
					// later with loadPhoto. Unknown MIME types are logged and skipped.
					if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType))
						loadNameFields(contact, cursor);
					else if (Nickname.CONTENT_ITEM_TYPE.equals(mimeType))
						loadNicknameField(contact, cursor);
					else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType))
						loadPhoneField(contact, cursor);
					else if (Email.CONTENT_ITEM_TYPE.equals(mimeType))
						loadEmailField(contact, cursor);
					else if (Photo.CONTENT_ITEM_TYPE.equals(mimeType))
						contact.setState(1);
					else if (Organization.CONTENT_ITEM_TYPE.equals(mimeType))
						loadOrganizationField(contact, cursor);
					else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType))
						loadPostalField(contact, cursor);
					else if (Event.CONTENT_ITEM_TYPE.equals(mimeType))
						loadEventField(contact, cursor);
					else if (Im.CONTENT_ITEM_TYPE.equals(mimeType))
						loadImField(contact, cursor);
					else if (Note.CONTENT_ITEM_TYPE.equals(mimeType))
						loadNoteField(contact, cursor);
					else if (Website.CONTENT_ITEM_TYPE.equals(mimeType))
						loadWebsiteField(contact, cursor);
					else if (Relation.CONTENT_ITEM_TYPE.equals(mimeType))
						loadRelationField(contact, cursor);
					else {
						LogUtils.logInfo(ContactManager.class.getSimpleName(),
								"Ignoring unknown row of type: " + mimeType);
					}
				}
			}
			cursor.close();
			cursor = null;

			// process raw contact table content
			final String[] PROJECTION = new String[] { RawContacts._ID,
					RawContacts.STARRED, RawContacts.CUSTOM_RINGTONE,
					RawContacts.SEND_TO_VOICEMAIL, RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE };

			// Second pass: RawContacts rows supply starred, ringtone, voicemail and account
			// values. On the load-all path the query has no filter, but only ids already in the
			// table are filled, so extra rows are ignored.
			if (null == sqlwhere) {
				cursor = resolver.query(RawContacts.CONTENT_URI,
						PROJECTION, null, null, null);
			} else {
				where = RawContacts._ID + " IN ";
				cursor = resolver.query(RawContacts.CONTENT_URI,
						PROJECTION, where + sqlwhere, null, null);
			}
			if (null != cursor) {
				int luidIndex = cursor
						.getColumnIndexOrThrow(RawContacts._ID);
				while (cursor.moveToNext()) {
					String sluid = cursor.getString(luidIndex);
					if (null != sluid) {
						Contact target = (Contact) contacts.get(sluid);
						if (null != target) {
							// fill extra contact info
							loadRawContactExtras(target, cursor);
						}
					}
				}
				cursor.close();
				cursor = null;
			}

			cursor = null;

			// Third pass: the cot table is queried with the same "(...)" id text, or with null on
			// the load-all path, and matching rows add their custom fields through loadCotFields.
			if (null == sqlwhere) {
				cursor = cotTable.queryByKey(null);
			} else {
				cursor = cotTable.queryByKey(sqlwhere.toString());
			}

			if (null != cursor) {
				int luidIndex = cursor
						.getColumnIndexOrThrow("_luid");
				while (cursor.moveToNext()) {
					String sluid = cursor.getString(luidIndex);
					if (null != sluid) {
						Contact target = (Contact) contacts.get(sluid);
						if (null != target) {
							// get the custom fields from cot table
							loadCotFields(target, cursor);
						}
					}
				}
				cursor.close();
				cursor = null;
			}

			return contacts;

		}
		// Reached only when the Data query returned no cursor.
		return null;
	}

	/**
	 * 添加联系人，多个联系人作为一批提交；照片数据累计超过1MB时先提交当前批次。
	 */
	public List addContactsInBatches(List contacts) throws IOException {
		// Refreshes the device account list so isKnownAccount, called inside insertContacts for
		// each contact, compares against the accounts present now.
		initAccountList();
		
		ArrayList tempLuids = new ArrayList();
		long photoCount = 0;
		List contactList = new ArrayList();

		for (int i = 0; i < contacts.size(); i++) {
			Contact contact = (Contact) contacts.get(i);

			contactList.add(contact);

			// Contacts without photo bytes add nothing to the running total, so any number of them
			// can share a batch.
			if (contact.getPhotoBytes() != null) {
				photoCount += contact.getPhotoBytes().length;

				// The batch is sent as soon as the total goes past MAX_DATA_SIZE, including the
				// contact just added. Example: photos of 600,000 and 500,000 bytes give 1,100,000
				// > 1,048,576, so both contacts are inserted together and the total restarts at 0.
				// Each batch is its own applyBatch call, so if a later one throws, earlier batches
				// remain in the provider and the ids collected so far are not returned.
				if (photoCount > MAX_DATA_SIZE) {
					List subList = insertContacts(contactList);

					if (subList != null) {
						for (int k = 0; k < subList.size(); k++) {
							tempLuids.add(subList.get(k));
						}
					}

					contactList.clear();
					photoCount = 0;
				}
			}
		}

		// Whatever is left after the loop, photo or not, goes in a final batch; an empty input
		// list makes no provider call and returns an empty list.
		if (contactList.size() > 0) {
			List subList = insertContacts(contactList);

			if (subList != null) {
				for (int k = 0; k < subList.size(); k++) {
					tempLuids.add(subList.get(k));
				}
			}

			contactList.clear();
		}

		// Ids are returned as strings in input order, as insertContacts appends them.
		return tempLuids;
	}

	/**
	 * Fills the contact's photo bytes from the provider, choosing the source by SDK level.
	 */
	public void loadPhoto(Contact contact) {
		
		// Below API 14 only the thumbnail blob in the Data row is read. From API 14 the full-size
		// display photo file is tried first and, if it yields no bytes, the Data blob is read as a
		// fallback.
		if (DeviceInfo.getSdkVersion() < 14) {
			LogUtils.logInfo("ContactManager", "Loading contact photo from data");
			loadPhotoFromData(contact);
		} else {
			LogUtils.logInfo("ContactManager", "Loading contact photo from file");
			loadPhotoFromFile(contact);
			if (null == contact.getPhotoBytes() || contact.getPhotoBytes().length <= 0) {
				LogUtils.logInfo("ContactManager", "don't load contact photo from file, load from data again");
				loadPhotoFromData(contact);
			}
		}
	}

	/**
	 * Loads the contact photo from the data table.
	 */
	public void loadPhotoFromData(Contact contact) {
		LogUtils.logInfo(ContactManager.class.getSimpleName(), "Loading contact photo:" + contact.getLocalId());
		
		// Selects the photo Data row of the contact's raw contact; only the first row is read, and
		// a missing row leaves the contact untouched.
		Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, new String[] { Photo.PHOTO }, "raw_contact_id=? AND mimetype=?",
						new String[] { "" + contact.getLocalId(), Photo.CONTENT_ITEM_TYPE }, null);
		if (cursor == null){
			return;
		}
		
		if (cursor.moveToNext()) {
			byte[] data = cursor.getBlob(cursor.getColumnIndexOrThrow(Photo.PHOTO));
			if (data != null) {
				LogUtils.logInfo(ContactManager.class.getSimpleName(), "contact photo data length: " + data.length + ", contact.getHavePhotoFlag() = " + contact.getState());
				contact.setPhotoBytes(data);
			} else {
				LogUtils.logInfo(ContactManager.class.getSimpleName(), "null == data, contact.getHavePhotoFlag() = " + contact.getState());
				// A photo row with a null blob resets the state that loadContacts set to 1 for
				// photo rows, so the contact no longer reports a photo.
				contact.setState(0);
			}
		}
		
		cursor.close();
	}
	
	/**
	 * Loads the contact photo from the display photo file referenced by data14.
	 */
	public void loadPhotoFromFile(Contact contact) {
		LogUtils.logInfo(ContactManager.class.getSimpleName(), "Loading contact photo:" + contact.getLocalId());
		
		// For photo rows, DATA14 holds the id of the display photo file (Photo.PHOTO_FILE_ID),
		// which readDisplayPhoto opens.
		Cursor tempData = 
				resolver.query(ContactsContract.Data.CONTENT_URI,
						new String[] { Data.DATA14 },
						Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?", 
						new String[] { "" + contact.getLocalId(),Photo.CONTENT_ITEM_TYPE }, null);
		if (tempData == null)
			return;

		if (tempData.moveToNext()) {
			long fileId = tempData.getLong(tempData.getColumnIndexOrThrow(Data.DATA14));
			
			// Only a positive file id is opened; otherwise no bytes are set and loadPhoto falls
			// back to the Data blob.
			if (fileId > 0) {
				LogUtils.logInfo("ContactManager", "fileId = " + fileId);
				byte[] photoData = readDisplayPhoto(fileId);
				contact.setPhotoBytes(photoData);
			} else {
				LogUtils.logInfo("ContactManager", "fileId is NULL, fileId = " + fileId);
			}
		}
		tempData.close();
	}

	/**
	 * Reads the content of a display photo file.
	 */
	public byte[] readDisplayPhoto(long rawContactId) {
		byte[] contentBuffer = null;
		// Opens the display photo by appending the given id to DisplayPhoto.CONTENT_URI;
		// loadPhotoFromFile passes the file id read from DATA14.
		Uri photoDisplayUri = ContentUris.withAppendedId(DisplayPhoto.CONTENT_URI, rawContactId);
		AssetFileDescriptor fd = null;
        InputStream fis = null;
		try {
			fd = ContactManager.this.context.getContentResolver().openAssetFileDescriptor(photoDisplayUri, "r");
			fis = fd.createInputStream();
		} catch (IOException e) {
			// An IOException while opening returns null, which loadPhoto treats the same as an
			// empty photo.
			return contentBuffer;
		}
		
        // Copies the stream through a 1024-byte buffer into memory; a read error is logged and
        // whatever was read before it is returned.
        byte[] buf = new byte[1024];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
	        int readBytes = -1;
			while ((readBytes = fis.read(buf)) != -1) {
				baos.write(buf, 0, readBytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.logException("ContactManager", e);
		} finally {
			if (null != fis) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
		contentBuffer = baos.toByteArray();
        
		return contentBuffer;
    }
	
	/**
	 * Adds the lunar flag under the cot column "showlunar" only when it is non-empty, and returns
	 * the same ContentValues so callers can reassign it.
	 */
	private ContentValues putLunarFlag(String showLunar, ContentValues cv) {
		if (!TextUtils.isEmpty(showLunar)) {
			cv.put("showlunar", showLunar);
		}
		return cv;
	}
	
	/**
	 * Wraps a value and its key into an OtherField, the form in which cot values travel inside a
	 * contact's url list.
	 */
	private OtherField createCustomField(String value, String key) {
		OtherField customField = new OtherField();
		
		customField.setValue(value);
		customField.setType(key);
		
		return customField;
	}
	
	/**
	 * Maps one custom field to its cot column. A null key or null value leaves cv unchanged. Known
	 * "X-" keys have their own columns; every other key goes to "userdefined", so when a contact
	 * carries two unknown keys the later one overwrites the earlier. X-BIRTHDAY and X-ANNIVERSARY
	 * are stored here as well as written as Event rows by queueEventOps.
	 */
	private ContentValues putCustomField(final OtherField customField, final ContentValues cv) {
		String key = customField.getType();
		if (null == key)
			return cv;

		String value = customField.getValue();
		if (null != value) {
			if (key.equals("X-SPEED-DIAL")) {
				cv.put("speeddial", value);
			} else if (key.equals("X-PHOTO-STICKER")) {
				cv.put("photosticker", value);
			} else if(key.equals("X-RING-MESSAGE")) {
				cv.put("ringmessage", value);
			} else if(key.equals("X-BLACKBERRY-PIN")) {
				cv.put("blackberrypin", value);
			} else if(key.equals("X-ASSISTANT-NUMBER")) {
				cv.put("assistantnum", value);
			} else if(key.equals("X-BIRTHDAY")) {
				cv.put("birthday", value);
			} else if(key.equals("X-ANNIVERSARY")) {
				cv.put("anniversary", value);
			} else if(key.equals("X-EVENT")) {
				cv.put("event", value);
			} else if(key.equals("X-USER-1")) {
				cv.put("userone", value);
			} else if(key.equals("X-USER-2")) {
				cv.put("usertwo", value);
			} else if(key.equals("X-USER-3")) {
				cv.put("userthree", value);
			} else if(key.equals("X-USER-4")) {
				cv.put("userfour", value);
			} else {
				cv.put("userdefined", value);
			}
		}
		return cv;
	}
	
	/**
	 * Reads the cot row at the cursor's current position, which the caller has already moved to;
	 * it does not move the cursor. Every column is looked up with getColumnIndexOrThrow, so a cot
	 * table lacking one of them throws before any value is read. Birthday and anniversary columns
	 * are not read here; those values come back through Event rows in loadEventField.
	 */
	private void loadCotFields(Contact result, Cursor cursor) {
		int spColumn = cursor.getColumnIndexOrThrow("speeddial");
		int psColumn = cursor.getColumnIndexOrThrow("photosticker");
		int rmColumn = cursor.getColumnIndexOrThrow("ringmessage");
		int bbColumn = cursor.getColumnIndexOrThrow("blackberrypin");
		int anColumn = cursor.getColumnIndexOrThrow("assistantnum");
		int evColumn = cursor.getColumnIndexOrThrow("event");
		int uoColumn = cursor.getColumnIndexOrThrow("userone");
		int utColumn = cursor.getColumnIndexOrThrow("usertwo");
		int uThreeColumn = cursor.getColumnIndexOrThrow("userthree");
		int uFourColumn = cursor.getColumnIndexOrThrow("userfour");
		int slColumn = cursor.getColumnIndexOrThrow("showlunar");
		int udColumn = cursor.getColumnIndexOrThrow("userdefined");
		LogUtils.logInfo(ContactManager.class.getSimpleName(), "cot records count is " + cursor.getCount());
		if (null != cursor) {
			// Each non-null column becomes an OtherField with the same "X-" key that
			// putCustomField maps back to this column, so a load followed by a save round-trips
			// the value.
			String value = cursor.getString(spColumn);
			if (null != value) {
				OtherField customField = createCustomField(value, "X-SPEED-DIAL");
	            
	            result.addUrl(customField);
			}
			
			value = cursor.getString(psColumn);
			if (null != value) {
				OtherField customField = createCustomField(value, "X-PHOTO-STICKER");
	            
	            result.addUrl(customField);
			}
			
			value = cursor.getString(rmColumn);
			if (null != value) {
				OtherField customField = createCustomField(value, "X-RING-MESSAGE");
	            
	            result.addUrl(customField);
			}
			
			value = cursor.getString(bbColumn);
			if (null != value) {
				OtherField customField = createCustomField(value, "X-BLACKBERRY-PIN");
	            
	            result.addUrl(customField);
			}
			
			value = cursor.getString(anColumn);
			if (null != value) {
				OtherField customField = createCustomField(value, "X-ASSISTANT-NUMBER");
	            
	            result.addUrl(customField);
			}
			
			value = cursor.getString(evColumn);
			if (null != value) {
				OtherField customField = createCustomField(value, "X-EVENT");
	            
	            result.addUrl(customField);
			}
			
			value = cursor.getString(uoColumn);
			if (null != value) {
				OtherField customField = createCustomField(value, "X-USER-1");
	            
	            result.addUrl(customField);
			}
			
			value = cursor.getString(utColumn);
			if (null != value) {
				OtherField customField = createCustomField(value, "X-USER-2");
	            
	            result.addUrl(customField);
			}
			
			value = cursor.getString(uThreeColumn);
			if (null != value) {
				OtherField customField = createCustomField(value, "X-USER-3");
	            
	            result.addUrl(customField);
			}
			
			value = cursor.getString(uFourColumn);
			if (null != value) {
				OtherField customField = createCustomField(value, "X-USER-4");
	            
	            result.addUrl(customField);
			}
			
			// The lunar flag is held as a contact property, not a url field, and the insert and
			// update paths write it back with putLunarFlag.
			value = cursor.getString(slColumn);
			if (null != value) {
				result.setShowLunar(value);
			}
			
			// The user-defined column stores only a value, so on reading, the value is used as its
			// own key; saving it again sends it back to "userdefined" unless the value happens to
			// equal one of the known keys.
			value = cursor.getString(udColumn);
			if (null != value) {
				OtherField customField = createCustomField(value, value);
	            
	            result.addUrl(customField);
			}
		}
	}

	/**
	 * Turns RawContacts columns into contact values: the starred flag, and ringtone,
	 * send-to-voicemail and account type and name as "X-" url fields. insertContacts,
	 * updateContacts and addContact pull these same keys back out of the url list and write them
	 * to RawContacts instead of the cot table.
	 */
	private void loadRawContactExtras(Contact result, Cursor cursor) {
		final int favColumnIdx = cursor
				.getColumnIndexOrThrow(RawContacts.STARRED);
		final String favs = cursor.getString(favColumnIdx);
		// Only "1" is copied; an unstarred contact keeps a null favorite, which the write paths
		// turn back into "0".
		if ("1".equals(favs))
			result.setFavorite(favs);

		final int ringtoneColumnIdx = cursor
				.getColumnIndexOrThrow(RawContacts.CUSTOM_RINGTONE);
		final String ringtone = cursor.getString(ringtoneColumnIdx);
		if (ringtone != null) {
			OtherField customField = new OtherField();
			customField.setValue(ringtone);
			customField.setType("X-RING-PHONE");

			result.addUrl(customField);
		}
		
		final int sendToVoicemailIdx = cursor.getColumnIndexOrThrow(RawContacts.SEND_TO_VOICEMAIL);
		final String sendToVoicemail = cursor.getString(sendToVoicemailIdx);
		// A null or "0" value is dropped, matching the "0" default the write paths use when no
		// X-SEND-TO-VOICEMAIL field is present.
		if (null != sendToVoicemail && !"0".equals(sendToVoicemail)) {
			OtherField customField = new OtherField();
			customField.setValue(sendToVoicemail);
			customField.setType("X-SEND-TO-VOICEMAIL");

			result.addUrl(customField);
		}
		
		// Account values are carried so an insert can restore the raw contact under the same
		// account, which isKnownAccount allows only for accounts present on the device.
		final int atColumnIdx = cursor
			.getColumnIndexOrThrow(RawContacts.ACCOUNT_TYPE);
		String accountType = cursor.getString(atColumnIdx);
		if(!TextUtils.isEmpty(accountType)) {
			OtherField customField = new OtherField();
			customField.setValue(accountType);
			customField.setType("X-ACCOUNT-TYPE");

			result.addUrl(customField);
		}
		
		final int anColumnIdx = cursor
			.getColumnIndexOrThrow(RawContacts.ACCOUNT_NAME);
		String accountName = cursor.getString(anColumnIdx);
		if(!TextUtils.isEmpty(accountName)) {
			OtherField customField = new OtherField();
			customField.setValue(accountName);
			customField.setType("X-ACCOUNT-NAME");

			result.addUrl(customField);
		}
	}


	// -----------------------------------------------------------------------
	private void loadNameFields(Contact result, Cursor cursor) {
		LogUtils.logInfo(ContactManager.class.getSimpleName(),
				"Loading name for " + result.getLocalId());
		// Reuses a name already on the contact, so if a raw contact has more than one name row the
		// parts merge, with later non-empty parts replacing earlier ones.
		StructuredName name = result.getName();
		if (name == null)
			name = new StructuredName();

		// Empty strings count as absent, so a blank provider column does not overwrite a part set
		// by an earlier row.
		String value = cursor.getString(cursor
				.getColumnIndexOrThrow(CommonDataKinds.StructuredName.GIVEN_NAME));
		if (!TextUtils.isEmpty(value))
			name.setFirstName(value);

		value = cursor.getString(cursor
				.getColumnIndexOrThrow(CommonDataKinds.StructuredName.MIDDLE_NAME));
		if (!TextUtils.isEmpty(value))
			name.setMiddleName(value);

		value = cursor.getString(cursor
				.getColumnIndexOrThrow(CommonDataKinds.StructuredName.FAMILY_NAME));
		if (!TextUtils.isEmpty(value))
			name.setLastName(value);

		value = cursor.getString(cursor
				.getColumnIndexOrThrow(CommonDataKinds.StructuredName.PREFIX));
		if (!TextUtils.isEmpty(value))
			name.setPrefix(value);

		value = cursor.getString(cursor
				.getColumnIndexOrThrow(CommonDataKinds.StructuredName.SUFFIX));
		if (!TextUtils.isEmpty(value))
			name.setSuffix(value);
		
		value = cursor.getString(cursor
				.getColumnIndexOrThrow(CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME));
		if (!TextUtils.isEmpty(value))
			name.setPhoneticGivenName(value);
		
		value = cursor.getString(cursor
				.getColumnIndexOrThrow(CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME));
		if (!TextUtils.isEmpty(value))
			name.setPhoneticFamilyName(value);
		
		value = cursor.getString(cursor
				.getColumnIndexOrThrow(CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME));
		if (!TextUtils.isEmpty(value))
			name.setPhoneticMiddleName(value);

		result.setName(name);

	}

	// ------------------------------------------------------------------------
	private void loadNicknameField(Contact result, Cursor cursor) {
		LogUtils.logInfo(ContactManager.class.getSimpleName(),
				"Loading nickname for:" + result.getLocalId());
		// A nickname row with an empty name is skipped entirely and adds no field.
		NickNameField nickNameField = new NickNameField();
		String value = cursor.getString(cursor
				.getColumnIndexOrThrow(Nickname.NAME));
		if (!TextUtils.isEmpty(value)) {
			int type = cursor.getInt(cursor
					.getColumnIndexOrThrow(Nickname.TYPE));
			nickNameField.setValue(value);

			// Provider type codes become the strings that queueNicknameOps maps back. A custom
			// type uses its label as the type; an empty label, or any other type code, leaves the
			// type unset, which queueNicknameOps writes as TYPE_DEFAULT.
			if (type == Nickname.TYPE_DEFAULT) {
				nickNameField.setType("DEFAULT");
			} else if (type == Nickname.TYPE_INITIALS) {
				nickNameField.setType("INITIALS");
			} else if (type == Nickname.TYPE_MAIDEN_NAME) {
				nickNameField.setType("MAIDEN_NAME");
			} else if (type == Nickname.TYPE_OTHER_NAME) {
				nickNameField.setType("OTHER_NAME");
			} else if (type == Nickname.TYPE_SHORT_NAME) {
				nickNameField.setType("SHORT_NAME");
			} else {
				if (type == Nickname.TYPE_CUSTOM) {
					value = cursor.getString(cursor
							.getColumnIndexOrThrow(Nickname.LABEL));
					if (!TextUtils.isEmpty(value)) {
						nickNameField.setType(value);
					}
				}
			}
			result.addExtraField(nickNameField);
		}
	}

	// ------------------------------------------------------------------------
	/**
	 * Stores the phone field into the contact.
	 */
	private void loadPhoneField(Contact result, Cursor cursor) {
		LogUtils.logInfo(ContactManager.class.getSimpleName(),
				"Loading phone for:" + result.getLocalId());
		// An empty number adds nothing.
		String value = cursor.getString(cursor
				.getColumnIndexOrThrow(Phone.NUMBER));
		if (!TextUtils.isEmpty(value)) {
			// Dashes are stripped, so "555-0100" is stored as "5550100"; queuePhoneOps strips them
			// again with FormatUtils.removeDashes before writing.
			if (value.contains("-"))
				value = value.replace("-", "");
			int type = cursor.getInt(cursor
					.getColumnIndexOrThrow(Phone.TYPE));
			// Several provider types share one code: TYPE_WORK, TYPE_WORK_MOBILE and
			// TYPE_COMPANY_MAIN all load as "WP" and are written back by mapPhoneType as
			// TYPE_WORK, and both pager types come back as TYPE_PAGER. Any type not listed becomes
			// "OP".
			if (type == Phone.TYPE_HOME) {
				HomePhoneField homePhone = new HomePhoneField(value);
				homePhone.setType("HP");
				result.addPhone(homePhone);
			} else if (type == Phone.TYPE_WORK
					|| type == Phone.TYPE_WORK_MOBILE
					|| type == Phone.TYPE_COMPANY_MAIN) {
				HomePhoneField homePhone = new HomePhoneField(value);
				homePhone.setType("WP");
				result.addPhone(homePhone);
			} else if (type == Phone.TYPE_MOBILE) {
				HomePhoneField homePhone = new HomePhoneField(value);
				homePhone.setType("MP");
				result.addPhone(homePhone);
			} else if(type == Phone.TYPE_FAX_HOME){
				HomePhoneField homePhone = new HomePhoneField(value);
				homePhone.setType("HF");
				result.addPhone(homePhone);
			} else if(type == Phone.TYPE_FAX_WORK){
				HomePhoneField homePhone = new HomePhoneField(value);
				homePhone.setType("WF");
				result.addPhone(homePhone);
			} else if(type == Phone.TYPE_PAGER || type == Phone.TYPE_WORK_PAGER ){
				HomePhoneField homePhone = new HomePhoneField(value);
				homePhone.setType("PP");
				result.addPhone(homePhone);
			} else if(type == Phone.TYPE_OTHER_FAX){
				HomePhoneField homePhone = new HomePhoneField(value);
				homePhone.setType("FX");
				result.addPhone(homePhone);
			} else if(type == Phone.TYPE_MAIN){
				HomePhoneField homePhone = new HomePhoneField(value);
				homePhone.setType("PH");
				result.addPhone(homePhone);
			} else if (type == Phone.TYPE_CUSTOM) {
				// A custom phone keeps its label as the type, which mapPhoneType later turns into
				// TYPE_CUSTOM with that label; an empty label leaves the type unset, which
				// mapPhoneType writes as TYPE_OTHER.
				String label = cursor.getString(cursor
						.getColumnIndexOrThrow(Phone.LABEL));
				HomePhoneField homePhone = new HomePhoneField(value);

				if (!TextUtils.isEmpty(label)) {
					homePhone.setType(label);
				}
				result.addPhone(homePhone);
			} else { // 如果非以上几种类型
				HomePhoneField homePhone = new HomePhoneField(value);
				homePhone.setType("OP");
				result.addPhone(homePhone);
			}
		}
	}

	// ------------------------------------------------------------------------
	/**
	 * Stores the email address field into the contact.
	 */
	private void loadEmailField(Contact contact, Cursor cursor) {
		String value;
		LogUtils.logInfo(ContactManager.class.getSimpleName(),
				"Load Email Field for: " + contact.getLocalId());
		// Email addresses are held as Emphasis objects in the list that addNote fills;
		// queueEmailOps reads them back through getNotes. An empty address is skipped.
		value = cursor.getString(cursor
				.getColumnIndexOrThrow(Email.DATA));
		if (!TextUtils.isEmpty(value)) {
			int type = cursor.getInt(cursor.getColumnIndexOrThrow(Email.TYPE));

			if (Email.TYPE_WORK == type) {
				Emphasis NtsField = new Emphasis(value);
				NtsField.setType("WE");
				contact.addNote(NtsField);
			} else if (Email.TYPE_HOME == type) {
				Emphasis NtsField = new Emphasis(value);
				NtsField.setType("HE");
				contact.addNote(NtsField);
			} else if (Email.TYPE_MOBILE == type) {
				Emphasis NtsField = new Emphasis(value);
				NtsField.setType("ME");
				contact.addNote(NtsField);
			} else {
				// A custom email keeps its label as the type. Types other than work, home, mobile
				// and custom load as "OE" and are written back as TYPE_OTHER.
				if (type == Email.TYPE_CUSTOM) {
					String label = cursor.getString(cursor
							.getColumnIndexOrThrow(Email.LABEL));
					Emphasis NtsField = new Emphasis(value);
					if (!TextUtils.isEmpty(label)) {
						NtsField.setType(label);
					}
					contact.addNote(NtsField);
				} else {
					Emphasis NtsField = new Emphasis(value);
					NtsField.setType("OE");
					contact.addNote(NtsField);
				}
			}
		}
	}

	// ------------------------------------------------------------------------
	private void loadOrganizationField(Contact contact, Cursor cursor) {
		String value;
		LogUtils.logInfo(ContactManager.class.getSimpleName(),
				"Load organization Field for: " + contact.getLocalId());
		// Organization parts are single contact properties, so with several organization rows the
		// last non-empty value of each part wins.
		value = cursor.getString(cursor
				.getColumnIndexOrThrow(CommonDataKinds.Organization.COMPANY)); 		// 公司
		if (!TextUtils.isEmpty(value)) {
			contact.setCompany(value);
		}

		value = cursor.getString(cursor
				.getColumnIndexOrThrow(CommonDataKinds.Organization.JOB_DESCRIPTION)); // 职能
		if (!TextUtils.isEmpty(value)) {
			contact.setJobTitle(value);
		}

		value = cursor.getString(cursor
				.getColumnIndexOrThrow(CommonDataKinds.Organization.TITLE)); 		// 职务

		if (!TextUtils.isEmpty(value)) {
			contact.setTitle(value);
		}

		value = cursor.getString(cursor
				.getColumnIndexOrThrow(CommonDataKinds.Organization.DEPARTMENT)); 	// 部门 
		if (!TextUtils.isEmpty(value)) {
			contact.setDepartment(value);
		}

	}

	// ------------------------------------------------------------------------
	/**
	 * Stores the note field into the contact.
	 */
	private void loadNoteField(Contact contact, Cursor cursor) {
		LogUtils.logInfo(ContactManager.class.getSimpleName(),
				"load note field for contact:" + contact.getLocalId());
		// Notes are held as NtsField objects in the list that addEmail fills, and queueNoteOps
		// reads them back through getEmails; the load and write sides must keep this pairing.
		String value = cursor.getString(cursor
				.getColumnIndexOrThrow(Note.NOTE));
		if (!TextUtils.isEmpty(value)) {
			NtsField NtsField = new NtsField();
			NtsField.setValue(value);
			contact.addEmail(NtsField);
		}
	}

	// ------------------------------------------------------------------------
	/**
	 * Stores the instant messenger field into the contact.
	 */
	private void loadImField(Contact contact, Cursor cursor) {
		String value;
		LogUtils.logInfo(ContactManager.class.getSimpleName(),
				"Load IM Field for: " + contact.getLocalId());

		// The IM handle is read from Im.DATA; an empty handle is skipped.
		value = cursor.getString(cursor
				.getColumnIndexOrThrow(Im.DATA)); // IM
		if (!TextUtils.isEmpty(value)) {
			int type = cursor.getInt(cursor.getColumnIndexOrThrow(Im.PROTOCOL));
			QqImProperty snsAccount = new QqImProperty(value);


			// Known protocols map to three-letter codes that queueImOps maps back. A custom
			// protocol uses its custom name as the type; protocols not listed, or a custom one
			// with an empty name, leave the type unset.
			if (type == Im.PROTOCOL_AIM) {
				snsAccount.setType("AIM");
			} else if (type == Im.PROTOCOL_MSN) {
				snsAccount.setType("MSN");
			} else if (type == Im.PROTOCOL_YAHOO) {
				snsAccount.setType("YAH");
			} else if (type == Im.PROTOCOL_SKYPE) {
				snsAccount.setType("SKY");
			} else if (type == Im.PROTOCOL_QQ) {
				snsAccount.setType("QQ");
			} else if (type == Im.PROTOCOL_GOOGLE_TALK) {
				snsAccount.setType("GTA");
			} else if (type == Im.PROTOCOL_ICQ) {
				snsAccount.setType("ICQ");
			} else if (type == Im.PROTOCOL_JABBER) {
				snsAccount.setType("JAB");
			} else if (type == Im.PROTOCOL_CUSTOM) {
				value = cursor.getString(cursor
						.getColumnIndexOrThrow(Im.CUSTOM_PROTOCOL));
				if (!TextUtils.isEmpty(value)) {
					snsAccount.setType(value);
				}
			}
			contact.addSnsAccount(snsAccount);
		}
	}

	// ------------------------------------------------------------------------
	/**
	 * Stores the website field into the contact.
	 */
	private void loadWebsiteField(Contact contact, Cursor cursor) {
		String value;
		LogUtils.logInfo(ContactManager.class.getSimpleName(),
				"load website field for contact:" + contact.getLocalId());
		// Websites are held as WorkPhoneField objects in the list that addImAccount fills, and
		// queueWebsiteOps reads them back through getImAccounts.
		value = cursor.getString(cursor
				.getColumnIndexOrThrow(Website.URL));
		if (!TextUtils.isEmpty(value)) {
			int type = cursor.getInt(cursor
					.getColumnIndexOrThrow(Website.TYPE));
			WorkPhoneField workPhone = new WorkPhoneField(value);

			// Home and work map to "HW" and "WW", custom to its label, all others to "OW"; a
			// custom website with an empty label has no type, which queueWebsiteOps writes as
			// TYPE_CUSTOM with a null label.
			if (type == Website.TYPE_HOME) {
				workPhone.setType("HW");
			} else if (type == Website.TYPE_WORK) {
				workPhone.setType("WW");
			} else {
				if (type == Website.TYPE_CUSTOM) {
					String label = cursor.getString(cursor
							.getColumnIndexOrThrow(Website.LABEL));
					if (!TextUtils.isEmpty(label)) {
						workPhone.setType(label);
					}
				} else {
					workPhone.setType("OW"); // other
				}
			}

			contact.addImAccount(workPhone);
		}
	}

	// ------------------------------------------------------------------------
	/**
	 * Stores the relation field into the contact.
	 */
	private void loadRelationField(Contact contact, Cursor cursor) {
		LogUtils.logInfo(ContactManager.class.getSimpleName(),
				"load relation field for contact:" + contact.getLocalId());
		// A relation with an empty name is skipped.
		String value = cursor.getString(cursor
				.getColumnIndexOrThrow(Relation.NAME));
		if (!TextUtils.isEmpty(value)) {
			int type = cursor.getInt(cursor
					.getColumnIndexOrThrow(Relation.TYPE));
			RelationField relationField = new RelationField();
			relationField.setValue(value);

			// Each provider relation type maps to its own name string, the same set
			// queueRelationOps recognises; a custom type uses its label, and an empty label leaves
			// the type unset.
			if (type == Relation.TYPE_ASSISTANT) {
				relationField.setType("ASSISTANT");
			} else if (type == Relation.TYPE_BROTHER) {
				relationField.setType("BROTHER");
			} else if (type == Relation.TYPE_CHILD) {
				relationField.setType("CHILD");
			} else if (type == Relation.TYPE_DOMESTIC_PARTNER) {
				relationField.setType("DOMESTIC_PARTNER");
			} else if (type == Relation.TYPE_FATHER) {
				relationField.setType("FATHER");
			} else if (type == Relation.TYPE_FRIEND) {
				relationField.setType("FRIEND");
			} else if (type == Relation.TYPE_MANAGER) {
				relationField.setType("MANAGER");
			} else if (type == Relation.TYPE_MOTHER) {
				relationField.setType("MOTHER");
			} else if (type == Relation.TYPE_PARENT) {
				relationField.setType("PARENT");
			} else if (type == Relation.TYPE_PARTNER) {
				relationField.setType("PARTNER");
			} else if (type == Relation.TYPE_REFERRED_BY) {
				relationField.setType("REFERRED_BY");
			} else if (type == Relation.TYPE_RELATIVE) {
				relationField.setType("RELATIVE");
			} else if (type == Relation.TYPE_SISTER) {
				relationField.setType("SISTER");
			} else if (type == Relation.TYPE_SPOUSE) {
				relationField.setType("SPOUSE");
			} else if (type == Relation.TYPE_CUSTOM) {
				String label = cursor.getString(cursor
						.getColumnIndexOrThrow(Relation.LABEL));
				if (!TextUtils.isEmpty(label)) {
					relationField.setType(label);
				}
			}
			contact.addRelation(relationField);
		}
	}

	// ------------------------------------------------------------------------
	/**
	 * Stores the event field into the contact.
	 */
	private void loadEventField(Contact contact, Cursor cursor) {
		LogUtils.logInfo(ContactManager.class.getSimpleName(),
				"Load Event Field for: " + contact.getLocalId());
		// Date and type are read before the date is checked, so an event row with an empty date
		// adds nothing whatever its type.
		String eventDate = cursor.getString(cursor
				.getColumnIndexOrThrow(Event.START_DATE));
		int type = cursor.getInt(cursor.getColumnIndexOrThrow(Event.TYPE));

		if (!TextUtils.isEmpty(eventDate)) {
			LogUtils.logInfo(ContactManager.class.getSimpleName(),
					"eventDate before process:" + eventDate);
			// The first birthday row fills the contact's birthday and any further ones become
			// X-BIRTHDAY url fields; anniversaries work the same way. With birthday rows
			// "2000-01-01" and "1999-05-05" in cursor order, the first is the birthday and the
			// second an X-BIRTHDAY field. Events of other types are logged and dropped.
			if (type == Event.TYPE_BIRTHDAY) {
				if(TextUtils.isEmpty(contact.getBirthday())) {
					contact.setBirthday(eventDate);
				} else {
					OtherField customField = new OtherField();
					customField.setValue(eventDate);
					customField.setType("X-BIRTHDAY");

					contact.addUrl(customField);
				}
			} else if (type == Event.TYPE_ANNIVERSARY) {
				if(TextUtils.isEmpty(contact.getAnniversary())) {
					contact.setAnniversary(eventDate);
				} else {
					OtherField customField = new OtherField();
					customField.setValue(eventDate);
					customField.setType("X-ANNIVERSARY");

					contact.addUrl(customField);
				}
			} else {
				LogUtils.logInfo(ContactManager.class.getSimpleName(),
						"Ignoring unknown event type: " + type);
			}
		}
	}

	/**
	 * Returns true for an empty array as well, since the loop then finds no non-null element.
	 */
	private boolean allNull(Object[] values) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null)
				return false;
		}
		return true;
	}

	// ------------------------------------------------------------------------
	private void loadPostalField(Contact contact, Cursor cursor) {
		String value;
		LogUtils.logInfo(ContactManager.class.getSimpleName(),
				"Load PostalAddress Field for: " + contact.getLocalId());
		// Each postal row becomes its own Address added to the contact; empty parts stay unset.
		Address address = new Address();

		value = cursor.getString(cursor
				.getColumnIndexOrThrow(StructuredPostal.CITY));
		if (!TextUtils.isEmpty(value)) {
			address.setCity(value);
		}

		value = cursor.getString(cursor
				.getColumnIndexOrThrow(StructuredPostal.COUNTRY));
		if (!TextUtils.isEmpty(value)) {
			address.setCountry(value);
		}

		value = cursor.getString(cursor
				.getColumnIndexOrThrow(StructuredPostal.POBOX));
		if (!TextUtils.isEmpty(value)) {
			address.setPoBox(value);
		}

		value = cursor.getString(cursor
				.getColumnIndexOrThrow(StructuredPostal.POSTCODE));
		if (!TextUtils.isEmpty(value)) {
			address.setPostalCode(value);
		}

		// REGION is stored as the province and FORMATTED_ADDRESS as the raw address;
		// queuePostalOps writes them back to the same columns.
		value = cursor.getString(cursor
				.getColumnIndexOrThrow(StructuredPostal.REGION));
		if (!TextUtils.isEmpty(value)) {
			address.setProvince(value);
		}

		value = cursor.getString(cursor
				.getColumnIndexOrThrow(StructuredPostal.STREET));
		if (!TextUtils.isEmpty(value)) {
			address.setStreet(value);
		}

		value = cursor
				.getString(cursor
						.getColumnIndexOrThrow(StructuredPostal.NEIGHBORHOOD));
		if (!TextUtils.isEmpty(value)) {
			address.setNeighborhood(value);
		}
		
		value = cursor
				.getString(cursor
						.getColumnIndexOrThrow(StructuredPostal.FORMATTED_ADDRESS));
		if (!TextUtils.isEmpty(value)) {
			address.setRawAddress(value);
		}

		// Work and home map to "WA" and "HA", custom to its label, anything else to "OA"; a custom
		// row with an empty label keeps no type.
		int type = cursor.getInt(cursor
				.getColumnIndexOrThrow(StructuredPostal.TYPE));
		if (type == StructuredPostal.TYPE_WORK) {
			address.setType("WA"); // Work
		} else if (type == StructuredPostal.TYPE_HOME) {
			address.setType("HA"); // Home
		} else {
			if (type == StructuredPostal.TYPE_CUSTOM) {
				value = cursor.getString(cursor
						.getColumnIndexOrThrow(StructuredPostal.LABEL));
				if (!TextUtils.isEmpty(value)) {
					address.setType(value);
				}
			} else {
				address.setType("OA"); // other
			}
		}
		contact.addAddress(address);
	}

	// ------------------------------------------------------------------------
	private List insertContacts(List contacts) throws IOException {
		// Inserts a batch of new contacts in one applyBatch call and returns their new raw contact
		// ids as strings; tempLuids stays null when no id was read. For each contact one
		// RawContacts insert is queued, followed by its data inserts that refer back to that
		// insert's position. After the batch, ids are set on the Contact objects, display photos
		// are written on API 14 and later, and cot values are stored.
		List contentValuesList = null;
		List contactList = null;
		List indexList = new ArrayList();
		List tempLuids = null;

		ArrayList ops = new ArrayList();

		for (int i = 0; i < contacts.size(); i++) {
			Contact contact = (Contact) contacts.get(i);
			
			// A contact without a favorite value is stored as not starred.
			String starred = contact.getFavorite();
			if (null == starred)
				starred = "0";
			String ringtone = null;
			String sendToVoicemail = "0";
			ContentValues cv = null;
			String accountName = null;
			String accountType = null;
			
			// The lunar flag starts the cot values, so a contact whose only custom value is the
			// lunar flag still gets a cot row.
			String showLunar = contact.getShowLunar();
			if (!TextUtils.isEmpty(showLunar)) {
				if (null == cv) {
					cv = new ContentValues();
				}
				cv = putLunarFlag(showLunar, cv);
			}

			// The url list mixes RawContacts values and cot values: ringtone, voicemail and
			// account keys are taken out into locals, and every other keyed field goes to the cot
			// ContentValues. A field with a null key is skipped.
			List urls = contact.getUrls();
			if (null != urls) {
				for (int j = 0; j < urls.size(); j++) {
					OtherField field = (OtherField) urls.get(j);
					
					String key = field.getType();
					if (key != null) {
						if (key.equals("X-RING-PHONE")) {
							ringtone = field.getValue();
						} else if (key.equals("X-SEND-TO-VOICEMAIL")) {
							sendToVoicemail = field.getValue();
						} else if (key.equals("X-ACCOUNT-TYPE")) {
							accountType = field.getValue();
						} else if (key.equals("X-ACCOUNT-NAME")) {
							accountName = field.getValue();
						} else {
							if (null == cv) {
								cv = new ContentValues();
							}
							cv = putCustomField(field, cv);
						}
					}
				}
			}

			// contentValuesList and contactList grow together only for contacts that have cot
			// values, so entry k of one belongs to entry k of the other when the keys are built
			// after the batch.
			if (null != cv) {
				if (null == contentValuesList) {
					contentValuesList = new ArrayList();
				}
				contentValuesList.add(cv);
				
				if (null == contactList) {
					contactList = new ArrayList();
				}
				contactList.add(contact);
			}
			
			// The account is kept only when both type and name match an account on the device;
			// otherwise the raw contact is written with null type and name.
			boolean isKnownAccountType = isKnownAccount(accountType, accountName);

			// The raw contact insert's position in ops is recorded both for the back references in
			// this contact's data inserts and for finding its result after applyBatch.
			int index = ops.size();
			indexList.add(index);

			ops.add(ContentProviderOperation
					.newInsert(RawContacts.CONTENT_URI)
					.withValue(RawContacts.ACCOUNT_TYPE, isKnownAccountType ? accountType : null)
					.withValue(RawContacts.ACCOUNT_NAME, isKnownAccountType ? accountName : null)
					.withValue(RawContacts.STARRED,
							starred)
					.withValue(RawContacts.CUSTOM_RINGTONE,
							ringtone)
					.withValue(RawContacts.SEND_TO_VOICEMAIL,
							sendToVoicemail).build());
			// Passing -1 as id makes newDataOperation use a back reference to index instead of a
			// fixed raw contact id.
			queueInsertOps(contact, ops, index, -1);
		}
		ContentProviderResult[] contentProviderResults = null;
		try {
			 LogUtils.logInfo("HIPPO", " start xxxx");
			 contentProviderResults = resolver.applyBatch(ContactsContract.AUTHORITY, ops);
			 
			 LogUtils.logInfo("HIPPO", " ContactsContract.AUTHORITY");
			 
			// Results line up with ops, so only the positions recorded in indexList hold new raw
			// contact URIs. Example: contact A with three data rows and contact B with two give
			// ops 0 (A), 1-3, 4 (B), 5-6 and indexList [0, 4]; i = 0 yields A's id and i = 4
			// yields B's.
			int j = 0;
			for (int i = 0; i < ops.size(); i++) {
				if (j < indexList.size()
						&& i == Integer.parseInt(indexList.get(j).toString())) {
					LogUtils.logInfo("HIPPO", "ContentUris.parseId(results[i].uri)");
					long luid = ContentUris.parseId(contentProviderResults[i].uri);
					
					LogUtils.logInfo("HIPPO", "Contact contact = contactList.get(j)");
					// The j-th recorded position belongs to the j-th contact, since each contact
					// queued exactly one raw contact insert, in input order.
					Contact contact = (Contact) contacts.get(j);
					
					contact.setLocalId(luid);

					LogUtils.logInfo("HIPPO", "DeviceUtil.getSDK_INT()");
					// With a real id available, queuePhotoOps on API 14 and later writes the
					// display photo file directly instead of queuing an operation; queueInsertOps
					// skips the photo on those versions, so this is where it is stored.
					if (DeviceInfo.getSdkVersion() >= 14) {
						// write out photo
						LogUtils.logInfo("HIPPO", "preparePhoto(contact, ops, 0, luid);");
						queuePhotoOps(contact, ops, 0, luid);
					}

					if (null == tempLuids) {
						tempLuids = new ArrayList();
					}

					tempLuids.add(luid + "");

					LogUtils.logInfo("HIPPO", "BulkAdd contact result: luid = " + luid
							+ " i = " + i + "j = " + j);

					++j;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			
			LogUtils.logError("HIPPO", "contact bulkAdd error:" + e.toString());
			
			LogUtils.logException(ContactManager.class.getSimpleName(), e);
			// Any failure of the batch or of reading its results is rethrown as an IOException,
			// and no cot values are stored for this batch.
			throw new IOException("Cannot create contact in db");
		}
		
		// Keys are taken from the ids just set on the contacts, so this must run after the result
		// loop; each key is paired with the ContentValues at the same position.
		if (null != contentValuesList) {
			List keys = new ArrayList();
			for (int i = 0; i < contactList.size(); i++) {
				Contact contact = (Contact) contactList.get(i);
				keys.add(contact.getLocalId() + "");
			}

			cotTable.insertRecords(keys, contentValuesList);
		}

		return tempLuids;
	}

	/**
	 * Matches the type and name pair against the list filled by initAccountList. An empty type or
	 * name, or an empty list, gives false.
	 */
	private boolean isKnownAccount(String accountType, String accountName) {
		if (TextUtils.isEmpty(accountType) || TextUtils.isEmpty(accountName)
				|| accounts == null || accounts.size() == 0) {
			return false;
		}

		for (Iterator it = accounts.iterator(); it.hasNext();) {
			Account account = (Account) it.next();
			if (account != null && accountType.equals(account.type)
					&& accountName.equals(account.name)) {
				return true;
			}
		}

		return false;
	}

	// ------------------------------------------------------------------------
	private List updateContacts(List contacts) throws IOException {
		// Updates existing raw contacts by their local ids in one batch and returns those ids as
		// strings. Each contact gets a RawContacts update for starred, ringtone and voicemail,
		// then queueUpdateOps, which rewrites its data rows. Account values are not changed.
		ArrayList ops = new ArrayList();
		
		List tempLuids = null;
		List contentValuesList = null;
		List keysInCot = null;
		List keysNotInCot = null;
		for (int i = 0; i < contacts.size(); i++) {
			Contact contact = (Contact) contacts.get(i);
			String starred = contact.getFavorite();
			if (null == starred)
				starred = "0";
			String ringtone = null;
			String sendToVoicemail = "0";
			ContentValues cv = null;

			String showLunar = contact.getShowLunar();
			if (!TextUtils.isEmpty(showLunar)) {
				if (null == cv) {
					cv = new ContentValues();
				}
				cv = putLunarFlag(showLunar, cv);
			}

			// The ringtone and voicemail keys are taken out here, and account keys are skipped.
			// Every other keyed field is passed to putCustomField.
			List urls = contact.getUrls();
			if (null != urls) {
				for (int j = 0; j < urls.size(); j++) {
					OtherField field = (OtherField) urls.get(j);
					
					String key = field.getType();
					if (key != null) {
						if (key.equals("X-RING-PHONE")) {
							ringtone = field.getValue();
						} else if (key.equals("X-SEND-TO-VOICEMAIL")) {
							sendToVoicemail = field.getValue();
						} else if (key.equals("X-ACCOUNT-TYPE") || key.equals("X-ACCOUNT-NAME")) {
							// account values are set on insert and have no cot column
						} else {
							if (null == cv) {
								cv = new ContentValues();
							}
							cv = putCustomField(field, cv);
						}
					}
				}
			}

			// Contacts with cot values are upserted after the batch; contacts with none have their
			// cot row deleted, so the table ends up matching the custom fields each contact now
			// carries.
			if (null != cv) {
				if (null == contentValuesList) {
					contentValuesList = new ArrayList();
				}
				contentValuesList.add(cv);

				if (null == keysInCot) {
					keysInCot = new ArrayList();
				}
				keysInCot.add(contact.getLocalId() + "");
			} else {
				if (null == keysNotInCot) {
					keysNotInCot = new ArrayList();
				}
				keysNotInCot.add(contact.getLocalId() + "");
			}

			// Ringtone is written even when null, so a contact without an X-RING-PHONE field has
			// its custom ringtone cleared; voicemail falls back to "0".
			String[] whereArgs = { String.valueOf(contact.getLocalId()) };
			ops.add(ContentProviderOperation
					.newUpdate(RawContacts.CONTENT_URI)
					.withSelection(BaseColumns._ID + "=?", whereArgs)
					.withValue(RawContacts.STARRED, starred)
					.withValue(RawContacts.CUSTOM_RINGTONE, ringtone)
					.withValue(RawContacts.SEND_TO_VOICEMAIL, sendToVoicemail)
					.build());

			queueUpdateOps(contact, ops);

			if (null == tempLuids) {
				tempLuids = new ArrayList();
			}
			tempLuids.add(contact.getLocalId() + "");
		}

		// A failed batch throws before the cot table is touched. Photo files on API 14 and later
		// were already written while the operations were queued, so they are not part of this
		// batch.
		try {
			resolver.applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (Exception e) {
			e.printStackTrace();
			
			LogUtils.logError("HIPPO", "contact bulkUpdate error:" + e.toString());
			
			LogUtils.logException(ContactManager.class.getSimpleName(),
					e);
			throw new IOException("Cannot create contact in db");
		}

		if (null != keysInCot) {
			cotTable.updateOrInsertRecords(keysInCot, contentValuesList);
		}

		if (null != keysNotInCot) {
			cotTable.deleteByKeys(keysNotInCot);
		}

		return tempLuids;
	}

	// ------------------------------------------------------------------------
	private void queueInsertOps(Contact contact, List ops, int index, long id) {
        // Queues the data inserts for one new raw contact; index is the position of its raw
        // contact insert, and id is -1 on the insert paths, so every row uses a back reference.
        queueNameOps(contact, ops, index, id);
        queueNicknameOps(contact, ops, index, id);
        
        queuePhoneOps(contact, ops, index, id);
        
        queueEmailOps(contact, ops, index, id);
        queueImOps(contact, ops, index, id);
        
        // Below API 14 the photo is stored as a Data blob in the same batch; from API 14 callers
        // write it as a display photo file after the raw contact id is known.
        if (DeviceInfo.getSdkVersion() < 14)
        	queuePhotoOps(contact, ops, index, id);
        
        queueOrganizationOps(contact, ops, index, id);
        queuePostalOps(contact, ops, index, id);
        queueEventOps(contact, ops, index, id);
        queueNoteOps(contact, ops, index, id);
        queueWebsiteOps(contact, ops, index, id);
        queueRelationOps(contact, ops, index, id);
	}

	// ------------------------------------------------------------------------
    private void queueUpdateOps(Contact contact, List ops) {
        // Each replace method queues a delete of one kind of row for the contact followed by fresh
        // inserts, so ops must be applied in the order queued. The name is the one kind updated in
        // place rather than deleted and inserted again.
        queueNameUpdate(contact,ops);
        queueNicknameReplace(contact,ops);
        
        queuePhoneReplace(contact,ops);
        queueEmailReplace(contact,ops);
        queueImReplace(contact,ops);
        
        queuePhotoReplace(contact,ops);
        
        queueOrganizationReplace(contact,ops);
        queuePostalReplace(contact,ops);
        queueEventReplace(contact,ops);
        queueNoteReplace(contact,ops);
        queueWebsiteReplace(contact,ops);
        queueRelationReplace(contact, ops);
    }

	// ------------------------------------------------------------------------
    private void queueNameUpdate(Contact contact, List ops) {
        // Writes every name part, including nulls, so a part missing from the contact clears the
        // stored one, and sets DISPLAY_NAME to null alongside them. Being an update, it changes
        // only an existing name row and creates none.
        String lname = null;
        String fname = null;
        String mname = null;
        
        String phoneticFirstName = null;
        String phoneticLastName = null;
        String phoneticMiddleName = null;
        
        String prefix = null;
        String suffix = null;

        StructuredName name = contact.getName();
        if (name != null) {

            lname = name.getLastName();
            fname = name.getFirstName();
            mname = name.getMiddleName();
            
            phoneticFirstName = name.getPhoneticGivenName();
            phoneticLastName = name.getPhoneticFamilyName();
            phoneticMiddleName = name.getPhoneticMiddleName();
            
            prefix = name.getPrefix();
            suffix = name.getSuffix();
        }

        String[] whereArgs = {String.valueOf(contact.getLocalId())};
        ops.add(ContentProviderOperation.newUpdate(Data.CONTENT_URI)
                .withSelection(
                        Data.RAW_CONTACT_ID + "=? AND "
                        + Data.MIMETYPE + "='" + CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'",
                        whereArgs)
                .withValue(CommonDataKinds.StructuredName.DISPLAY_NAME, null)
                .withValue(CommonDataKinds.StructuredName.FAMILY_NAME, lname)
                .withValue(CommonDataKinds.StructuredName.GIVEN_NAME, fname)
                .withValue(CommonDataKinds.StructuredName.MIDDLE_NAME, mname)
                .withValue(CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME,phoneticLastName)
                .withValue(CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME,phoneticFirstName)
                .withValue(CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME,phoneticMiddleName)
                .withValue(CommonDataKinds.StructuredName.PREFIX, prefix)
                .withValue(CommonDataKinds.StructuredName.SUFFIX, suffix)
                .build());
    }

	// ------------------------------------------------------------------------
	private void queueNameOps(Contact contact, List ops, int index, long id) {
		// Queues one name row only when the contact has a StructuredName, and sets only the
		// non-null parts; a contact without a name gets no name row.
		String lname = null;
		String fname = null;
		String mname = null;

		String prefix = null;
		String suffix = null;
		
		String phoneticFirstName = null;
		String phoneticLastName = null;
		String phoneticMiddleName = null;


		StructuredName name = contact.getName();
		if (name != null) {

			lname = name.getLastName();
			fname = name.getFirstName();
			mname = name.getMiddleName();
			
			phoneticFirstName = name.getPhoneticGivenName();
			phoneticLastName = name.getPhoneticFamilyName();
			phoneticMiddleName = name.getPhoneticMiddleName();
			

			prefix = name.getPrefix();
			suffix = name.getSuffix();

			Builder builder = newDataOperation(index, id).withValue(Data.MIMETYPE,
					CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);

			if (null != fname)
				builder = builder.withValue(CommonDataKinds.StructuredName.GIVEN_NAME, fname);
			if (null != mname)
				builder = builder.withValue(CommonDataKinds.StructuredName.MIDDLE_NAME, mname);
			if (null != lname)
				builder = builder.withValue(CommonDataKinds.StructuredName.FAMILY_NAME, lname);
			if (null != suffix)
				builder = builder.withValue(CommonDataKinds.StructuredName.SUFFIX, suffix);
			if (null != prefix)
				builder = builder.withValue(CommonDataKinds.StructuredName.PREFIX, prefix);
			
			if(null!=phoneticFirstName)
				builder = builder.withValue(CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME,phoneticFirstName);
			if(null!=phoneticLastName)
				builder = builder.withValue(CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME,phoneticLastName);
			if(null!=phoneticMiddleName)
				builder = builder.withValue(CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME,phoneticMiddleName);

			ops.add(builder.build());
		}
	}

	// ------------------------------------------------------------------------
    private void queueNicknameOps(Contact contact, List ops, int index,
            long id) {

        // Nicknames come from the contact's extra field list, which loadNicknameField fills;
        // entries with empty values are skipped.
        List nicknames = contact.getExtraFields();
        if (nicknames != null) {
            for (Iterator itor = nicknames.iterator(); itor.hasNext();) {
                NickNameField nickNameField = (NickNameField) itor.next();
                String value = nickNameField.getValue();
                if (TextUtils.isEmpty(value)){
                	continue;
                }
                
                // A custom label for the contact method. This field should
                // only be used if the contact method type is TYPE_CUSTOM.
                String label = nickNameField.getType();
                int type = Nickname.TYPE_DEFAULT;
                // A null type stays TYPE_DEFAULT. Known strings map to their types, and anything
                // else becomes TYPE_CUSTOM with the string as the label, so "Pet name" is written
                // as TYPE_CUSTOM with label "Pet name".
                if (null != label) {
			        if (label.equals("DEFAULT")) {
		                type = Nickname.TYPE_DEFAULT;
			        } else if (label.equals("INITIALS")) {
			        	type = Nickname.TYPE_INITIALS;
			        } else if (label.equals("MAIDEN_NAME")) {
			        	type = Nickname.TYPE_MAIDEN_NAME;
			        } else if (label.equals("OTHER_NAME")) {
			        	type = Nickname.TYPE_OTHER_NAME;
			        } else if (label.equals("SHORT_NAME")) {
			        	type = Nickname.TYPE_SHORT_NAME;
			        } else {
			        	type = Nickname.TYPE_CUSTOM;
			        }
                }
                
                Builder builder = newDataOperation(index, id);
                builder = builder.withValue(Data.MIMETYPE,
                        Nickname.CONTENT_ITEM_TYPE).withValue(Nickname.NAME, value)
                        .withValue(Nickname.TYPE, type);

	            if(type==Nickname.TYPE_CUSTOM){
	            	builder = builder.withValue(Nickname.LABEL, label);
	            }

                ops.add(builder.build());
            }
        }
    }

	// ------------------------------------------------------------------------
	private void queuePhoneOps(Contact contact, List ops, int index, long id) {

		// Each non-empty phone becomes one Phone row; the type comes from mapPhoneType, and the
		// raw type string becomes the label when that mapping yields TYPE_CUSTOM.
		List tels = contact.getPhones();
		if (tels != null) {
			for (Iterator itor = tels.iterator(); itor.hasNext();) {
				HomePhoneField homePhoneField = (HomePhoneField) itor.next();
				String value = homePhoneField.getValue(); // 获取值
				if (TextUtils.isEmpty(value))
					continue;
				String label = homePhoneField.getType();  // 获取类型
				int type = mapPhoneType(homePhoneField);

				value = FormatUtils.removeDashes(value);

				Builder builder = newDataOperation(index, id);

				builder = builder.withValue(Data.MIMETYPE,
						Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, value).withValue(
						Phone.TYPE, type);

				if(type==Phone.TYPE_CUSTOM){
					builder = builder.withValue(Phone.LABEL, label);
				}
				ops.add(builder.build());
			}
		}
	}

	/**
	 * Maps a phone type code to a provider type. null gives TYPE_OTHER; "HM" and "WM" share
	 * TYPE_MOBILE with "MP"; any unrecognised string, such as "Car", gives TYPE_CUSTOM, and
	 * queuePhoneOps then writes "Car" as the label.
	 */
	private int mapPhoneType(HomePhoneField homePhoneField) {
		int type = Phone.TYPE_OTHER;
    
        String rawType = homePhoneField.getType();
        if (rawType != null) {
        	if(rawType.equals("PH")){
        		type=Phone.TYPE_MAIN;
        	}else if (rawType.equals("HP")) {            // phone home
                type = Phone.TYPE_HOME;
            } else if (rawType.equals("WP")) {         // phone work
                type = Phone.TYPE_WORK;
            } else if ((rawType.equals("MP"))||
            		(rawType.equals("HM"))||
            		(rawType.equals("WM"))) {         // phone mobile
                type = Phone.TYPE_MOBILE;
            } else if (rawType.equals("FX")) {         // other fax
                type = Phone.TYPE_OTHER_FAX;
            } else if (rawType.equals("HF")) {         // fax home
                type = Phone.TYPE_FAX_HOME;
            } else if (rawType.equals("WF")) {         // fax work
                type = Phone.TYPE_FAX_WORK;
            } else if (rawType.equals("PP")) {         // pager
                type = Phone.TYPE_PAGER;
            } else if (rawType.equals("OP")) {         // other
                type = Phone.TYPE_OTHER;
            } else {                                                           // custom
                type = Phone.TYPE_CUSTOM;
            }
        }
 
		return type;
	}

	// ------------------------------------------------------------------------
	private void queueEmailOps(Contact contact, List ops, int index, long id) {
		// Emails are read from the list returned by getNotes, the same list loadEmailField fills
		// through addNote.
		List emails = contact.getNotes();

		if (emails != null) {
			for (Iterator itor = emails.iterator(); itor.hasNext();) {
				Emphasis emphasis = (Emphasis) itor.next();
				String value = emphasis.getValue();
				if (TextUtils.isEmpty(value))
					continue;

				String rawType = emphasis.getType();
				int type = Email.TYPE_OTHER;
				// A null type or "OE" gives TYPE_OTHER; an unknown string gives TYPE_CUSTOM with
				// the string as label, mirroring how loadEmailField stores custom labels.
				if (rawType == null || rawType.equals("OE")) {
					type = Email.TYPE_OTHER;
				} else if (rawType.equals("HE")) {
					type = Email.TYPE_HOME;
				} else if (rawType.equals("WE")) {
					type = Email.TYPE_WORK;
				} else if (rawType.equals("ME")) {
					type = Email.TYPE_MOBILE;
				} else {
					type = Email.TYPE_CUSTOM;
				}

				Builder builder = newDataOperation(index, id);

				builder = builder.withValue(Data.MIMETYPE,
						Email.CONTENT_ITEM_TYPE).withValue(Email.DATA, value).withValue(
						Email.TYPE, type);

				if(type==Email.TYPE_CUSTOM){
					builder = builder.withValue(Email.LABEL, rawType);							
				}
				ops.add(builder.build());
			}
		}
	}

	// ------------------------------------------------------------------------
	private void queueNoteOps(Contact contact, List ops, int index, long id) {
		// Notes come from the list returned by getEmails. Only null values are skipped here, so an
		// empty string is written as an empty note.
		List notes = contact.getEmails();

		if (notes != null) {
			for (Iterator itor = notes.iterator(); itor.hasNext();) {
				NtsField NtsField = (NtsField) itor.next();
				String value = NtsField.getValue();
				if (null == value)
					continue;
				Builder builder = newDataOperation(index, id);

				builder = builder
						.withValue(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE)
						.withValue(Note.NOTE, value);
				ops.add(builder.build());
			}
		}
	}

	// ------------------------------------------------------------------------
	private void queueOrganizationOps(Contact contact, List ops, int index,
			long id) {

		// The four organization parts are combined into at most one Organization row.
		String dept = contact.getDepartment();

		String company = contact.getCompany();

		String jobTitle = contact.getJobTitle();

		String title = contact.getTitle();

		// No row is written when all four parts are null; the row is typed TYPE_WORK whatever type
		// the provider held before.
		if (!allNull(new Object[] { company, jobTitle, dept, title })) {

			Builder builder = newDataOperation(index, id).withValue(Data.MIMETYPE,
					Organization.CONTENT_ITEM_TYPE);
			if (company != null) {
				builder = builder.withValue(Organization.COMPANY, company);
			}
			if (jobTitle != null) {
				builder = builder
						.withValue(Organization.JOB_DESCRIPTION, jobTitle);
			}
			if (dept != null)
				builder = builder.withValue(Organization.DEPARTMENT, dept);

			if (title != null)
				builder = builder.withValue(Organization.TITLE, title);
			builder = builder.withValue(Organization.TYPE,
					Organization.TYPE_WORK);

			ops.add(builder.build());
		}
	}

	// ------------------------------------------------------------------------
    private void queuePostalOps(Contact contact, List ops, int index,
            long id) {

        // Each Address becomes one StructuredPostal row unless all its parts are null.
        List addresss = contact.getAddresses();
        if (addresss != null) {
            for (Iterator itor = addresss.iterator(); itor.hasNext();) {
            	Address address = (Address)itor.next();

                String city = address.getCity();
                String country = address.getCountry();
                String pobox = address.getPoBox();
                String postcode = address.getPostalCode();
                String state = address.getProvince();
                String street = address.getStreet();
                String neighborhood = address.getNeighborhood();
                // region holds the raw address and is written to FORMATTED_ADDRESS, while the
                // province goes to REGION.
                String region = address.getRawAddress();
                
                if (allNull(new Object[] { country, state, city, neighborhood,
                		street, pobox, postcode, region})) 
                	continue;

                Builder builder = newDataOperation(index, id);
                builder = builder.withValue(Data.MIMETYPE,
                        StructuredPostal.CONTENT_ITEM_TYPE);


                if (country != null) {
                    builder = builder.withValue(StructuredPostal.COUNTRY, country);
                }
                if (state != null) {
                    builder = builder.withValue(StructuredPostal.REGION, state);
                }
                if (city != null) {
                    builder = builder.withValue(StructuredPostal.CITY, city);
                }

                if (neighborhood != null) {
                    builder = builder.withValue(StructuredPostal.NEIGHBORHOOD,neighborhood);
                }
                if (street != null) {
                    builder = builder.withValue(StructuredPostal.STREET, street);
                }
                if (pobox != null) {
                    builder = builder.withValue(StructuredPostal.POBOX, pobox);
                }
                if (postcode != null) {
                    builder = builder.withValue(StructuredPostal.POSTCODE, postcode);
                }
                
                if (region != null) {
                    builder = builder.withValue(StructuredPostal.FORMATTED_ADDRESS, region);
                }
                
                // A custom label for the contact method. This field should
                // only be used if the contact method type is TYPE_CUSTOM.
                int type;
	            // A null type or any unknown string gives TYPE_CUSTOM with that string as the
	            // label, so a null type writes a null label; "HA", "WA" and "OA" map to home, work
	            // and other.
	            String rettype = address.getType();
	            if(rettype==null){
	            	type=StructuredPostal.TYPE_CUSTOM;
	            }else if(rettype.equals("HA")){ //Home
	            	type=StructuredPostal.TYPE_HOME;
	            }else if(rettype.equals("WA")){ //Work
	            	type=StructuredPostal.TYPE_WORK;
	            }else if(rettype.equals("OA")){ //Other
	            	type=StructuredPostal.TYPE_OTHER;
	            }else{
	            	type=StructuredPostal.TYPE_CUSTOM;
	            }
	
	            
	            builder = builder.withValue(StructuredPostal.TYPE, type);
	            if(type==StructuredPostal.TYPE_CUSTOM){
	            	builder = builder.withValue(StructuredPostal.LABEL, rettype);
	            }
                ops.add(builder.build());
            }
        }
    }

	// ------------------------------------------------------------------------
	private void queueImOps(Contact contact, List ops, int index,
			long id) {

		// Each IM account with a non-empty handle becomes one Im row.
		List imAccounts = contact.getSnsAccounts();
		if (imAccounts != null) {
			for (Iterator itor = imAccounts.iterator(); itor.hasNext();) {
				QqImProperty snsAccount = (QqImProperty) itor.next();
				String sVal = snsAccount.getValue();
				if (TextUtils.isEmpty(sVal))
					continue;

				int protocol = Im.PROTOCOL_CUSTOM;
				String label = null;
				String rawType = snsAccount.getType();
				// Known three-letter codes map to protocol constants, a null type gives protocol
				// -1, and any other string gives PROTOCOL_CUSTOM.
				if (rawType == null) {
					protocol = -1;
				} else if (rawType.equals("SKY")) {
					protocol = Im.PROTOCOL_SKYPE;
				} else if (rawType.equals("QQ")) {
					protocol = Im.PROTOCOL_QQ;
				} else if (rawType.equals("MSN")) {
					protocol = Im.PROTOCOL_MSN;
				} else if (rawType.equals("ICQ")) {
					protocol = Im.PROTOCOL_ICQ;
				} else if (rawType.equals("YAH")) {
					protocol = Im.PROTOCOL_YAHOO;
				} else if (rawType.equals("AIM")) {
					protocol = Im.PROTOCOL_AIM;
				} else if (rawType.equals("JAB")) {
					protocol = Im.PROTOCOL_JABBER;
				} else if (rawType.equals("GTA")) {
					protocol = Im.PROTOCOL_GOOGLE_TALK;
				} else {
					label = rawType;
					protocol = Im.PROTOCOL_CUSTOM;
				}

				Builder builder = newDataOperation(index, id);

				builder = builder.withValue(Data.MIMETYPE,
						Im.CONTENT_ITEM_TYPE).withValue(Im.DATA, sVal).withValue(
						Im.PROTOCOL, protocol);
				if (protocol == -1) {
					builder = builder.withValue(Im.CUSTOM_PROTOCOL, label);
				}
				ops.add(builder.build());
			}
		}
	}
	
	// ------------------------------------------------------------------------
    private void queueRelationOps(Contact contact, List ops, int index, long id) {
        // Relations with a null value are skipped; an empty value is still written.
        List relation = contact.getRelations();
        if (relation != null) {
            for (Iterator itor = relation.iterator(); itor.hasNext();) {
                RelationField relationField = (RelationField) itor.next();
                String value = relationField.getValue();
                if (null == value)
                    continue;

                String rawType = relationField.getType();
                int type = Relation.TYPE_CUSTOM;
                String label = null;

                // A null type gives TYPE_CUSTOM with a null label; an unknown string gives
                // TYPE_CUSTOM with that string as label.
                if (rawType == null) {
                    type = Relation.TYPE_CUSTOM;
                } else if (rawType.equals("REFERRED_BY")) {
                    type = Relation.TYPE_REFERRED_BY;
                } else if (rawType.equals("PARTNER")) {
                    type = Relation.TYPE_PARTNER;
                } else if (rawType.equals("MANAGER")) {
                    type = Relation.TYPE_MANAGER;
                } else if (rawType.equals("FATHER")) {
                    type = Relation.TYPE_FATHER;
                } else if (rawType.equals("DOMESTIC_PARTNER")) {
                    type = Relation.TYPE_DOMESTIC_PARTNER;
                } else if (rawType.equals("RELATIVE")) {
                    type = Relation.TYPE_RELATIVE;
                } else if (rawType.equals("CHILD")) {
                    type = Relation.TYPE_CHILD;
                } else if (rawType.equals("BROTHER")) {
                    type = Relation.TYPE_BROTHER;
                }  else if (rawType.equals("ASSISTANT")) {
                    type = Relation.TYPE_ASSISTANT;
                } else if (rawType.equals("MOTHER")) {
                    type = Relation.TYPE_MOTHER;
                } else if (rawType.equals("PARENT")) {
                    type = Relation.TYPE_PARENT;
                } else if (rawType.equals("SISTER")) {
                    type = Relation.TYPE_SISTER;
                } else if (rawType.equals("SPOUSE")) {
                    type = Relation.TYPE_SPOUSE;
                } else if (rawType.equals("FRIEND")) {
                    type = Relation.TYPE_FRIEND;
                } else {
        			label=rawType;
                    type = Relation.TYPE_CUSTOM;
                }


                Builder builder = newDataOperation(index, id);
               
                builder = builder.withValue(Data.MIMETYPE, Relation.CONTENT_ITEM_TYPE).withValue(Relation.NAME, value);
                builder = builder.withValue(Relation.TYPE, type);
                if(type==Relation.TYPE_CUSTOM){
                	builder = builder.withValue(Relation.LABEL, label);
	            }
                ops.add(builder.build());
            }
        }
    }
	
	// ------------------------------------------------------------------------
	private void queueEventOps(Contact contact, List ops, int index, long id) {
		// Writes the birthday and anniversary properties as Event rows, then one more Event row
		// for each X-BIRTHDAY or X-ANNIVERSARY url field, which is how the extra dates from
		// loadEventField come back. A contact with birthday "2000-01-01" and one X-BIRTHDAY field
		// "1999-05-05" gets two birthday rows.
		String birthday = contact.getBirthday();
		String anniversary = contact.getAnniversary();

		if (birthday != null) {
			Builder builder = newDataOperation(index, id);
			
			builder=builder.withValue(Data.MIMETYPE,
					Event.CONTENT_ITEM_TYPE).withValue(Event.START_DATE, birthday)
					.withValue(Event.TYPE, Event.TYPE_BIRTHDAY);
			
			ops.add(builder.build());
		}

		if (anniversary != null) {
			Builder builder = newDataOperation(index, id);
			
			builder=builder.withValue(Data.MIMETYPE,
					Event.CONTENT_ITEM_TYPE).withValue(Event.START_DATE, anniversary)
					.withValue(Event.TYPE, Event.TYPE_ANNIVERSARY);
			
			ops.add(builder.build());
		}
		
		List fields = contact.getUrls();
		if(fields != null) {
			for (int i = 0; i < fields.size(); i++) {
				OtherField field = (OtherField) fields.get(i);
				String value;
				String key = field.getType();
				if(key != null && key.equals("X-BIRTHDAY")) {
					value = field.getValue();
					if(value != null) {
						Builder builder = newDataOperation(index, id);
						
						builder = builder.withValue(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE).withValue(Event.START_DATE, value).withValue(Event.TYPE, Event.TYPE_BIRTHDAY);
						
						ops.add(builder.build());
					}
				}else if(key != null && key.equals("X-ANNIVERSARY")) {
					value = field.getValue();
					if(value != null) {
						Builder builder = newDataOperation(index, id);
						
						builder = builder.withValue(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE).withValue(Event.START_DATE, value).withValue(Event.TYPE, Event.TYPE_ANNIVERSARY);
						
						ops.add(builder.build());
					}
				}
			}
		}
	}
	
	// ------------------------------------------------------------------------
	private void queueWebsiteOps(Contact contact, List ops, int index, long id) {
		// Websites come from getImAccounts, the list loadWebsiteField fills; null URLs are
		// skipped.
		List websites = contact.getImAccounts();
		if (websites != null) {
			for (Iterator itor = websites.iterator(); itor.hasNext();) {
				WorkPhoneField workPhone = (WorkPhoneField) itor.next();
				String value = workPhone.getValue();
				if (null == value)
					continue;
				
				String label = workPhone.getType();
                int type;

                // A null type gives TYPE_CUSTOM with a null label; "HW", "WW" and "OW" map to
                // home, work and other, and any other string becomes a custom label.
                if(label==null){
					type = Website.TYPE_CUSTOM;
                }else if (label.equals("HW")) {
					type = Website.TYPE_HOME;
				} else if (label.equals("WW")) {
					type = Website.TYPE_WORK;
				} else if (label.equals("OW")) {
					type = Website.TYPE_OTHER;
				} else {
					type = Website.TYPE_CUSTOM;
				}

				Builder builder = newDataOperation(index, id);
				builder = builder.withValue(Data.MIMETYPE,
						Website.CONTENT_ITEM_TYPE).withValue(Website.URL,
								value).withValue(Website.TYPE, type);

				if(type==Website.TYPE_CUSTOM){
					builder=builder.withValue(Website.LABEL,label);
				}

				ops.add(builder.build());
			}
		}
	}
	
	// ------------------------------------------------------------------------
	private void queuePhotoOps(Contact contact, List ops, int index,
			long id) {

		// Stores a photo in one of two ways. From API 14 with id >= 0 it writes the display photo
		// file at once, outside ops; otherwise it queues a Photo Data row that carries the bytes.
		// A null or empty photo does nothing.
		byte[] photoBytes = contact.getPhotoBytes();
		if (null != photoBytes && photoBytes.length > 0) {
			if (DeviceInfo.getSdkVersion() >= 14 && id >= 0) {
				LogUtils.logInfo(ContactManager.class.getSimpleName(), "save phto as displayphoto file");
				//write out photo as DisplayPhoto file.
				Uri photoUri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, id);
				// The raw contact's display_photo directory URI serves both for reading the
				// current file and for writing the new photo.
				Uri photoDisplayUri = Uri.withAppendedPath(photoUri, RawContacts.DisplayPhoto.CONTENT_DIRECTORY);
				
				InputStream is = null;
				try {
					// An IOException opening the current photo is logged and leaves is null, which
					// is treated as having no old photo.
					AssetFileDescriptor fd = this.context.getContentResolver().openAssetFileDescriptor(photoDisplayUri, "r");
					is = fd.createInputStream();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				try {
					byte[] oldPhoto = null;
					if (is != null) {
						// The old photo is read into one buffer sized by available() for the
						// comparison below.
						oldPhoto = new byte[is.available()];
						is.read(oldPhoto);
						is.close();
					}
					
					// only rewrite the file when the photo has changed
					if ((oldPhoto == null) ||
							(!Md5Util.md5OfBytes(oldPhoto).equals(Md5Util.md5OfBytes(photoBytes)))) {
						// The file is rewritten only when there is no old photo or the MD5 of the
						// old bytes differs from that of the new, so an unchanged photo causes no
						// write.
						AssetFileDescriptor fd = this.context.getContentResolver().openAssetFileDescriptor(photoDisplayUri, "rw");
						OutputStream os = null;
						try {
							os = fd.createOutputStream();
							os.write(photoBytes);
						} finally {
							try {
								if (os != null) {
									os.close();
								}
							} finally {
								// Nested finally blocks close the stream and then the descriptor
								// even when the write throws; that exception is then logged by the
								// outer catch and not passed on.
								fd.close();
							}
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.logException("ContactManager", e);
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (Exception e) {
							//no ops
						}
					}
				}
			} else {
				// Below API 14, or with a negative id, the bytes go into a Photo Data row tied to
				// the raw contact by newDataOperation.
				LogUtils.logInfo(ContactManager.class.getSimpleName(), "save phto as thumbnail data");
				Builder builder = newDataOperation(index, id);
				builder = builder.withValue(Data.MIMETYPE,
						Photo.CONTENT_ITEM_TYPE).withValue(Photo.PHOTO, photoBytes);
				ops.add(builder.build());
			}
		}
	}

	// ------------------------------------------------------------------------
	/**
	 * Replace the organization name for this contact.
	 */
	private void queueOrganizationReplace(Contact contact, List ops) {
		// Pattern shared by the queue*Replace methods: delete every row of this MIME type for the
		// raw contact, then queue fresh inserts. Passing the local id makes newDataOperation use
		// it directly when it is above 0, so the 0 index is not used as a back reference.
		String selections = Data.RAW_CONTACT_ID + "=? AND "+ Data.MIMETYPE + "='" + Organization.CONTENT_ITEM_TYPE + "'";
		String[] selectionArgs = {String.valueOf(contact.getLocalId())};

		ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
				.withSelection(selections, selectionArgs)
				.build());
        queueOrganizationOps(contact, ops, 0, contact.getLocalId());
	}

	// ------------------------------------------------------------------------
	/**
	 * Replace the nickname for this contact.
	 */
    private void queueNicknameReplace(Contact contact,List ops) {

        // Removes every nickname row of the contact before queueNicknameOps adds the current ones,
        // so nicknames removed locally disappear from the provider too.
        String selection = Data.RAW_CONTACT_ID + "=? AND "
                + Data.MIMETYPE + "='" + Nickname.CONTENT_ITEM_TYPE + "'";
        String[] selectionArgs = {String.valueOf(contact.getLocalId())};

        ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
                .withSelection(selection, selectionArgs)
                .build());
        queueNicknameOps(contact, ops, 0, contact.getLocalId());
	}
	// ------------------------------------------------------------------------
	/**
	 * Replace the email contact info whit the contact.
	 */
	private void queueEmailReplace(Contact contact, List ops) {

		// Same delete-then-insert as the other replace methods; a contact with no emails ends with
		// none in the provider.
		String selection = Data.RAW_CONTACT_ID + "=? AND "
				+ Data.MIMETYPE + "='" + Email.CONTENT_ITEM_TYPE + "'";
		String[] selectionArgs = {String.valueOf(contact.getLocalId())};

		ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
				.withSelection(selection, selectionArgs)
				.build());
		queueEmailOps(contact, ops, 0, contact.getLocalId());
	}

	// ------------------------------------------------------------------------
	/**
	 * Replace the Photo contact info whit the contact.
	 */
    private void queuePhotoReplace(Contact contact, List ops) {
        // On API 14 and later with id >= 0 no delete is queued and queuePhotoOps writes the
        // display file immediately, so a contact without photo bytes keeps its stored photo.
        // Otherwise the Photo rows are deleted and a new blob row is queued only if bytes exist,
        // so an empty photo removes the stored one.
        long id = contact.getLocalId();
        
        if (DeviceInfo.getSdkVersion() < 14 || id < 0) {
			String selection = Data.RAW_CONTACT_ID + "=? AND "
					+ Data.MIMETYPE + "='" + Photo.CONTENT_ITEM_TYPE + "'";
			String[] selectionArgs = { String.valueOf(id) };
			
			ops.add(ContentProviderOperation
					.newDelete(Data.CONTENT_URI)
					.withSelection(selection, selectionArgs).build());
        }
        queuePhotoOps(contact, ops, 0, id);
    }
    
	// ------------------------------------------------------------------------
	/**
	 * Replace the Phone contact info whit the contact.
	 */
	private void queuePhoneReplace(Contact contact, List ops) {
		// Phone rows are replaced as a whole; queuePhoneOps strips dashes again before writing.
		String selections = Data.RAW_CONTACT_ID +
            "=? AND " + Data.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE+ "'";
        String[] selectionArgs = {String.valueOf(contact.getLocalId())};

        ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
                .withSelection(selections, selectionArgs)
                .build());

		queuePhoneOps(contact, ops, 0, contact.getLocalId());
	}

	// ------------------------------------------------------------------------
	/**
	 * Replace the IM contact info whit the contact.
	 */
	private void queueImReplace(Contact contact, List ops) {

		// Deletes every IM row before queueImOps adds the current accounts.
		String selection = Data.RAW_CONTACT_ID + "=? AND "
				+ Data.MIMETYPE + "='" + Im.CONTENT_ITEM_TYPE+ "'";
		String[] selectionArgs = {String.valueOf(contact.getLocalId())};

		ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
                .withSelection(selection, selectionArgs)
                .build());
		queueImOps(contact, ops, 0, contact.getLocalId());
	}
	
	// ------------------------------------------------------------------------
	/**
	 * Replace the postal contact info whit the contact.
	 */
	private void queuePostalReplace(Contact contact, List ops) {
		// Deletes every postal row; addresses whose parts are all null are not written back.
		String selection = Data.RAW_CONTACT_ID +
	            "=? AND " + Data.MIMETYPE + "='" + StructuredPostal.CONTENT_ITEM_TYPE + "'";
	        String[] selectionArgs = {String.valueOf(contact.getLocalId())};

	    ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
                .withSelection(selection, selectionArgs)
                .build());


	    queuePostalOps(contact, ops, 0, contact.getLocalId());
	}

	// ------------------------------------------------------------------------
	/**
	 * Replace the Note contact info whit the contact.
	 */
	private void queueNoteReplace(Contact contact, List ops) {
		// Deletes every note row; queueNoteOps then writes the notes, empty strings included.
		String selection = Data.RAW_CONTACT_ID + "=? AND "
				+ Data.MIMETYPE + "='" + Note.CONTENT_ITEM_TYPE+ "'";
		String[] selectionArgs = {String.valueOf(contact.getLocalId())};

		ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
	            .withSelection(selection, selectionArgs)
	            .build());
		queueNoteOps(contact, ops, 0, contact.getLocalId());
	}
	
	// ------------------------------------------------------------------------
	/**
	 * Replace the event contact info whit the contact.
	 */
	private void queueEventReplace(Contact contact, List ops) {
		// Deletes every Event row, including types loadEventField ignores, before birthdays and
		// anniversaries are written again, so events of other types do not survive an update.
		String selection = Data.RAW_CONTACT_ID + "=? AND "
				+ Data.MIMETYPE + "='" + Event.CONTENT_ITEM_TYPE + "'";
		String[] selectionArgs = {String.valueOf(contact.getLocalId())};

		ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
	            .withSelection(selection, selectionArgs)
	            .build());
		queueEventOps(contact, ops, 0, contact.getLocalId());
	}

	// ------------------------------------------------------------------------
	private void queueWebsiteReplace(Contact contact, List ops) {
		// Deletes every website row before queueWebsiteOps adds the current ones.
		String selection = Data.RAW_CONTACT_ID + "=? AND "
				+ Data.MIMETYPE + "='" + Website.CONTENT_ITEM_TYPE + "'";
		String[] selectionArgs = {String.valueOf(contact.getLocalId())};
		
		ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
	            .withSelection(selection, selectionArgs)
	            .build());
		queueWebsiteOps(contact, ops, 0, contact.getLocalId());
	}
	
	// ------------------------------------------------------------------------
    private void queueRelationReplace(Contact contact,List ops) {

        // Deletes every relation row before queueRelationOps adds the current ones.
        String selection = Data.RAW_CONTACT_ID + "=? AND "
                + Data.MIMETYPE + "='" + Relation.CONTENT_ITEM_TYPE + "'";
        String[] selectionArgs = {String.valueOf(contact.getLocalId())};

		ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
	            .withSelection(selection, selectionArgs)
	            .build());
		queueRelationOps(contact, ops, 0, contact.getLocalId());
	}
	
	// ------------------------------------------------------------------------
	public void deleteContacts(List contacts) throws IOException {

		// Deletes raw contacts by id in one batch. The CALLER_IS_SYNCADAPTER flag makes the
		// contacts provider remove the rows outright instead of only marking them deleted.
		// Elements may be any objects whose string form is the id, and the same list is passed to
		// the cot table as keys.
		Uri uri = RawContacts.CONTENT_URI.buildUpon().appendQueryParameter(
				ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();

		ArrayList ops = new ArrayList();
		for (int i = 0; i < contacts.size(); i++) {
			String id = String.valueOf(contacts.get(i));
			String selection = BaseColumns._ID + "=?";
			String[] selectionArgs = { id };
			ops.add(ContentProviderOperation.newDelete(uri).withSelection(selection, selectionArgs).build());
		}
		try {
			resolver.applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (Exception e) {
			e.printStackTrace();
			
			LogUtils.logError("HIPPO", "bulkDelete error:" + e.toString());
			
			LogUtils.logException(ContactManager.class.getSimpleName(), e);
			throw new IOException("Cannot bulkDelete contact in db");
		}
		
		// Cot rows are removed only after the provider batch succeeds; a failed batch throws first
		// and leaves them in place.
		cotTable.deleteByKeys(contacts);
	}

	// ------------------------------------------------------------------------
	private Builder newDataOperation(int index, long id) {
		// Starts a Data insert tied to a raw contact. With id above 0 the raw contact id is
		// written directly; with 0 or below it is taken from the result at position index in the
		// same batch, which must be the raw contact insert.
		Builder builder = ContentProviderOperation
				.newInsert(Data.CONTENT_URI);
		if (id > 0) {
			builder = builder.withValue(Data.RAW_CONTACT_ID, id);
		} else {
			builder = builder.withValueBackReference(Data.RAW_CONTACT_ID, index);
		}
		return builder;
	}


	/**
	 * Inserts one new contact in its own batch and returns its raw contact id. The raw contact
	 * insert is queued first, at position 0, and queueInsertOps makes every data row refer back to
	 * index 0.
	 */
	public long addContact(Contact contact) throws IOException {
		long id = -1;
		// Refreshed so the account check below sees the current device accounts.
		initAccountList();

		ArrayList ops = new ArrayList();

		String starred = contact.getFavorite();
		if (null == starred)
			starred = "0";
		String ringtone = null;
		String sendToVoicemail = "0";
		ContentValues cv = null;
        String accountName = null;
        String accountType = null;
        String showLunar = contact.getShowLunar();
		if (!TextUtils.isEmpty(showLunar)) {
			if (null == cv) {
				cv = new ContentValues();
			}
			cv = putLunarFlag(showLunar, cv);
		}

		List urls = contact.getUrls();
		if (null != urls) {
			for (int i = 0; i < urls.size(); i++) {
				OtherField field = (OtherField) urls.get(i);
				
				String key = field.getType();
				if (key != null && key.equals("X-RING-PHONE")) {
					ringtone = field.getValue();
				} else if (key != null && key.equals("X-SEND-TO-VOICEMAIL")) {
					sendToVoicemail = field.getValue();
				} else if (key != null && key.equals("X-ACCOUNT-TYPE")) {
					accountType = field.getValue();
				} else if (key != null && key.equals("X-ACCOUNT-NAME")) {
					accountName = field.getValue();
				} else {
					if (null == cv) {
						cv = new ContentValues();
					}
					cv = putCustomField(field, cv);
				}
			}
		}

		boolean isKnownAccountType = isKnownAccount(accountType, accountName);

		ops
				.add(ContentProviderOperation
						.newInsert(RawContacts.CONTENT_URI)
						.withValue(RawContacts.ACCOUNT_TYPE, isKnownAccountType ? accountType : null)
						.withValue(RawContacts.ACCOUNT_NAME, isKnownAccountType ? accountName : null)
						.withValue(RawContacts.STARRED,
								starred)
						.withValue(RawContacts.CUSTOM_RINGTONE,
								ringtone)
						.withValue(RawContacts.SEND_TO_VOICEMAIL,
								sendToVoicemail).build());
		queueInsertOps(contact, ops, 0, -1);

		ContentProviderResult[] contentProviderResults = null;
		try {
			 contentProviderResults = resolver.applyBatch(
			 ContactsContract.AUTHORITY, ops);

			// The raw contact insert was queued first, so result 0 holds its URI and parseId gives
			// the new id.
			id = ContentUris.parseId(contentProviderResults[0].uri);
			LogUtils.logInfo(ContactManager.class.getSimpleName(), "The new contact has id: " + id);
			contact.setLocalId(id);
			
			// With the id known, the display photo file is written directly on API 14 and later;
			// below API 14 queueInsertOps has already queued the blob.
			if (DeviceInfo.getSdkVersion() >= 14) {
				//write out photo
				queuePhotoOps(contact, ops, 0, id);
			}
			
			// A field with a null key or value still creates cv but adds nothing to it, so the
			// size check keeps an empty row out of the cot table.
			if (null != cv && cv.size() > 0) {
				cotTable.insertRecord(id + "", cv);
			}

		} catch (Exception e) {
			e.printStackTrace();
			
			LogUtils.logError("HIPPO", "contact add error:" + e.toString());
			
			LogUtils.logException(ContactManager.class.getSimpleName(), e);
			// Any failure, including one from the cot insert, becomes an IOException; when the cot
			// insert fails, the raw contact already exists in the provider.
			throw new IOException("Cannot create contact in db");
		}

		return id;
	}
	
	/**
	 * Rebuilds the account list from AccountManager on each call, skipping null entries; a null
	 * array leaves the list empty.
	 */
	private void initAccountList() {
		LogUtils.logInfo(ContactManager.class.getSimpleName(),
				"call initialAccountList()");
		if (accounts == null) {
			accounts = new ArrayList();
		} else {
			accounts.clear();
		}
		AccountManager accountManager = AccountManager.get(LaBiApp
				.getInstance());
		Account[] accountArray = accountManager.getAccounts();

		if (accountArray == null)
			return;

		int size = accountArray.length;

		for (int i = 0; i < size; i++) {
			Account account = accountArray[i];
			if (account == null)
				continue;
			
			LogUtils.logInfo(ContactManager.class.getSimpleName(),
					"show system accounts: accountName = " + account.name
							+ ", accountType = " + account.type);

			accounts.add(account);
		}
	}
	
	/**
	 * Same batching as addContactsInBatches, but through updateContacts; it does not refresh the
	 * account list because the update path never writes account values.
	 */
	public List updateContactsInBatches(List contacts) throws IOException {
		List tempLuids = new ArrayList();
		long photoCount = 0;
		List contactList = new ArrayList();

		for (int i = 0; i < contacts.size(); i++) {

			Contact contact = (Contact) contacts.get(i);

			contactList.add(contact);

			if (contact.getPhotoBytes() != null) {
				photoCount = photoCount + contact.getPhotoBytes().length;
				if (photoCount > MAX_DATA_SIZE) {
					List subList = updateContacts(contactList);

					if (subList != null) {
						for (int k = 0; k < subList.size(); k++) {
							tempLuids.add(subList.get(k));
						}
					}

					contactList.clear();
					photoCount = 0;
				}
			}

		}

		if (contactList.size() > 0) {
			List subList = updateContacts(contactList);

			if (subList != null) {
				for (int k = 0; k < subList.size(); k++) {
					tempLuids.add(subList.get(k));
				}
			}

			contactList.clear();
		}
		return tempLuids;
	}
	
	/**
	 * Adds a phone number to the first non-deleted raw contact whose primary display name equals
	 * contactName and whose account type contains neither "sim" nor "uim"; if none is found, a new
	 * raw contact with that phone and a given name of contactName is created. Returns true when
	 * the insert or batch succeeds.
	 */
	public boolean saveContactPhone(String contactName, String phone, String phoneType) {
		int rawContactId = -1;
		Cursor cursor = null;
		final String[] PROJECTION = new String[] { RawContacts._ID };
		try {
			cursor = resolver.query(RawContacts.CONTENT_URI, PROJECTION, RawContacts.DISPLAY_NAME_PRIMARY + " = ?" +" and "+ RawContacts.DELETED
					+ " = 0  and "+ "(" + RawContacts.ACCOUNT_TYPE + " not like " + "'%sim%' and " +  
					RawContacts.ACCOUNT_TYPE + " not like " + "'%uim%' )",
					new String[] { String.valueOf(contactName) }, null);
			if (cursor != null && cursor.moveToNext()) {
				rawContactId = cursor.getInt(0);
			}else {
				rawContactId = -1;
			} 
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.logException("ContactManager",e);
		}
		// rawContactId stays -1 when nothing matched or the query threw, and that leads to
		// creating a new contact.
		if (-1 != rawContactId) {
			// raw_contact exists, add the phone number to its data rows
			ContentValues values = new ContentValues();
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, phone);
			values.put(Phone.TYPE, phoneType);
			
			Uri rawContactUri = resolver.insert(Data.CONTENT_URI, values);
			if (rawContactUri != null) {
				LogUtils.logInfo("ContactManager", "The new contact data uri is: " + rawContactUri );
				return true;
			}
		} else {
			// no matching raw_contact, create a new contact
			final ArrayList ops = new ArrayList();
			// The raw contact insert is at position 0 and both data inserts back-reference it
			// there; its account type and name are null, so the contact is not tied to any
			// account.
			ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
					.withValue(RawContacts.ACCOUNT_TYPE, null)
					.withValue(RawContacts.ACCOUNT_NAME, null)
					.build());
			
			//insert into data
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, phone)
					.withValue(Phone.TYPE, phoneType)
					.build());
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Data.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.StructuredName.GIVEN_NAME, contactName)
					.build());
			
			try {
				ContentProviderResult[] contentProviderResults = resolver.applyBatch(ContactsContract.AUTHORITY, ops);
				LogUtils.logInfo( "ContactManager", "The new contact has id: " + ContentUris.parseId(contentProviderResults[0].uri));
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.logInfo( "ContactManager",   "Cannot create contact ");
				LogUtils.logException("ContactManager",e);
			}
		}
		return false;
	}
	
	/**
	 * Builds a map from phone match key to display name over every Phone Data row, or returns null
	 * if there are none or the query fails.
	 */
	public Hashtable loadPhoneNameMap() {
		Hashtable phoneNameMap = null;
		String[] projection = new String[] { Phone.NUMBER, "display_name" };
		String selection = Data.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE
				+ "'";
		Cursor cur = resolver.query(Data.CONTENT_URI, projection, selection,
				null, null);
		if (cur == null) {
			LogUtils.logInfo("ContactManager", "initAddrNameMap init failed");
		} else {
			for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
				String number = cur.getString(0);
				String name = cur.getString(1);
				if (number != null) {
					if(null == phoneNameMap){
						phoneNameMap = new Hashtable();
					}
					// Plus signs and dashes are removed before the key is made, so "+1-202"
					// becomes "1202".
					if (number.contains("+"))
						number = number.replace("+", "");
					if (number.contains("-"))
						number = number.replace("-", "");
					// toCallerIDMinMatch reduces the number to a short key built from its last
					// digits, so numbers that differ only in a leading prefix share an entry, and
					// a later row with the same key replaces the earlier name. A null name is
					// stored as an empty string, since Hashtable rejects null values.
					phoneNameMap.put(PhoneNumberUtils.toCallerIDMinMatch(number),
							name == null ? "" : name);
				}
			}
			cur.close();
		}
		return phoneNameMap;
	}

	/**
	 * Maps each email address, exactly as stored, to its display name; duplicates keep the last
	 * name read, null names become empty strings, and the result is null when no address was
	 * found.
	 */
	public Hashtable loadEmailNameMap() {
		Hashtable emailNameMap = null;
		String[] projection = new String[] { Email.DATA, "display_name" };
		String selection = Data.MIMETYPE + "='" + Email.CONTENT_ITEM_TYPE + "'";
		
		Cursor cur = resolver.query(Data.CONTENT_URI, projection, selection, null, null);
		if (cur == null) {
			LogUtils.logInfo("ContactManager", "loadEmailNameMap init failed");
		} else {
			for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
				String address = cur.getString(0);
				String name = cur.getString(1);
				if (null != address) {
					if (null == emailNameMap) {
						emailNameMap = new Hashtable();
					}
					emailNameMap.put(address, name == null ? "" : name);
				}
			}
			cur.close();
		}
		return emailNameMap;
	}

	/**
	 * Lists name and phone pairs from non-SIM raw contacts. For each raw contact it reads the Data
	 * rows, takes the display name of the name row and every phone number, and adds one
	 * PhoneMatchKey per number with that name.
	 */
	public Vector listNamedPhones() {
		Vector ret = new Vector();
		final int RETURN_NUM = 250;

		// Non-deleted raw contacts qualify when their account type contains neither "sim" nor
		// "uim", or is NULL; the NULL test is needed because NOT LIKE on NULL is not true in SQL.
		final String[] PROJECTION = new String[] {RawContacts._ID};
    	//delete=0 and (not sim & not uim || ${accountType} is null)
    	final String ALL_NONSIM_CONTACTS_WHERE = RawContacts.DELETED + " = 0 "
            + " and ("
            + RawContacts.ACCOUNT_TYPE + " not like " + "'%sim%' and "
            + RawContacts.ACCOUNT_TYPE + " not like " + "'%uim%' "
            + "or "
            + RawContacts.ACCOUNT_TYPE + " IS NULL "
            + ")";

    	//all the contact's id
    	Cursor cursor = resolver.query(RawContacts.CONTENT_URI,
    		PROJECTION, ALL_NONSIM_CONTACTS_WHERE, null, null);

        int idColumn = cursor.getColumnIndexOrThrow(RawContacts._ID);
        // Each raw contact costs one Data query, so the loop runs one query per contact until the
        // limit is reached.
        while (cursor != null && cursor.moveToNext()) {
        	//get entry
	    	int id = cursor.getInt(idColumn);
        	try {
		    	List phones = new ArrayList();
        		String name = null;

		    	//get data
		    	Cursor dataCursor = resolver.query(Data.CONTENT_URI,
		    			null, Data.RAW_CONTACT_ID + "=" + id, null, null);

    	        // If a contact has several name rows the last one read sets the name; a contact
    	        // with no name row pairs its numbers with null.
    	        while(dataCursor != null && dataCursor.moveToNext()) {
    		        String mimeType = dataCursor.getString(
    		        		dataCursor.getColumnIndexOrThrow(Data.MIMETYPE));
	   			    if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType))
	   			    {
	   			    	int columnIdx0 = dataCursor
	   			    			.getColumnIndexOrThrow(CommonDataKinds.StructuredName.DISPLAY_NAME);
	   			    	name = dataCursor.getString(columnIdx0);
	   			    }
	   			    else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType))
	   			    {
		   			    int columnIdx1 = dataCursor
		        	        	.getColumnIndexOrThrow(Phone.NUMBER);
		        	    String strNo = dataCursor.getString(columnIdx1);
		        	    phones.add(strNo);
	   			    }
    	        }
    	        if (dataCursor != null) dataCursor.close();

    	        for( Iterator<String> itor = phones.iterator(); itor.hasNext(); )
    	        {
    	        	String strNo = itor.next();
    	        	PhoneMatchKey pmk = new PhoneMatchKey(name,strNo);
    	        	ret.add(pmk);

    	        	// The check uses >, so the list stops at RETURN_NUM + 1 = 251 entries: with
    	        	// 250 entries one more is added and then the loop breaks.
    	        	if (ret.size() > RETURN_NUM)
    	        	{
    	        		break;
    	        	}
    	        }
        	}
        	catch (Exception e)
        	{
        	}

        	//more than RETURN_NUM
        	if (ret.size() > RETURN_NUM)
        	{
        		// An exception for one contact is swallowed by the empty catch and the loop goes
        		// on; here the outer loop stops once the same limit is passed.
        		break;
        	}
        }

    	//close cursor
        if (cursor != null) cursor.close();

        return ret;
	}


}
