/*
 * Keeps the phone's raw contacts and a remote contact service in step as one SyncEngine subclass.
 * prepareLocalChanges walks the provider's raw contacts against the primaryStore map of luid,
 * guid, version and starred flag, and fills newItems, updateItems and deleteItems. prepareItems
 * then loads full Contact objects into contactMap. The create*Request builders cut those lists
 * into pages, and onUpdateItemDone, onDeleteItemDone and removeLocalRecords write each page's
 * outcome back to the map through tempItems. fetchDetailsForGuids and sendUpdatedRecords write
 * server contacts into the provider, rebuild their map keys and queue the matching batch records
 * for upload. restore wipes local contacts and groups, then pulls groups, contacts and group
 * members in that order.
 */
package com.belvinia.labi.android.sync.contact;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.sync.engine.IdList;
import com.belvinia.labi.android.sync.engine.ItemStampList;
import com.belvinia.labi.android.sync.engine.SyncEngine;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.sync.engine.SyncEvent;
import com.belvinia.labi.android.sync.engine.SyncItem;
import com.belvinia.labi.android.sync.engine.SyncRecord;
import com.belvinia.labi.android.sync.engine.SyncStatus;
import com.belvinia.labi.android.sync.engine.SyncTableStore;
import com.belvinia.labi.android.sync.engine.SyncUploadList;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.NestedException;
import com.belvinia.labi.android.utility.PushEventNames;
import com.belvinia.labi.android.utility.ServiceMessenger;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class ContactService extends SyncEngine {
    public static boolean debug = false;
    /**
     * Log tag passed to every LogUtils call in this class.
     */
    private final String tag = "ContactService";
    /**
     * Returned unchanged by getUserId.
     */
    private final String version = "1";

    /**
     * Action names are either passed to LabiApi.sendPacket or handed to the engine through
     * getSyncUrl and the get*Api overrides; ACTION_GET serves both download paths.
     */
    private final String ACTION_SYNC = "sync.contactsS2C.sync";
    private final String ACTION_ADD = "sync.contacts.add";
    private final String ACTION_SET = "sync.contacts.set";
    private final String ACTION_DEL = "sync.contacts.del";
    private final String ACTION_GET = "sync.contactsS2C.get";
    private final String ACTION_S2C_SET = "sync.contactsS2C.set";
    private final String ACTION_COUNT = "sync.contacts.count";

    private final String ACTION_GROUP_COUNT = "sync.ContactGroup.count";
    private final String ACTION_DEL_ALL = "sync.contacts.delAll";

    /**
     * ContactManager singleton that does the bulk provider work: loading, adding, updating and
     * deleting contacts, and loading photos.
     */
    private ContactManager store;

    /**
     * Filled by prepareItems and keyed by luid; the request builders read it without a null check,
     * so prepareItems must run before them.
     */
    private Hashtable contactMap = null;

    /** Contacts deleted on the phone that the last sync removed from the server too. */
    public Vector deletedList;

    public ContactService() {
        super();
        // primaryStore is the per-contact luid/guid map read and written throughout this class;
        // secondaryStore is only touched here and by the table reset in
        // clearContactsBeforeRestore.
        primaryStore = new SyncTableStore(LaBiApp.getInstance(),
                "tbl_cnt");
        secondaryStore = new SyncTableStore(LaBiApp.getInstance(),
                "tbl_cot");
        store = ContactManager.getInstance();
    }

    // where conditions for querying contacts
    public static String resolveChanges() {
        // A filter saved in settings replaces the default entirely. In the default, AND binds
        // tighter than OR, so rows with a null account_type are kept even though the comparisons
        // on that column would yield null; sim and uim accounts and the two named account types
        // are excluded.
        String sqlWhere = LaBiSettings.getContactSqlFilter();
        return TextUtils.isEmpty(sqlWhere) ? "((account_type not like '%sim%' and account_type not like '%uim%' ) AND (account_type != 'com.tencent.mm.account' AND account_type != 'com.tencent.mobileqq.account') OR account_type IS NULL )"
                : sqlWhere;
    }

    /**
     * Counts non-deleted contact groups whose title ends in neither of the two default group
     * names; the result is the cursor's row count and stays 0 when the query returns null.
     */
    final int fixMissingLuidChanges() {
        int changeCount = 0;
        String sqlWhere = "deleted=0 and title not like '%My Contacts' and title not like '%Starred in Android'";
        String[] projection = new String[] { ContactsContract.Groups._ID };
        Cursor c = LaBiApp
                .getInstance()
                .getContentResolver()
                .query(ContactsContract.Groups.CONTENT_URI, projection,
                        sqlWhere, null,
                        ContactsContract.Groups._ID + " ASC");
        if (c != null) {
            changeCount = c.getCount();
        }
        if (c != null) {
            c.close();
        }
        return changeCount;
    }

    /**
     * 批次中有需要加载头像的联系人时使用的每批数量
     * 
     * @return - WIFI连接时为10，否则为5
     */
    /**
     * The contact behind a map row may still exist but be excluded by resolveChanges, for example
     * a SIM account. This query leaves out that filter, so the row is marked deleted only when no
     * undeleted raw contact with that id remains. A null cursor marks nothing.
     */
    private void addIfNoRawContact(ContentResolver cr, String[] project, String luid, String guid,
            String revision, String starred) {
        String cwhere = "deleted = 0 and " + ContactsContract.RawContacts._ID + "=" + luid;
        Cursor cc = cr.query(ContactsContract.RawContacts.CONTENT_URI, project,
                cwhere, null, ContactsContract.RawContacts._ID + " ASC");
        if (cc != null && cc.getCount() == 0) {
            LogUtils.logInfo(tag, "find a delete contact");
            // The record copies the map row into the same slots prepareLocalChanges uses: name
            // holds the stored version and revision holds the stored starred value, and
            // createDeleteItemRequest later sends name as the list stamp.
            SyncRecord item = new SyncRecord();
            item.setLuid(luid);
            item.setGuid(guid);
            item.setName(revision);
            item.setRevision(starred);
            deleteItems.add(item);
        }
        if (cc != null) {
            cc.close();
        }
    }

    /**
     * createNewItemRequest and createUpdateItemRequest assign this to pageSize after loading a
     * photo, which caps later pages at 10 on Wi-Fi or 5 otherwise.
     */
    private int getBatchSize() {
        return DeviceInfo.isWifiConnected() ? 10 : 5;
    }

    /*
     * 恢复前删除本地联系人和分组
     */
    private void clearContactsBeforeRestore() {
        // With the caller_is_syncadapter query parameter set, the contacts provider removes rows
        // outright instead of only flagging them deleted.
        final String SYNC_CONTACT = "caller_is_syncadapter";
        LogUtils.logInfo(tag, "deleteContactBeforeRestore Start");
        try {
            Uri.Builder builder = ContactsContract.Groups.CONTENT_URI.buildUpon();
            builder.appendQueryParameter(SYNC_CONTACT, "true");
            // The null selection matches every group row; the raw contact delete below likewise
            // removes every raw contact.
            LaBiApp.getInstance().getContentResolver()
                    .delete(builder.build(), null, null);
            builder = ContactsContract.RawContacts.CONTENT_URI.buildUpon();
            builder.appendQueryParameter(SYNC_CONTACT, "true");
            LaBiApp.getInstance().getContentResolver()
                    .delete(builder.build(), null, null);
            // The map tables are reset only after the provider rows are gone, so the next
            // prepareLocalChanges finds neither local contacts nor stale luids. The group syncer's
            // own map is cleared as well.
            primaryStore.resetTable();
            secondaryStore.resetTable();
            SyncScheduler.getInstance().getContactBaseSyncer().primaryStore.resetTable();
        } catch (RuntimeException e) {
            LogUtils.logInfo(tag,
                    "deleteContactBeforeRestore() Failed:" + e.toString());
            e.printStackTrace();
            LogUtils.logError(tag, e.toString());
            // The error is logged and rethrown, so restore's catch of Exception reports it.
            throw e;
        }
        LogUtils.logInfo(tag, "deleteContactBeforeRestore Success");
    }

    public void pushChangesToServer() {
        LogUtils.logInfo(tag, "getContactCountFromSvr() start");
        // Starts a new thread that receives this service and returns at once.
        ContactCountSyncThread thread = new ContactCountSyncThread(this);
        thread.start();
    }

    public void resolveChangesAlt() {
        LogUtils.logInfo(tag, "getContactCountFromSvr() start");
        // Starts a new thread that receives this service and returns at once.
        ContactDeleteAllThread thread = new ContactDeleteAllThread(this);
        thread.start();
    }

    @Override
    public int getRecordCount() {
        // Counts rows in the luid/guid map, not provider contacts; getLocalRecordCount counts the
        // latter.
        return primaryStore.count();
    }

    @Override
    public int getSyncFlags() {
        return 256;
    }

    @Override
    public String getSyncType() {
        return LaBiSettings.getCntStatus();
    }

    @Override
    public void saveLastSyncTime(long time) {
        LaBiSettings.setContactTime(time);
    }

    /**
     * Linear search for the first record whose guid equals the decimal text of id. For example, id
     * 5005 matches guid "5005" but not "05005". Returns null when nothing matches.
     */
    private SyncItem findRecordById(Vector records, long id) {
        SyncItem result = null;
        for (int i = 0; i < records.size(); i++) {
            SyncItem record = (SyncItem) records.get(i);
            if (String.valueOf(id).equals(record.getGuid())) {
                result = record;
                break;
            }
        }
        return result;
    }

    /**
     * ids and contactList are read as parallel lists: ids[i] is taken as the local id of
     * contactList[i]. Each result entry is the map key for that contact.
     */
    private ArrayList buildVersionKeys(ArrayList ids, ArrayList contactList) {
        ArrayList results = null;
        LogUtils.logInfo(tag, "bulkLoad contact");
        // Builds the IN list, e.g. ids 12 and 15 give "(12,15)".
        StringBuffer sqlwhere = new StringBuffer();
        sqlwhere.append("(");
        for (int i = 0; i < ids.size(); i++) {
            if (i < ids.size() - 1) {
                sqlwhere.append((String) ids.get(i) + ",");
            } else {
                sqlwhere.append((String) ids.get(i));
            }
        }
        sqlwhere.append(")");
        LogUtils.logInfo(tag, "bulkLoadValue: sqlwher is " + sqlwhere);
        Cursor contactCursor = LaBiApp
                .getInstance()
                .getContentResolver()
                .query(ContactsContract.RawContacts.CONTENT_URI, new String[] {
                        ContactsContract.RawContacts._ID,
                        ContactsContract.RawContacts.VERSION,
                        ContactsContract.RawContacts.STARRED },
                        ContactsContract.RawContacts._ID + " IN "
                                + sqlwhere.toString(), null,
                        null);
        if (contactCursor != null) {
            results = new ArrayList();
            Hashtable temp = new Hashtable();
            int idColumn = contactCursor
                    .getColumnIndexOrThrow(ContactsContract.RawContacts._ID);
            int versionColumn = contactCursor
                    .getColumnIndexOrThrow(ContactsContract.RawContacts.VERSION);
            int starredColumn = contactCursor
                    .getColumnIndexOrThrow(ContactsContract.RawContacts.STARRED);
            while (contactCursor.moveToNext()) {
                LogUtils.logInfo(
                        tag,
                        "bulkLoadValue: id is "
                                + contactCursor.getString(idColumn));
                String id = contactCursor.getString(idColumn);
                if (id != null) {
                    String[] temps = new String[2];
                    temps[0] = contactCursor.getString(versionColumn);
                    temps[1] = contactCursor.getString(starredColumn);

                    // Rows with a null id are skipped; the lookup below is by id string.
                    temp.put(id, temps);
                }
            }
            contactCursor.close();
            // Pairs by position. Example: id 12 with version 3, starred 0 and global id 5005
            // yields the key "3-5005-0" and list stamp "3". An id the query no longer finds yields
            // just "5005" and an empty stamp.
            for (int i = 0; i < ids.size(); i++) {
                String[] values = (String[]) temp.get(ids.get(i));
                Contact c = (Contact) contactList.get(i);
                if (values != null) {
                    c.setListStamp(values[0]);
                    results.add(values[0] + "-" + c.getGlobalId() + "-"
                            + values[1]);
                } else {
                    c.setListStamp("");
                    results.add("" + c.getGlobalId());
                }
            }
            LogUtils.logInfo(tag, "bulkLoadValue: keysize is " + ids.size());
            LogUtils.logInfo(tag, "bulkLoadValue: valuesize is " + results.size());
        }
        // Null when the provider query returned a null cursor.
        return results;
    }

    /**
     * 把联系人状态为1的同步项目移到记录末尾
     * 
     * @param changedRecords - 所有需要同步地更新数据
     * @param filteContactMap - 需要同步的联系人数据
     */
    private void moveChangedToEnd(Vector changedRecords, Hashtable filteContactMap) {
        int count = changedRecords.size();
        for (int i = 0; i < count; i++) {
            SyncRecord record = (SyncRecord) changedRecords.get(i);
            Contact c = (Contact) filteContactMap.get(record.getLuid());
            if (c != null) {
                if (1 == c.getState()) {
                    // After a move, count shrinks and i steps back, so moved records are not
                    // revisited. Example: [A(state 1), B, C] becomes [B, C, A]; B and C are then
                    // checked and the loop stops before reaching A again.
                    changedRecords.remove(i);
                    changedRecords.add(record);
                    count--;
                    i--;
                }
            }
        }
    }

    @Override
    public void fetchDetailsForGuids(IdList idList, SyncUploadList uploadItems) {
        try {
            // Asks the server for the full contacts behind the guids in idList.
            ApiResult response = LabiApi
                    .sendPacket(idList.toXml(),
                            ACTION_GET, new ContactFromSvrProvider());
            if (ApiResult.isIqFailure(response)) {
                getStatus().updateFromResponse(response);
                LogUtils.logError(tag, "processAddSvrList() apiResult error:"
                        + response.getErrorCode());
                // This bare Exception is caught by the method's own catch and leaves through
                // rethrow unchanged.
                throw (new Exception());
            }
            ContactList contactIds = (ContactList) response.getPayload();
            ArrayList contactList = contactIds.getContacts();
            if (contactList != null && contactList.size() > 0) {
                LogUtils.logInfo(tag, "syncContactFromSvr() bulkAdd start");
                // buildVersionKeys pairs the returned local ids with contactList by position.
                ArrayList ids = (ArrayList) store.addContactsInBatches(contactList);
                LogUtils.logInfo(tag, "syncContactFromSvr() bulkAdd finish");
                LogUtils.logInfo(tag, "syncContactFromSvr() bulkLoadValue start");
                ArrayList values = buildVersionKeys(ids, contactList);
                LogUtils.logInfo(tag, "syncContactFromSvr() bulkLoadValue finish");
                LogUtils.logInfo(tag, "syncContactFromSvr() batchAdd start");
                // Writes one map row per new local id with its version-guid-starred key.
                primaryStore.replaceRecords(ids, values);
                LogUtils.logInfo(tag, "syncContactFromSvr() batchAdd finish");
                for (int i = 0; i < contactList.size(); i++) {
                    Contact c = (Contact) contactList.get(i);
                    // Only contacts that match a record in batchItems by global id get their
                    // record updated and queued; the rest are written to the provider and map
                    // only.
                    SyncItem record = findRecordById(batchItems, c.getGlobalId());
                    if (record != null) {
                        record.setLuid("" + c.getLocalId());
                        record.setClistamp(c.getListStamp());
                        record.setDeleteFlag(true);
                        if (!TextUtils.isEmpty(record.getLuid())
                                && !TextUtils.isEmpty(record.getGuid())) {
                            if (uploadItems == null) {
                                uploadItems = new SyncUploadList();
                            }
                            uploadItems.addItem(record);
                        }
                        // maxTimestamp keeps the largest record timestamp seen so far.
                        if (record.getTimestamp() > maxTimestamp) {
                            maxTimestamp = record.getTimestamp();
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    @Override
    public void removeLocalRecords(ArrayList badEntries) {
        // tempItems holds the records of the page just sent, in request order, and badEntries is
        // indexed in parallel with it.
        if (badEntries == null || tempItems == null) {
            return;
        }
        ArrayList luid = new ArrayList();
        ArrayList rev = new ArrayList();
        for (int i = 0; i < badEntries.size(); i++) {
            luid.add(((SyncRecord) tempItems.get(i)).getLuid());
            // Example: a tempItems record with name 3 and revision 0, paired with badEntries value
            // 5005, writes the key "3-5005-0" for that luid.
            rev.add(((SyncRecord) tempItems.get(i)).getName() + "-"
                    + (String) badEntries.get(i) + "-"
                    + ((SyncRecord) tempItems.get(i)).getRevision());
        }
        primaryStore.replaceRecords(luid, rev);
    }

    @Override
    public void prepareItems(Vector items) {
        /*
         * load sync full contact
         */
        contactMap = store.loadContacts(items);
        // Runs after contactMap is loaded because it looks contacts up there by luid. Afterwards
        // the state-1 contacts, which trigger photo loading in the builders, sit at the end of
        // items.
        moveChangedToEnd(items, contactMap);
    }

    @Override
    public void setSyncSuccess(boolean success) {
        LaBiSettings.setCntSyncResult(success);
    }

    public int restore(SyncEvent syncEvent) {
        int status;
        try {
            // Wipes the provider data and all three map tables first, so the pulls below start
            // from empty stores.
            clearContactsBeforeRestore();
            ContactGroupSyncService groupSyncService = SyncScheduler
                    .getInstance().getContactBaseSyncer();
            groupSyncService.setStatusMessage(SyncStatus.SYNC_START);
            // Each syncer has lastSvrTime zeroed before fetchSyncInfo and syncFromSvr, so each
            // pull starts from server time 0 instead of the last recorded one.
            groupSyncService.lastSvrTime = 0L;
            groupSyncService.fetchSyncInfo();
            groupSyncService.syncFromSvr();
            groupSyncService.setStatusMessage(SyncStatus.SYNC_SUCCESS);
            // The super calls run the base engine's download for this service, after the groups
            // and before the group members.
            super.lastSvrTime = 0L;
            super.fetchSyncInfo();
            super.syncFromSvr();
            this.setStatusMessage(SyncStatus.SYNC_SUCCESS);
            GroupMemberSync groupMemberSync = SyncScheduler.getInstance()
                    .getMergeContactSyncer();
            groupMemberSync.lastSvrTime = 0L;
            groupMemberSync.fetchSyncInfo();
            groupMemberSync.syncFromSvr();
            groupMemberSync.setStatusMessage(SyncStatus.SYNC_SUCCESS);
            // Status codes: 0 on success, 16 when a NestedException escapes, and 65536 for any
            // other exception.
            status = 0;
        } catch (NestedException e) {
            e.printStackTrace();
            LogUtils.logError(tag, "restore() LaBiException:" + e.toString());
            LogUtils.logError(tag, e.toString());
            this.setStatusMessage(SyncStatus.SYNC_END);
            status = 16;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(tag, "restore() Exception:" + e.toString());
            LogUtils.logError(tag, e.toString());
            // When the event allows a retry, the status becomes SYNC_FAIL_BUT_WAIT instead of
            // SYNC_FAIL.
            if (syncEvent.canRetry()) {
                this.setStatusMessage(SyncStatus.SYNC_FAIL_BUT_WAIT);
            } else {
                this.setStatusMessage(SyncStatus.SYNC_FAIL);
            }
            status = 65536;
        }
        return status;
    }

    @Override
    public void sendUpdatedRecords(IdList idList, SyncUploadList uploadItems) {
        try {
            // Uses the same ACTION_GET request as fetchDetailsForGuids, but the fetched contacts
            // replace existing local ones.
            ApiResult response = LabiApi
                    .sendPacket(idList.toXml(),
                            ACTION_GET, new ContactFromSvrProvider());
            if (ApiResult.isIqFailure(response)) {
                getStatus().updateFromResponse(response);
                LogUtils.logError(tag,
                        "processSetSvrList() apiResult error:"
                                + response.getErrorCode());
                throw (new Exception());
            }
            ContactList contactIds = (ContactList) response.getPayload();

            ArrayList contactList = contactIds.getContacts();
            if (contactList != null && contactList.size() > 0) {
                // The local id is copied from the matching batch record before the provider
                // update. Contacts without a match keep the local id they already carry.
                for (int i = 0; i < contactList.size(); i++) {
                    Contact c = (Contact) contactList.get(i);
                    SyncItem record = findRecordById(batchItems, c.getGlobalId());
                    if (record != null) {
                        c.setLocalId(record.getLuid());
                    }
                }
                LogUtils.logInfo(tag, "syncContactFromSvr() bulkAdd start");
                ArrayList ids = (ArrayList) store.updateContactsInBatches(contactList);
                LogUtils.logInfo(tag, "syncContactFromSvr() bulkAdd finish");
                LogUtils.logInfo(tag, "syncContactFromSvr() bulkLoadValue start");
                ArrayList values = buildVersionKeys(ids, contactList);
                LogUtils.logInfo(tag, "syncContactFromSvr() bulkLoadValue finish");
                LogUtils.logInfo(tag, "syncContactFromSvr() batchAdd start");

                // Writes the fresh version-guid-starred keys over the map rows for these luids,
                // using updateRecords where fetchDetailsForGuids uses replaceRecords.
                primaryStore.updateRecords(ids, values);
                LogUtils.logInfo(tag, "syncContactFromSvr() batchAdd finish");
                for (int i = 0; i < contactList.size(); i++) {
                    Contact c = (Contact) contactList.get(i);
                    SyncItem record = findRecordById(batchItems, c.getGlobalId());
                    if (record != null) {
                        record.setClistamp(c.getListStamp());
                        record.setDeleteFlag(true);
                        if (!TextUtils.isEmpty(record.getLuid())
                                && !TextUtils.isEmpty(record.getGuid())) {
                            if (uploadItems == null) {
                                uploadItems = new SyncUploadList();
                            }
                            uploadItems.addItem(record);
                        }
                        if (record.getTimestamp() > maxTimestamp) {
                            maxTimestamp = record.getTimestamp();
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    @Override
    public void clearLocalFlags(ArrayList ids) {
        // Removes map rows only; provider contacts are left as they are.
        primaryStore.deleteRecords(ids);
    }

    @Override
    public boolean hasLocalRecord(long luid) {
        return store.hasRawContact(luid);
    }

    @Override
    public void purgeLocalRecords(ArrayList ids) throws IOException {
        // batch remove
        LogUtils.logInfo(tag, "syncContactFromSvr() bulkDelete start");
        // Deletes the provider contacts; their map rows are not touched here.
        store.deleteContacts(ids);
        LogUtils.logInfo(tag, "syncContactFromSvr() bulkDelete finish");
    }

    @Override
    public void onStatusChanged() {
        // Sends contactNotify through ServiceMessenger on every status change.
        ServiceMessenger.sendToService(PushEventNames.contactNotify);
    }

    @Override
    public SyncUploadList createBatchPacket() {
        return new SyncUploadList();
    }

    @Override
    public boolean hasLocalStore() {
        return true;
    }

    @Override
    public boolean isSyncEnabled() {
        return true;
    }

    @Override
    public int getLocalRecordCount() {
        // Uses the same deleted=0 plus account filter as prepareLocalChanges, so the count covers
        // the contacts that sync considers. Returns 0 if the query returns null.
        int results = 0;
        LogUtils.logInfo(tag, "getLocalCount() start");
        String sqlWhere = ContactsContract.RawContacts.DELETED + " = 0 and "
                + resolveChanges();
        String[] project = new String[] { ContactsContract.RawContacts._ID };
        Cursor cursor = LaBiApp
                .getInstance()
                .getContentResolver()
                .query(ContactsContract.RawContacts.CONTENT_URI, project,
                        sqlWhere, null, ContactsContract.RawContacts._ID + " ASC");
        if (cursor != null) {
            results = cursor.getCount();
        }
        if (cursor != null) {
            cursor.close();
        }
        LogUtils.logInfo(tag, "local contact num:" + results);
        LogUtils.logInfo(tag, "getLocalContactNum() end");
        return results;
    }

    @Override
    public String getUserId() {
        return version;
    }

    @Override
    public long getLocalTimeStamp() {
        return LaBiSettings.getTmCnt();
    }

    @Override
    public long getSvrTimeStamp() {
        return LaBiSettings.getCntLastSvr();
    }

    /**
     * Compares the raw contacts with the sync map (both sorted by id) and
     * collects the new, updated and deleted records.
     */
    @Override
    public void prepareLocalChanges() {
        // The three lists are reused between runs. deletedList is then aliased to deleteItems, so
        // readers of deletedList see the deletions gathered below.
        if (newItems == null) {
            newItems = new Vector();
        } else {
            newItems.clear();
        }
        if (updateItems == null) {
            updateItems = new Vector();
        } else {
            updateItems.clear();
        }
        if (deleteItems == null) {
            deleteItems = new Vector();
        } else {
            deleteItems.clear();
        }
        deletedList = deleteItems;
        String sqlWhere = ContactsContract.RawContacts.DELETED + " = 0 and "
                + resolveChanges();

        LogUtils.logInfo(tag, "sqlwhere:" + sqlWhere.toString());
        String[] project = new String[] { ContactsContract.RawContacts._ID,
                ContactsContract.RawContacts.VERSION,
                ContactsContract.RawContacts.STARRED };
        ContentResolver cr = LaBiApp.getInstance().getContentResolver();
        Cursor contactSnapshot = cr.query(
                ContactsContract.RawContacts.CONTENT_URI, project, sqlWhere,
                null, ContactsContract.RawContacts._ID + " ASC");
        if (contactSnapshot != null) {
            LogUtils.logInfo(tag, "mobilephone contact count:"
                    + contactSnapshot.getCount());
            int idColumn = contactSnapshot
                    .getColumnIndexOrThrow(ContactsContract.RawContacts._ID);
            int  versionColumn = contactSnapshot.getColumnIndexOrThrow(ContactsContract.RawContacts.VERSION);
            int  starredColumn = contactSnapshot.getColumnIndexOrThrow(ContactsContract.RawContacts.STARRED);
            
            // The map cursor has to be ordered by ascending luid, like the contact query, because
            // the merge below advances the two cursors in step.
            Cursor mapSnapshot = primaryStore.queryRecords();
            int luidColumn = mapSnapshot
                    .getColumnIndexOrThrow("_luid");
            int guidColumn = mapSnapshot
                    .getColumnIndexOrThrow("_guid");
            int revComumn = mapSnapshot
                    .getColumnIndexOrThrow("_revision");
            int starredRevComumn = mapSnapshot
                    .getColumnIndexOrThrow("_starred");
            LogUtils.logInfo(tag,
                    "contact sync map count:" + mapSnapshot.getCount());
            contactSnapshot.moveToFirst();
            mapSnapshot.moveToFirst();
            // inSnapshot stays false only when the map cursor is already past its end; that case
            // ends the merge loop.
            boolean inSnapshot = false;
            while (!contactSnapshot.isAfterLast()) {
                inSnapshot = false;
                String luid = contactSnapshot.getString(idColumn);
                String version = contactSnapshot.getString(versionColumn);
                String starred = contactSnapshot.getString(starredColumn);

                
                // Each pass of this inner loop makes one comparison and breaks, so it works as an
                // if that is skipped once the map is exhausted. Example: contacts 3, 5, 8 against
                // map rows 3, 4, 8. 3=3 is checked for changes, 5>4 sends luid 4 to
                // addIfNoRawContact, 5<8 makes 5 new, and 8=8 is checked.
                while (!mapSnapshot.isAfterLast()) {
                    inSnapshot = true;
                    String currentLuid = mapSnapshot.getString(luidColumn);
                    String currentGuid = mapSnapshot.getString(guidColumn);
                    String currentRevision = mapSnapshot.getString(revComumn);
                    String currentStarred = mapSnapshot.getString(starredRevComumn);


                    if (luid.equals(currentLuid)) {
                        // A change in either VERSION or STARRED counts as an update. The record
                        // carries the new version in name and the new starred value in revision,
                        // and onUpdateItemDone writes both back.
                        if (!currentRevision.equals(version) || !currentStarred.equals(starred)) {
                            LogUtils.logInfo(tag, "find a update contact");
                            SyncRecord item = new SyncRecord();
                            item.setLuid(currentLuid);
                            item.setGuid(currentGuid);
                            item.setName(version);
                            item.setRevision(starred);
                            updateItems.add(item);
                        }
                        contactSnapshot.moveToNext();
                        mapSnapshot.moveToNext();
                        break;
                    } else if (Integer.parseInt(luid) < Integer
                            .parseInt(currentLuid)) {
                        // A provider id below the current map luid has no map row, so it is a new
                        // contact with no guid yet. parseInt makes the comparison numeric, so "9"
                        // comes before "10".
                        SyncRecord item = new SyncRecord();
                        item.setLuid(luid);
                        item.setName(version);
                        item.setRevision(starred);
                        newItems.add(item);
                        contactSnapshot.moveToNext();
                        break;
                    } else if (Integer.parseInt(luid) > Integer
                            .parseInt(currentLuid)) {
                        // A map luid below the provider id is missing from the filtered list. It
                        // is queued for deletion only if no undeleted raw contact with that id
                        // exists at all.
                        addIfNoRawContact(cr, project, currentLuid, currentGuid, currentRevision,
                                currentStarred);
                        mapSnapshot.moveToNext();
                        break;
                    }
                }
                if (!inSnapshot) {
                    break;
                }
            }

            if (!contactSnapshot.isAfterLast()) {
                // Provider contacts left after the map ran out have luids above every map row, so
                // each one is new.
                while (!contactSnapshot.isAfterLast()) {
                    String luid = contactSnapshot.getString(idColumn);
                    String version = contactSnapshot.getString(versionColumn);
                    String starred = contactSnapshot.getString(starredColumn);
                    LogUtils.logInfo(tag, "find a new contact");
                    SyncRecord item = new SyncRecord();
                    item.setLuid(luid);
                    item.setName(version);
                    item.setRevision(starred);
                    newItems.add(item);
                    contactSnapshot.moveToNext();
                }
            }

            // Map rows left after every contact has been walked have a luid larger than all listed
            // contacts. They get the same existence check as above before being marked deleted.
            if (!mapSnapshot.isAfterLast()) {
                while (!mapSnapshot.isAfterLast()) {
                    String currentLuid = mapSnapshot.getString(luidColumn);
                    String currentGuid = mapSnapshot.getString(guidColumn);
                    String currentRevision = mapSnapshot.getString(revComumn);
                    String currentStarred = mapSnapshot.getString(starredRevComumn);
                    addIfNoRawContact(cr, project, currentLuid, currentGuid, currentRevision,
                            currentStarred);
                    mapSnapshot.moveToNext();
                }
            }
            if (contactSnapshot != null) {
                contactSnapshot.close();
            }
            if (mapSnapshot != null) {
                mapSnapshot.close();
            }
        } else {
            LogUtils.logError(tag, "filteLocalDataChange() snapshot==null");
        }
    }

    @Override
    public String getSyncUrl() {
        return ACTION_SYNC;
    }

    @Override
    public String getNewItemApi() {
        return ACTION_ADD;
    }

    @Override
    public String getUpdateItemApi() {
        return ACTION_SET;
    }

    @Override
    public String getDeleteItemApi() {
        return ACTION_DEL;
    }

    @Override
    public String getLuidFeedbackApi() {
        return ACTION_S2C_SET;
    }

    @Override
    public int getUploadPageSize() {
        // Upload page size is 80 on Wi-Fi and 40 otherwise.
        return DeviceInfo.isWifiConnected() ? 80 : 40;
    }

    @Override
    public int getDownloadPageSize() {
        // Both branches give 20, so download pages do not depend on the connection.
        return DeviceInfo.isWifiConnected() ? 20 : 20;
    }

    @Override
    public ChangeBundle createNewItemRequest() {
        // tempItems collects exactly the records added to this page, in request order, for the
        // done callbacks.
        if (tempItems != null) {
            tempItems.clear();
        } else {
            tempItems = new Vector();
        }
        ContactElementList request = new ContactElementList();
        // newItemIndex persists across calls, so each call resumes where the previous page
        // stopped; progressCount counts skipped items too.
        while (newItemIndex < newItems.size()) {
            SyncRecord item = (SyncRecord) newItems.get(newItemIndex);
            newItemIndex++;
            progressCount++;
            String luid = item.getLuid();
            String version = item.getName();
            Contact c = (Contact) contactMap.get(luid);
            if (c != null) {
                if (!c.hasData()) {
                    LogUtils.logError(tag, "getAddToSvrPacket() not a valid contact:" + luid);
                    // A skipped item jumps past the page check below, so a skip on a page boundary
                    // does not close the page.
                    continue;
                }
            } else {
                LogUtils.logError(tag, "getAddToSvrPacket() c==null");
                continue;
            }
            if (!TextUtils.isEmpty(luid)) {
                tempItems.add(item);
                c.setGlobalId(0L);
                // The list stamp sent is the provider version captured during prepareLocalChanges.
                c.setListStamp(version);
                request.addElement(c);
                if (1 == c.getState()) {
                    try {
                        // load contact photo
                        store.loadPhoto(c);
                        // Once a photo loads, the page limit drops to getBatchSize. The boundary
                        // test uses the running index, so with pageSize 10 and index 23 the page
                        // closes at 30.
                        pageSize = getBatchSize();
                    } catch (Exception err) {
                        LogUtils.logError(tag,
                                "getAddToSvrPacket() load photo exception:"
                                        + err.toString());
                        err.printStackTrace();
                        LogUtils.logError(tag, err.toString());
                    }
                }
            }
            if ((newItemIndex % pageSize) == 0
                    || newItemIndex == newItems.size()) {
                break;
            }
        }
        // Returns null rather than an empty request when this pass added no contact.
        return request.getElements().size() > 0 ? request : null;
    }

    @Override
    public ChangeBundle createUpdateItemRequest() {
        if (tempItems != null) {
            tempItems.clear();
        } else {
            tempItems = new Vector();
        }
        ContactElementList request = new ContactElementList();
        // updateItemIndex carries over between calls in the same way newItemIndex does.
        while (updateItemIndex < updateItems.size()) {
            SyncRecord record = (SyncRecord) updateItems.get(updateItemIndex);
            updateItemIndex++;
            progressCount++;
            String luid = record.getLuid();
            String name = record.getName();
            String id = record.getGuid();
            Contact c = (Contact) contactMap.get(luid);
            if (c == null) {
                LogUtils.logError(tag, "getUpdateToSvrPacket() c==null");
                continue;
            }

            if (!TextUtils.isEmpty(luid) && !TextUtils.isEmpty(id)) {
                tempItems.add(record);
                // The stored guid is sent so the server applies the change to that contact; name
                // holds the version read during prepareLocalChanges.
                c.setGlobalId(id);
                c.setListStamp(name);
                request.addElement(c);
                if (1 == c.getState()) {
                    try {
                        store.loadPhoto(c);
                        pageSize = getBatchSize();
                    } catch (Exception err) {
                        LogUtils.logError(tag,
                                "getUpdateToSvrPacket() load photo exception:"
                                        + err.toString());
                        err.printStackTrace();
                        LogUtils.logError(tag, err.toString());
                    }
                }
            }
            if ((updateItemIndex % pageSize) == 0
                    || updateItemIndex == updateItems.size()) {
                break;
            }
        }
        return request.getElements().size() > 0 ? request : null;
    }

    @Override
    public ChangeBundle createDeleteItemRequest() {
        if (tempItems != null) {
            tempItems.clear();
        } else {
            tempItems = new Vector();
        }
        ItemStampList request = new ItemStampList();
        while (deleteItemIndex < deleteItems.size()) {
            SyncRecord record = (SyncRecord) deleteItems.get(deleteItemIndex);
            deleteItemIndex++;
            progressCount++;
            String luid = record.getLuid();
            String id = record.getGuid();
            String listStamp = record.getName();
            // A record needs luid, guid and stored version to be sent; one missing any of them is
            // dropped. Photos never lower pageSize here.
            if (!TextUtils.isEmpty(luid) && !TextUtils.isEmpty(id)
                    && !TextUtils.isEmpty(listStamp)) {
                SyncItem item = new SyncItem();
                item.setLuid(luid);
                item.setGuid(id);
                item.setClistamp(listStamp);
                request.addItem(item);
                tempItems.add(record);
            }
            if ((deleteItemIndex % pageSize) == 0
                    || deleteItemIndex == deleteItems.size()) {
                break;
            }
        }
        return request.getItems().size() > 0 ? request : null;
    }

    @Override
    public void onUpdateItemDone() {
        if (tempItems != null && tempItems.size() > 0) {
            ArrayList luid = new ArrayList();
            ArrayList rev = new ArrayList();
            // The key uses the same version-guid-starred layout that buildVersionKeys produces, so
            // the map matches the provider again and the next prepareLocalChanges reports no
            // change unless the contact changed meanwhile.
            for (SyncRecord record : (Vector<SyncRecord>)tempItems) {
                luid.add(record.getLuid());
                rev.add(record.getName() + "-" + record.getGuid() + "-"
                        + record.getRevision());
            }
            primaryStore.updateRecords(luid, rev);
        }
    }

    @Override
    public void onDeleteItemDone() {
        if (tempItems != null) {
            ArrayList luid = new ArrayList();
            // Removes the map rows of the contacts just sent as deleted, so later runs do not
            // report them again.
            for (SyncRecord record : (Vector<SyncRecord>)tempItems) {
                luid.add(record.getLuid());
            }
            primaryStore.deleteRecords(luid);
        }
    }

    @Override
    public void onSvrTimeUpdated() {
        // Persists lastSvrTime; getSvrTimeStamp returns this stored value.
        LaBiSettings.setCntLastSvr(lastSvrTime);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so no throws clause is needed. The
        // cast is erased and never checked, so the original exception, checked or not, propagates
        // unchanged. The RuntimeException return type lets callers write throw rethrow(e), which
        // tells the compiler control ends there.
        throw (T) thrown;
    }

}
