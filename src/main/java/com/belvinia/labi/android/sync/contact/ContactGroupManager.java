/*
 * Reads and writes contact groups and group memberships in the Android contacts provider for the
 * sync engine. Group loads query ContactsContract.Groups and return ContactGroup objects keyed by
 * row id. Adds, updates and deletes each build one ContentProviderOperation per item and submit
 * them all in a single applyBatch call. Any batch failure is logged and rethrown as IOException.
 * bulkAddGroups first refreshes the device account list in accounts through initAccountList, and
 * chooseAccount then reads that list to pick the account that owns each new group.
 */
package com.belvinia.labi.android.sync.contact;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.belvinia.labi.android.sync.engine.SyncItem;
import com.belvinia.labi.android.sync.engine.SyncRecord;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ContactGroupManager {

	private Context context;
	private ContentResolver resolver;
	/**
	 * Raw list of Account objects; null until initAccountList first runs, and only filled by it.
	 */
	private ArrayList accounts;

	private static final Uri groupsUri = ContactsContract.Groups.CONTENT_URI;

	public ContactGroupManager(Context context) {
		super();
		this.context = context;
		resolver = context.getContentResolver();
	}

	/**
	 * Rebuilds accounts from AccountManager, reusing the list if it exists and skipping null
	 * entries, so chooseAccount sees the device's current accounts.
	 */
	private void initAccountList() {
		LogUtils.logInfo("GroupsManager", "call initialAccountList()");
		if (accounts == null)
			accounts = new ArrayList();
		else
			accounts.clear();
		Account[] accountsInfo = AccountManager.get(LaBiApp.getInstance()).getAccounts();

		if (accountsInfo != null) {
			for (Account account : accountsInfo) {
				if (account != null) {
					LogUtils.logInfo("GroupsManager", "show system accounts: accountName = " + account.name
							+ ", accountType = " + account.type);
					accounts.add(account);
				}
			}
		}
	}

	/**
	 * Returns {type, name}. The requested pair is kept only if some device account matches both
	 * values; otherwise the first listed account is used. For example, asking for type "x" and
	 * name "y" with no match gives the type and name of accounts.get(0). With no accounts, both
	 * slots stay null.
	 */
	private String[] chooseAccount(String accType, String accName) {

		String[] accInfo = new String[2];
		boolean found = false;

		if (accounts != null && accounts.size() > 0) {
			if (!TextUtils.isEmpty(accType) && !TextUtils.isEmpty(accName)) {
				Iterator iterator = accounts.iterator();
				while (iterator.hasNext()) {
					Account account = (Account) iterator.next();
					if ((account != null) && accType.equals(account.type) && accName.equals(account.name)) {
						found = true;
						break;
					}
				}
				if (found) {
					accInfo[0] = accType;
					accInfo[1] = accName;
				} else {
					accInfo[0] = ((Account) accounts.get(0)).type;
					accInfo[1] = ((Account) accounts.get(0)).name;
				}
			} else {
				accInfo[0] = ((Account) accounts.get(0)).type;
				accInfo[1] = ((Account) accounts.get(0)).name;
			}
		}
		return accInfo;
	}

	/*
	 * Retrieve the local contact group informations. If luids is null, all
	 * contact groups will be retrieved.
	 * 
	 */

	public Hashtable loadGroupsByIds(Vector luids) {
		// Stays null when the query returns no cursor, so callers must handle a null table.
		Hashtable cgs = null;
		Cursor cursor = null;
		LogUtils.logInfo("GroupsManager", "bulkLoad contact group");
		if (luids != null) {
			int idListLen = luids.size();

			// Builds an IN list from each record's luid, e.g. luids 3, 7 and 9 give "(3,7,9)".
			StringBuffer sqlWher = new StringBuffer();
			sqlWher.append("(");
			if (idListLen > 0) {
				for (int i = 0; i < idListLen; i++) {
					if (i < idListLen - 1)
						sqlWher.append(((SyncRecord) luids.get(i)).getLuid() + ",");
					else
						sqlWher.append(((SyncRecord) luids.get(i)).getLuid());
				}
			}
			sqlWher.append(")");
			LogUtils.logInfo("GroupsManager", "bulkLoad contact group: sqlwher is " + sqlWher);

			// In both branches, only rows not flagged DELETED are returned.
			cursor = resolver.query(ContactsContract.Groups.CONTENT_URI, null,
					ContactsContract.Groups._ID + " IN " + sqlWher + " AND "
							+ ContactsContract.Groups.DELETED + "=" + 0, null, null);

		} else {
			cursor = resolver.query(ContactsContract.Groups.CONTENT_URI, null, ContactsContract.Groups.DELETED
					+ "=" + 0, null, null);
		}
		if (cursor != null) {
			cgs = new Hashtable();
			int idCol = cursor.getColumnIndexOrThrow(ContactsContract.Groups._ID);
			int titleCol = cursor.getColumnIndexOrThrow(ContactsContract.Groups.TITLE);
			int versionCol = cursor.getColumnIndexOrThrow(ContactsContract.Groups.VERSION);
			int accountTypeCol = cursor
					.getColumnIndexOrThrow(ContactsContract.Groups.ACCOUNT_TYPE);
			int accountNameCol = cursor
					.getColumnIndexOrThrow(ContactsContract.Groups.ACCOUNT_NAME);

			while (cursor.moveToNext()) {
				ContactGroup cg = new ContactGroup();
				cg.setLocalIdText(cursor.getString(idCol));
				cg.setName(cursor.getString(titleCol));
				cg.setClistStamp(cursor.getString(versionCol));
				cg.setAccountType(cursor.getString(accountTypeCol));
				cg.setAccountName(cursor.getString(accountNameCol));
				// Keyed by the row id string, so each group appears once.
				cgs.put(cursor.getString(idCol), cg);
			}
			cursor.close();
		}
		return cgs;
	}

	public List bulkAddGroups(List groupsToAdd) throws IOException {
		ArrayList operations = new ArrayList();
		ArrayList addedGroups = new ArrayList();
		initAccountList();
		// Groups with empty names are skipped and not added to addedGroups, which keeps
		// addedGroups aligned index for index with operations and with the batch results.
		for (int i = 0; i < groupsToAdd.size(); i++) {
			ContactGroup cg = (ContactGroup) groupsToAdd.get(i);
			if (TextUtils.isEmpty(cg.getName()))
				continue;
			String[] accInfo = chooseAccount(cg.getAccountType(), cg.getAccountName());
			// New groups are always created visible, under the account chosen by chooseAccount.
			operations.add(ContentProviderOperation
					.newInsert(ContactsContract.Groups.CONTENT_URI)
					.withValue(ContactsContract.Groups.TITLE, cg.getName())
					.withValue(ContactsContract.Groups.ACCOUNT_NAME, accInfo[1])
					.withValue(ContactsContract.Groups.ACCOUNT_TYPE, accInfo[0])
					.withValue(ContactsContract.Groups.GROUP_VISIBLE, "1").build());
			addedGroups.add(cg);
		}

		ContentProviderResult[] result = null;
		List luidToUpdate = null;
		try {
			result = resolver.applyBatch(ContactsContract.AUTHORITY, operations);
			for (int i = 0; i < operations.size(); i++) {
				// Result i belongs to the insert for addedGroups entry i; its URI ends with the
				// new row id, which is written back into that ContactGroup.
				long luid = ContentUris.parseId(result[i].uri);
				((ContactGroup) addedGroups.get(i)).setLocalId(luid);
				if (luidToUpdate == null)
					luidToUpdate = new ArrayList();
				luidToUpdate.add("" + luid);
				LogUtils.logInfo("HIPPO", "BulkAdd contact group result: luid = " + luid);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.logError("HIPPO", "contact bulkAddGroup error:" + e.toString());
			throw new IOException("Cannot create contact group in db");
		}
		// List of the new row ids as strings, or null when no group had a name.
		return luidToUpdate;
	}

	public boolean isGroupActive(long lid) {
		boolean exist = false;

		String[] projection = { ContactsContract.Groups._ID, ContactsContract.Groups.DELETED };
		Uri uriRule1Lid = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, lid);

		// The id is both appended to the URI and repeated in the selection.
		Cursor cur = resolver.query(uriRule1Lid, // URI.
				projection, // Projection
				ContactsContract.Groups._ID + "=" + lid, null, null);

		if (cur != null && cur.moveToFirst()) {
			int isDeleted = cur.getColumnIndexOrThrow(ContactsContract.Groups.DELETED);
			String aDeleted = cur.getString(isDeleted);

			// A group counts as active unless its DELETED column reads "1"; a missing row gives
			// false.
			if (aDeleted == null || !aDeleted.equals("1")) {
				exist = true;
			}
		} else {
			exist = false;
		}
		if (cur != null) {
			cur.close();
		}
		return exist;
	}

	public List bulkUpdateGroups(List groupsToUpdate) throws IOException {
		ArrayList operations = new ArrayList();
		List luidToUpdate = null;
		for (int i = 0; i < groupsToUpdate.size(); i++) {
			ContactGroup cg = (ContactGroup) groupsToUpdate.get(i);
			if (TextUtils.isEmpty(cg.getName()))
				continue;
			ContentValues values = new ContentValues();
			values.put(ContactsContract.Groups.TITLE, cg.getName());
			// The update is selected by the group's local id as the _ID value, and only the title
			// and visibility change.
			String[] args = { String.valueOf(cg.getLocalId()) };
			operations.add(ContentProviderOperation
					.newUpdate(ContactsContract.Groups.CONTENT_URI)
					.withValue(ContactsContract.Groups.TITLE, cg.getName())
					.withValue(ContactsContract.Groups.GROUP_VISIBLE, "1")
					.withSelection(ContactsContract.Groups._ID + "=?", args).build());
			// Collects the local id of each group sent for update as a string; the list stays null
			// when every name was empty.
			if (luidToUpdate == null)
				luidToUpdate = new ArrayList();
			luidToUpdate.add("" + cg.getLocalId());
		}

		try {
			resolver.applyBatch(ContactsContract.AUTHORITY, operations);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.logError("HIPPO", "contact bulkUpdate error:" + e.toString());
			throw new IOException("Cannot create contact in db");
		}
		return luidToUpdate;
	}

	public void bulkDeleteGroups(List groupsToDelete) throws IOException {
		// Marking the call as coming from a sync adapter makes the provider remove the group rows
		// outright instead of only setting DELETED.
		Uri deletedGroup = ContactsContract.Groups.CONTENT_URI.buildUpon()
				.appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
		ArrayList operations = new ArrayList();

		for (int i = 0; i < groupsToDelete.size(); i++) {
			// Each element is passed through String.valueOf as the _ID to delete, so it may be a
			// number or a string.
			operations.add(ContentProviderOperation.newDelete(deletedGroup)
					.withSelection(ContactsContract.Groups._ID + "=?",
							new String[] { String.valueOf(groupsToDelete.get(i)) }).build());
		}
		try {
			resolver.applyBatch(ContactsContract.AUTHORITY, operations);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.logError("HIPPO", "bulkDeleteGroup error:" + e.toString());
			throw new IOException("Cannot bulkDelete contact group in db");
		}
	}

	// Inserts the group memberships; always returns null.
	public List bulkAddGroupMembers(List newGroupMembers) throws IOException {
		ArrayList operations = new ArrayList();
		// Each pair holds the group row id first and the raw contact id second; pairs missing
		// either value are skipped.
		for (int i = 0; i < newGroupMembers.size(); i++) {
			TextPair tp = (TextPair) newGroupMembers.get(i);
			if (TextUtils.isEmpty(tp.getFirst()) || TextUtils.isEmpty(tp.getSecond()))
				continue;
			operations.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValue(ContactsContract.Data.DATA1, tp.getFirst())
					.withValue(ContactsContract.Data.RAW_CONTACT_ID, tp.getSecond())
					.withValue(ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
					.build());
		}
		try {
			resolver.applyBatch(ContactsContract.AUTHORITY, operations);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.logError("HIPPO", "contact bulkAddGM error:" + e.toString());
			throw new IOException("Cannot create contact group member in db");
		}
		return null;
	}

	public void bulkDeleteGroupMembers(List itemList) throws IOException {
		Uri dataUri = ContactsContract.Data.CONTENT_URI.buildUpon().build();
		ArrayList operations = new ArrayList();
		for (int i = 0; i < itemList.size(); i++) {
			SyncItem currentItem = (SyncItem) itemList.get(i);
			// Only items flagged for upload with both ids present produce a delete.
			if (!currentItem.getUploadFlag()
					|| TextUtils.isEmpty(currentItem.getLid())
					|| TextUtils.isEmpty(currentItem.getLuid()))
				continue;

			// The luid matches the raw contact and the lid matches the group id stored in DATA1,
			// so only that one membership row is removed.
			String[] args = new String[] {
					ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE,
					currentItem.getLuid(), currentItem.getLid() };
			operations.add(ContentProviderOperation
					.newDelete(dataUri)
					.withSelection(
							ContactsContract.Data.MIMETYPE + "=? AND "
									+ ContactsContract.Data.RAW_CONTACT_ID + "=? AND "
									+ ContactsContract.Data.DATA1 + "=?", args).build());
		}
		try {
			resolver.applyBatch(ContactsContract.AUTHORITY, operations);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.logError("HIPPO", "bulkDeleteGM error:" + e.toString());
			throw new IOException("Cannot bulkDelete contact gm in db");
		}
	}
}
