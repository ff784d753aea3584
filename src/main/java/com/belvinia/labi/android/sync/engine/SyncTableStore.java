/*
 * Wraps one SQLite table, chosen by name at construction, whose rows tie a _luid key to a _guid, a
 * revision and, for some tables, a starred or cids value; a separate group of methods reads and
 * writes media rows, mostly in tbl_mda. Each database call is made while holding the helper's
 * monitor, so calls from different threads run one at a time. The list-based writes each run in
 * one transaction that still commits when single inserts fail. Query methods hand back open
 * cursors that the caller must close, while the count and lookup methods close their own. After
 * close() drops the helper, methods fall back to null, 0, false or -1.
 */
package com.belvinia.labi.android.sync.engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.belvinia.labi.android.account.LabiDatabaseHelper;
import com.belvinia.labi.android.sync.photo.PhotoItem;
import com.belvinia.labi.android.utility.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SyncTableStore {
    /**
     * These are projection arrays for db.query. Every query here passes distinct=true, so the
     * chosen columns decide which rows collapse into one.
     */
    private final String[] luidColumns = { "_luid" };
    private final String[] guidColumns = { "_guid" };
    private final String[] luidGuidColumns = { "_luid", "_guid" };
    private final String[] revisionColumns = { "_luid", "_guid", "_revision" };
    private final String[] starredColumns = { "_luid", "_guid", "_revision", "_starred" };
    private final String[] cidsColumns = { "_luid", "_guid", "_cids" };

    // The name of the sync table.
    private String tableName = null;
    /**
     * This is also the lock object: every database call synchronizes on it. close() sets it to
     * null, and the null checks throughout treat that as a closed store.
     */
    private LabiDatabaseHelper dbHelper = null;

    /**
     * The table name is not checked here; it is only used when a method first touches the
     * database.
     */
    public SyncTableStore(Context context, String tableName) {
        this.tableName = tableName;
        this.dbHelper = LabiDatabaseHelper.getInstance(context);
    }

    /**
     * Returns every column of every distinct row in ascending _luid order, or null once close()
     * has run. The cursor is left open for the caller to close, and since the lock only covers
     * creating it, rows are read outside the lock.
     */
    public Cursor queryAll() {
        Cursor cursor = null;
        if (dbHelper != null) {
            synchronized (dbHelper) {
                final SQLiteDatabase db = dbHelper.getWritableDatabase();
                cursor = db.query(true, tableName, null, null, null, null, null, "_luid ASC", null);
            }
        }
        return cursor;
    }

    /**
     * Only the _luid column is selected, so distinct=true yields each local key once even if
     * several rows share it.
     */
    public Cursor queryLuids() {
        Cursor cursor = null;
        if (dbHelper != null) {
            synchronized (dbHelper) {
                final SQLiteDatabase db = dbHelper.getWritableDatabase();
                cursor = db.query(true, tableName, luidColumns, null, null, null, null, "_luid ASC",
                        null);
            }
        }
        return cursor;
    }

    /**
     * Rows are reduced to _luid, _guid and _revision, with duplicates removed over those three
     * columns.
     */
    public Cursor queryRevisions() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        if (dbHelper != null) {
            synchronized (dbHelper) {
                db = dbHelper.getWritableDatabase();
                cursor = db.query(true, tableName, revisionColumns, null, null, null, null,
                        "_luid ASC", null);
            }
        }
        return cursor;
    }

    /**
     * Returns distinct (_luid, _guid) pairs; count() relies on this shape.
     */
    public Cursor queryLuidGuid() {
        Cursor cursor = null;
        if (dbHelper != null) {
            synchronized (dbHelper) {
                final SQLiteDatabase db = dbHelper.getWritableDatabase();
                cursor = db.query(true, tableName, luidGuidColumns, null, null, null, null,
                        "_luid ASC", null);
            }
        }
        return cursor;
    }

    /**
     * Returns distinct (_luid, _guid, _cids) triples, including rows whose _cids is null, unlike
     * countWithCids.
     */
    public Cursor queryWithCids() {
        Cursor cursor = null;
        if (dbHelper != null) {
            synchronized (dbHelper) {
                final SQLiteDatabase db = dbHelper.getWritableDatabase();
                cursor = db.query(true, tableName, cidsColumns, null, null, null, null, "_luid ASC",
                        null);
            }
        }
        return cursor;
    }

    /**
     * Same projection as queryRevisions plus the _starred column.
     */
    public Cursor queryRecords() {
        Cursor cursor = null;
        if (dbHelper != null) {
            synchronized (dbHelper) {
                final SQLiteDatabase db = dbHelper.getWritableDatabase();
                cursor = db.query(true, tableName, starredColumns, null, null, null, null,
                        "_luid ASC", null);
            }
        }
        return cursor;
    }

    /**
     * keys is spliced into the WHERE clause as raw SQL after "_luid IN ", so it must already be a
     * parenthesized list such as "(3,7,9)". A null keys means no filter, and all rows come back.
     */
    public Cursor queryByKey(String keys) {
        Cursor cursor = null;
        if (dbHelper != null) {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                if (keys == null) {
                    cursor = db.query(true, tableName, null, null, null, null, null, "_luid ASC",
                            null);
                } else {
                    cursor = db.query(true, tableName, null, "_luid IN " + keys, null, null, null,
                            "_luid ASC", null);
                }
            }
        }
        return cursor;
    }

    /**
     * Counts distinct (_luid, _guid) pairs rather than raw rows, so two identical rows with _luid
     * 5 and _guid g count once. Returns 0 when the store is closed, and the cursor is closed here.
     */
    public int count() {
        final Cursor c = queryLuidGuid();
        int result = 0;
        if (c != null) {
            result = c.getCount();
        }
        if (c != null) {
            c.close();
        }
        return result;
    }

    /**
     * Counts distinct (_luid, _guid, _cids) triples whose _cids is not null. For example, rows (1,
     * a, "2,3") and (2, b, null) give 1.
     */
    public int countWithCids() {
        Cursor cursor = null;
        if (dbHelper != null) {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                cursor = db.query(true, tableName, cidsColumns, "_cids is not null", null, null,
                        null, "_luid ASC", null);
            }
        }
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /**
     * keys and values are paired by index, and values needs at least keys.size() entries or get(i)
     * throws and the transaction rolls back. Each ContentValues object from the caller gets _luid
     * written into it.
     */
    public void insertRecords(List<String> keys, List<ContentValues> values) {
        if (dbHelper != null) {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                if (db != null) {
                    db.beginTransaction();
                    try {
                        for (int i = 0; i < keys.size(); i++) {
                            ContentValues value = values.get(i);
                            value.put("_luid", keys.get(i));
                            long rtn = db.insert(tableName, null, value);
                            // insert returns -1 rather than throwing on a failed row, so the loop
                            // carries on and the transaction still commits the rows that
                            // succeeded.
                            if (rtn != -1L) {
                                LogUtils.logInfo("HIPPO",
                                        "Insert new record: Key:" + keys.get(i) + " Value:"
                                                + value);
                            } else {
                                LogUtils.logInfo("HIPPO",
                                        "Error while insert new record: Key:" + keys.get(i)
                                                + " Value:" + value);
                            }
                        }
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }
            }
        }
    }

    /**
     * Deletes one key per call inside a single transaction, so if one delete throws, none of them
     * land. String.valueOf turns a null element into the text "null" rather than throwing. The
     * return value is always null.
     */
    public String deleteRecords(List<String> keys) {
        if (dbHelper != null) {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                if (db != null) {
                    db.beginTransaction();
                    try {
                        for (int i = 0; i < keys.size(); i++) {
                            long rtn = db.delete(tableName, "_luid=?",
                                    new String[] { String.valueOf(keys.get(i)) });
                            if (rtn != -1L) {
                                LogUtils.logInfo("HIPPO", "Delete record: Key:" + keys.get(i));
                            } else {
                                LogUtils.logError("HIPPO",
                                        "Error while delete record: Key:" + keys.get(i));
                            }
                        }
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Decodes each dash-separated value according to the table name, then rewrites rows. For
     * tbl_cal, "12-g7" gives _revision 12 and _guid g7, and tbl_cnt "12-g7-1" adds _starred 1. For
     * tbl_sms and tbl_mms, "g7-12" gives _guid g7 and _revision 12, and tbl_cgs "g7-12-3,4" adds
     * _cids "3,4". Any other table stores the whole value as _guid, and pieces past the named ones
     * are dropped.
     */
    public void updateRecords(List<String> keys, List<String> values) {
        List<ContentValues> contentValues = new ArrayList<ContentValues>();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = values.get(i);
            ContentValues cv = new ContentValues();
            cv.put("_luid", key);
            if ("tbl_cal".equals(tableName)) {
                // split drops trailing empty pieces, so "12-" becomes ["12"] and no _guid is put.
                // A null value throws NullPointerException here, before any database work.
                String[] array = value.split("-");
                cv.put("_revision", array[0]);
                if (array.length > 1) {
                    cv.put("_guid", array[1]);
                }
            } else if ("tbl_cnt".equals(tableName)) {
                String[] array = value.split("-");
                cv.put("_revision", array[0]);
                if (array.length > 1) {
                    cv.put("_guid", array[1]);
                }
                if (array.length > 2) {
                    cv.put("_starred", array[2]);
                }
            } else if ("tbl_sms".equals(tableName) || "tbl_mms".equals(tableName)) {
                String[] array = value.split("-");
                cv.put("_guid", array[0]);
                if (array.length > 1) {
                    cv.put("_revision", array[1]);
                }
            } else if ("tbl_cgs".equals(tableName)) {
                String[] array = value.split("-");
                cv.put("_guid", array[0]);
                if (array.length > 1) {
                    cv.put("_revision", array[1]);
                }
                if (array.length > 2) {
                    cv.put("_cids", array[2]);
                }
            } else {
                cv.put("_guid", value);
            }
            contentValues.add(cv);
        }
        // Parsing finishes before the lock is taken, so a value that throws stops the call without
        // touching the table.
        if (dbHelper != null) {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                if (db != null) {
                    db.beginTransaction();
                    try {
                        for (int i = 0; i < keys.size(); i++) {
                            ContentValues value = contentValues.get(i);
                            // Deleting the row with this _luid and then any row with the same
                            // _guid means no other row holds either key when the insert runs. So a
                            // guid moving from luid 4 to luid 9 removes luid 4's row.
                            db.delete(tableName, "_luid=?",
                                    new String[] { String.valueOf(keys.get(i)) });
                            LogUtils.logInfo("HIPPO",
                                    "Delete record with luid = " + keys.get(i));
                            String guid = value.getAsString("_guid");
                            if (!TextUtils.isEmpty(guid)) {
                                db.delete(tableName, "_guid=?", new String[] { guid });
                                LogUtils.logInfo("HIPPO", "Delete record with guid = " + guid);
                            }
                            // A failed insert is only logged, and the earlier deletes for that key
                            // still commit.
                            long rtn = db.insert(tableName, null, value);
                            if (rtn != -1L) {
                                LogUtils.logInfo("HIPPO",
                                        "Update record: Key:" + keys.get(i) + " Value:"
                                                + values.get(i));
                            } else {
                                LogUtils.logInfo("HIPPO",
                                        "Error while update record: Key:" + keys.get(i)
                                                + " Value:" + values.get(i));
                            }
                        }
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }
            }
        }
    }

    /**
     * Uses the same parsing and the same delete-by-luid, delete-by-guid, insert sequence as
     * updateRecords; only the log text differs.
     */
    public void replaceRecords(List<String> keys, List<String> values) {
        List<ContentValues> contentValues = new ArrayList<ContentValues>();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = values.get(i);
            ContentValues cv = new ContentValues();
            cv.put("_luid", key);
            if ("tbl_cal".equals(tableName)) {
                String[] array = value.split("-");
                cv.put("_revision", array[0]);
                if (array.length > 1) {
                    cv.put("_guid", array[1]);
                }
            } else if ("tbl_cnt".equals(tableName)) {
                String[] array = value.split("-");
                cv.put("_revision", array[0]);
                if (array.length > 1) {
                    cv.put("_guid", array[1]);
                }
                if (array.length > 2) {
                    cv.put("_starred", array[2]);
                }
            } else if ("tbl_sms".equals(tableName) || "tbl_mms".equals(tableName)) {
                String[] array = value.split("-");
                cv.put("_guid", array[0]);
                if (array.length > 1) {
                    cv.put("_revision", array[1]);
                }
            } else if ("tbl_cgs".equals(tableName)) {
                String[] array = value.split("-");
                cv.put("_guid", array[0]);
                if (array.length > 1) {
                    cv.put("_revision", array[1]);
                }
                if (array.length > 2) {
                    cv.put("_cids", array[2]);
                }
            } else {
                cv.put("_guid", value);
            }
            contentValues.add(cv);
        }
        if (dbHelper != null) {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                if (db != null) {
                    db.beginTransaction();
                    try {
                        for (int i = 0; i < keys.size(); i++) {
                            ContentValues value = contentValues.get(i);
                            db.delete(tableName, "_luid=?",
                                    new String[] { String.valueOf(keys.get(i)) });
                            LogUtils.logInfo("HIPPO",
                                    "Delete record with luid = " + keys.get(i));
                            String guid = value.getAsString("_guid");
                            if (!TextUtils.isEmpty(guid)) {
                                db.delete(tableName, "_guid=?", new String[] { guid });
                                LogUtils.logInfo("HIPPO", "Delete record with guid = " + guid);
                            }
                            long rtn = db.insert(tableName, null, value);
                            if (rtn != -1L) {
                                LogUtils.logInfo("HIPPO",
                                        "Insert new record: Key:" + keys.get(i) + " Value:"
                                                + values.get(i));
                            } else {
                                LogUtils.logInfo("HIPPO",
                                        "Error while insert new record: Key:" + keys.get(i)
                                                + " Value:" + values.get(i));
                            }
                        }
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }
            }
        }
    }

    /**
     * Tries an in-place update of the row with this key and inserts only when the affected count
     * is not exactly 1. With 0 matching rows it inserts. If 2 rows shared the key, both are
     * updated and a third row is inserted.
     */
    public void updateOrInsertRecords(List<String> keys, List<ContentValues> values) {
        if (dbHelper != null) {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                if (db != null) {
                    db.beginTransaction();
                    try {
                        for (int i = 0; i < keys.size(); i++) {
                            ContentValues value = values.get(i);
                            if (1 == db.update(tableName, value, "_luid=?",
                                    new String[] { String.valueOf(keys.get(i)) })) {
                                LogUtils.logInfo("HIPPO",
                                        "Update record. Key: " + keys.get(i) + " value: "
                                                + value);
                            } else {
                                // insertRecord synchronizes on dbHelper again, which does not
                                // block because Java monitors are reentrant. It also writes _luid
                                // into value.
                                insertRecord(keys.get(i), value);
                                LogUtils.logInfo("HIPPO",
                                        "Error while update record. Key: " + keys.get(i)
                                                + " value: " + value);
                            }
                        }
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }
            }
        }
    }

    /**
     * The key must parse as an int: "abc" or "3000000000" return null, and "007" is queried as
     * _luid=7. Returns the first matching row's _guid, or null when nothing matches or the store
     * is closed.
     */
    public String getGuid(String key) {
        int luid = 0;
        try {
            luid = Integer.parseInt(key);
        } catch (NumberFormatException e) {
            LogUtils.logInfo("HIPPO", "getGuid Invalid key " + key);
            return null;
        }
        Cursor cursor = null;
        if (dbHelper != null) {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                String selection = "_luid=" + luid;
                cursor = db
                        .query(true, tableName, guidColumns, selection, null, null, null, null, null);
            }
        }
        String value = null;
        // There is no ORDER BY, so with several matching rows, which one comes first is up to
        // SQLite.
        if (cursor != null && cursor.getCount() > 0) {
            int iteration = cursor.getColumnIndexOrThrow("_guid");
            cursor.moveToFirst();
            value = cursor.getString(iteration);
        }
        if (cursor != null) {
            cursor.close();
        }
        return value;
    }

    /**
     * Uses the same key parsing as getGuid, but the number is quoted in the selection as
     * _luid='7'. Returns the first match's _revision, or null.
     */
    public String getRevision(String key) {
        int luid = 0;
        try {
            luid = Integer.parseInt(key);
        } catch (NumberFormatException e) {
            LogUtils.logInfo("HIPPO", "getVersion Invalid key " + key);
            return null;
        }
        Cursor cursor = null;
        if (dbHelper != null) {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                String selection = "_luid='" + luid + "'";
                cursor = db.query(true, tableName, revisionColumns, selection, null, null, null,
                        null, null);
            }
        }
        String revision = null;
        if (cursor != null && cursor.getCount() > 0) {
            int iteration = cursor.getColumnIndexOrThrow("_revision");
            cursor.moveToFirst();
            revision = cursor.getString(iteration);
        }
        if (cursor != null) {
            cursor.close();
        }
        return revision;
    }

    /**
     * Looks up _luid from _guid, with the guid bound as a parameter. A null guid returns null
     * without querying. With several rows sharing the guid, the one returned is whichever SQLite
     * yields first.
     */
    public String getLuid(String guid) {
        if (guid == null) {
            return null;
        }
        Cursor cursor = null;
        if (dbHelper != null) {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                String selection = "_guid=?";
                cursor = db.query(true, tableName, luidColumns, selection, new String[] { guid },
                        null, null, null, null);
            }
        }
        String luid = null;
        if (cursor != null && cursor.getCount() > 0) {
            int iteration = cursor.getColumnIndexOrThrow("_luid");
            cursor.moveToFirst();
            luid = cursor.getString(iteration);
        }
        if (cursor != null) {
            cursor.close();
        }
        return luid;
    }

    /**
     * As with queryByKey, the argument is raw SQL after "_luid in " and must be a parenthesized
     * list such as "(3,7)". Runs outside a transaction and always returns null.
     */
    public String deleteWhereKeysIn(String commaSeparatedKeys) {
        if (dbHelper != null) {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.delete(tableName, "_luid in " + commaSeparatedKeys, null);
            }
        }
        return null;
    }

    /**
     * Returns false for a key that does not parse as an int or when the store is closed. Otherwise
     * returns true when at least one row has that _luid.
     */
    public boolean containsKey(String key) {
        int luid = 0;
        try {
            luid = Integer.parseInt(key);
        } catch (NumberFormatException e) {
            LogUtils.logInfo("HIPPO", "contains Invalid key " + key);
            return false;
        }
        Cursor cursor = null;
        if (dbHelper != null) {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                String selection = "_luid='" + luid + "'";
                cursor = db
                        .query(true, tableName, guidColumns, selection, null, null, null, null, null);
            }
        }
        int rows = 0;
        if (cursor != null) {
            rows = cursor.getCount();
            cursor.close();
        }
        return rows > 0;
    }

    /**
     * A single insert with no transaction of its own. A null value does nothing; otherwise key is
     * written into the caller's ContentValues as _luid before inserting.
     */
    public void insertRecord(String key, ContentValues value) {
        if (value != null) {
            value.put("_luid", key);
            if (dbHelper != null) {
                synchronized (dbHelper) {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    long rtn = db.insert(tableName, null, value);
                    if (rtn != -1L) {
                        LogUtils.logInfo("HIPPO", "Insert new record: Key:" + key + " Value:"
                                + value);
                    } else {
                        LogUtils.logInfo("HIPPO",
                                "Error while insert new record: Key:" + key + " Value:" + value);
                    }
                }
            }
        }
    }

    /**
     * Unlike removeRecord, keys are bound as given without int parsing. Null or empty entries are
     * skipped rather than failing the batch.
     */
    public void deleteByKeys(List<String> keys) {
        if (dbHelper != null) {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                if (db != null) {
                    db.beginTransaction();
                    try {
                        for (int i = 0; i < keys.size(); i++) {
                            String luid = keys.get(i);
                            if (!TextUtils.isEmpty(luid)) {
                                db.delete(tableName, "_luid=?", new String[] { luid });
                            }
                        }
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }
            }
        }
    }

    /**
     * Non-numeric keys are logged and ignored, while a numeric key deletes every row with that
     * _luid. Always returns null.
     */
    public String removeRecord(String key) {
        int luid = 0;
        try {
            luid = Integer.parseInt(key);
        } catch (NumberFormatException e) {
            LogUtils.logInfo("HIPPO", "remove Invalid key " + key);
            return null;
        }
        if (dbHelper != null) {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.delete(tableName, "_luid='" + luid + "'", null);
            }
        }
        return null;
    }

    /**
     * Deletes all rows of this store's table only; the table itself stays.
     */
    public void resetTable() {
        LogUtils.logInfo("HIPPO", "store reset() start");
        if (dbHelper != null) {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.delete(tableName, null, null);
            }
        }
    }

    /**
     * Returns the new tbl_mda row id, or -1 when item or its photo id is null, the store is
     * closed, or the insert fails. The photo id becomes _luid. The md5 column is filled from
     * getAlbumName() and is_compress from getCategory(), so hasMediaItem and deleteMediaByMd5
     * match against the album-name value.
     */
    public long insertMediaItem(PhotoItem item) {
        long id = -1;
        if (item == null || item.getPhotoId() == null) {
            return id;
        }
        ContentValues values = new ContentValues();
        values.put("_luid", item.getPhotoId());
        values.put("_guid", item.getGuid());
        values.put("datetaken", item.getDateTaken());
        values.put("file_path", item.getLocalPath());
        values.put("is_compress", item.getCategory());
        values.put("md5", item.getAlbumName());
        values.put("url", item.getUrl());
        if (dbHelper != null) {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                if (db != null) {
                    db.beginTransaction();
                    try {
                        // The delete runs on this store's table, while the insert always targets
                        // tbl_mda. So an older row with the same photo id is replaced only when
                        // tableName is tbl_mda. An empty photo id skips the delete but still
                        // inserts.
                        if (!TextUtils.isEmpty(item.getPhotoId())) {
                            db.delete(tableName, "_luid=?", new String[] { item.getPhotoId() });
                            LogUtils.logInfo("HIPPO", "Delete record with luid = " + item.getPhotoId());
                        }
                        id = db.insert("tbl_mda", null, values);
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }
            }
        }
        return id;
    }

    /**
     * Both arguments must be non-empty, or the answer is false without a query. Always searches
     * tbl_mda regardless of tableName. A RuntimeException from the query is printed and the result
     * stays false.
     */
    public boolean hasMediaItem(String md5, String filePath) {
        boolean has = false;
        if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(filePath)) {
            return has;
        }
        if (dbHelper != null) {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                Cursor cursor = null;
                try {
                    if (db != null) {
                        cursor = db.query("tbl_mda", null, "md5=? and file_path=?",
                                new String[] { md5, filePath }, null, null, null);
                        if (cursor != null && cursor.getCount() > 0) {
                            has = true;
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } catch (RuntimeException re) {
                    re.printStackTrace();
                }
            }
        }
        return has;
    }

    /**
     * Reads from this store's table, which must have _guid and file_path columns or
     * getColumnIndexOrThrow throws IllegalArgumentException. Only the guid and local path are set
     * on the returned item, and the result is null when no row matches or the store is closed.
     */
    public PhotoItem findMediaItem(String luid) {
        PhotoItem item = null;
        Cursor cursor = null;
        if (dbHelper != null) {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                cursor = db.query(true, tableName, null, "_luid=?",
                        new String[] { String.valueOf(luid) }, null, null, "_luid ASC", null);
            }
        }
        if (cursor != null && cursor.moveToFirst()) {
            String guid = cursor.getString(cursor.getColumnIndexOrThrow("_guid"));
            String path = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
            item = new PhotoItem();
            item.setGuid(guid);
            item.setLocalPath(path);
        }
        if (cursor != null) {
            cursor.close();
        }
        return item;
    }

    /**
     * Deletes every tbl_mda row with this md5 value. An empty md5 or a closed store does nothing,
     * and runtime errors are printed, not rethrown.
     */
    public void deleteMediaByMd5(String md5) {
        if (TextUtils.isEmpty(md5) || dbHelper == null) {
            return;
        }
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null) {
                try {
                    db.delete("tbl_mda", "md5=?", new String[] { md5 });
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Builds the same values and runs the same delete-then-insert steps as insertMediaItem, with
     * the same -1 results.
     */
    public long replaceMediaItem(PhotoItem item) {
        long id = -1;
        if (item == null || item.getPhotoId() == null) {
            return id;
        }
        ContentValues values = new ContentValues();
        values.put("_luid", item.getPhotoId());
        values.put("_guid", item.getGuid());
        values.put("datetaken", item.getDateTaken());
        values.put("file_path", item.getLocalPath());
        values.put("is_compress", item.getCategory());
        values.put("md5", item.getAlbumName());
        values.put("url", item.getUrl());
        if (dbHelper != null) {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                if (db != null) {
                    db.beginTransaction();
                    try {
                        if (!TextUtils.isEmpty(item.getPhotoId())) {
                            db.delete(tableName, "_luid=?", new String[] { item.getPhotoId() });
                            LogUtils.logInfo("HIPPO", "Delete record with luid = " + item.getPhotoId());
                        }
                        id = db.insert("tbl_mda", null, values);
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }
            }
        }
        return id;
    }

    /**
     * Returns an open cursor over the _cids column of rows with this _luid, or null when closed;
     * the caller must close it.
     */
    public Cursor getCids(String luid) {
        Cursor cursor = null;
        if (dbHelper != null) {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                cursor = db.query(true, tableName, new String[] { "_cids" }, "_luid =? ",
                        new String[] { luid }, null, null, "_luid ASC", null);
            }
        }
        return cursor;
    }

    /**
     * Closes the helper and clears the field under its lock. Afterwards the null checks make reads
     * return null, 0, false or -1 and make writes do nothing, and a second close is a no-op.
     */
    public void close() {
        if (dbHelper != null) {
            synchronized (dbHelper) {
                // This repeats the outer check because another thread may have closed the store
                // while this one waited for the lock.
                if (dbHelper != null) {
                    dbHelper.close();
                }
                dbHelper = null;
            }
        }
    }
}
