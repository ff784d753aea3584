/*
 * Stores push messages as rows of one SQLite table through a shared database helper and rebuilds
 * PushMessage objects from those rows. getInstance creates one process-wide instance on first use,
 * and the context passed on that first call picks the helper. Writes lock this instance and then
 * the helper. Lookups lock only the helper while the query runs, then read and close the cursor
 * outside that lock. Several fields are stored under other column names: category in type, content
 * in notifyMsg, summary in filePkgName, note in filePkgVersion, label in urlTitle, state in
 * errorCode, create time in actionTime and send time in createTime.
 */
package com.belvinia.labi.android.push.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.belvinia.labi.android.account.LabiDatabaseHelper;
import com.belvinia.labi.android.utility.LogUtils;

import java.util.LinkedHashMap;

public class PushStore {

	/**
	 * Created lazily by getInstance and never replaced afterwards.
	 */
	private static PushStore instance = null;
	private LabiDatabaseHelper dbHelper = null;
	private final static String TABLE_CLOUD_PUSH = "tbl_push";
	/**
	 * Every lookup selects this list and reads columns by name, so their order here is free. A
	 * column read below but missing from this list makes getColumnIndex return -1.
	 */
	private final static String PUSH_QUERY_COLUMNS = "luid, type, notifyMsg, url, urlTitle, fileName, filePkgName, filePkgVersion, fileSavedDir, fileSavedPath, fileCurrSize, fileTotalSize, errorCode, actionTime, createTime";

	private PushStore(Context context) {
		LogUtils.logInfo("PushStore", "PushStore() start");
		dbHelper = LabiDatabaseHelper.getInstance(context);
	}

	/**
	 * The method lock ensures that concurrent first calls build only one store. Contexts passed on
	 * later calls are ignored.
	 */
	public static synchronized PushStore getInstance(Context context) {
		if (instance == null) {
			LogUtils.logInfo("PushStore", "context:" + context);
			instance = new PushStore(context);
		}

		return instance;
	}

	/**
	 * Returns the row id now held by push. Example: a new row 7 gives push the id 7 and returns 7.
	 */
	public synchronized long insert(PushMessage push) {
		ContentValues values = new ContentValues();
		values.put("type", push.getCategory());
		// Null strings are left out of the values, so SQLite fills those columns with their
		// defaults.
		if (push.getLink() != null) {
			values.put("url", push.getLink());
		}
		if (push.getContent() != null) {
			values.put("notifyMsg", push.getContent());
		}
		if (push.getFileName() != null) {
			values.put("fileName", push.getFileName());
		}
		values.put("fileCurrSize", push.getProgress());
		values.put("fileTotalSize", push.getFileSize());

		if (push.getFilePath() != null) {
			values.put("fileSavedPath", push.getFilePath());
		}
		if (push.getFolderPath() != null) {
			values.put("fileSavedDir", push.getFolderPath());
		}
		if (push.getSummary() != null) {
			values.put("filePkgName", push.getSummary());
		}
		if (push.getNote() != null) {
			values.put("filePkgVersion", push.getNote());
		}
		if (push.getLabel() != null) {
			values.put("urlTitle", push.getLabel());
		}
		values.put("errorCode", push.getState());

		values.put("actionTime", push.getCreateTime());
		values.put("createTime", push.getSendTime());
		try {
			synchronized (dbHelper) {
				long id = dbHelper.getWritableDatabase().insert(TABLE_CLOUD_PUSH, null, values);
				// SQLiteDatabase.insert reports a failure as -1 without throwing. In that case
				// push keeps its earlier id, and that earlier id is returned.
				if (id > 0) {
					push.setId(id);
				}
			}
		} catch (Exception e) {
			// a failed insert is reported through an id of -1
			push.setId(-1);
		}
		return push.getId();
	}

	/**
	 * Returns a message built from the first row whose notifyMsg equals msg, or null when no row
	 * matches. The stored type is returned as is, without the resolution that getAll applies.
	 */
	public PushMessage getByNotifyMsg(String msg) {
		PushMessage push = null;
		Cursor cs = null;
		// The cursor is read after this lock is released. Only the query itself runs under the
		// helper lock.
		synchronized (dbHelper) {
			cs = dbHelper.getReadableDatabase().rawQuery(
					"SELECT " + PUSH_QUERY_COLUMNS + " FROM " + TABLE_CLOUD_PUSH + " WHERE notifyMsg = ?",
					new String[] { msg });
		}
		// Only the first row is read. The query has no ORDER BY, so when rows share a message,
		// SQLite decides which one is returned.
		if (cs != null && cs.moveToNext()) {
			push = new PushMessage();
			push.setId(cs.getLong(cs.getColumnIndex("luid")));
			push.setState(cs.getInt(cs.getColumnIndex("errorCode")));
			push.setContent(cs.getString(cs.getColumnIndex("notifyMsg")));
			push.setCategory(cs.getString(cs.getColumnIndex("type")));
			push.setLink(cs.getString(cs.getColumnIndex("url")));
			push.setLabel(cs.getString(cs.getColumnIndex("urlTitle")));
			push.setFileName(cs.getString(cs.getColumnIndex("fileName")));
			push.setSummary(cs.getString(cs.getColumnIndex("filePkgName")));
			push.setNote(cs.getString(cs.getColumnIndex("filePkgVersion")));
			push.setFolderPath(cs.getString(cs.getColumnIndex("fileSavedDir")));
			push.setFilePath(cs.getString(cs.getColumnIndex("fileSavedPath")));
			push.setProgress(cs.getLong(cs.getColumnIndex("fileCurrSize")));
			push.setFileSize(cs.getLong(cs.getColumnIndex("fileTotalSize")));
			push.setCreateTime(cs.getLong(cs.getColumnIndex("actionTime")));
			push.setSendTime(cs.getLong(cs.getColumnIndex("createTime")));
		}
		// The cursor is closed on both the match and no-match paths. An exception while reading
		// the row would leave it open.
		if (cs != null) {
			cs.close();
		}
		return push;
	}

	// All stored pushes keyed by id, newest first.
	public LinkedHashMap getAll() {
		LinkedHashMap<Long, PushMessage> pushs = new LinkedHashMap<Long, PushMessage>();
		Cursor cs = null;
		// The createTime column holds the message's send time, so the newest-first order follows
		// send time, not create time.
		synchronized (dbHelper) {
			cs = dbHelper.getReadableDatabase().rawQuery(
					"SELECT " + PUSH_QUERY_COLUMNS + " FROM " + TABLE_CLOUD_PUSH + " ORDER BY createTime DESC",
					null);
		}
		while (cs != null && cs.moveToNext()) {
			PushMessage push = new PushMessage();
			push.setId(cs.getInt(cs.getColumnIndex("luid")));
			push.setContent(cs.getString(cs.getColumnIndex("notifyMsg")));
			push.setCategory(cs.getString(cs.getColumnIndex("type")));
			push.setLink(cs.getString(cs.getColumnIndex("url")));
			push.setLabel(cs.getString(cs.getColumnIndex("urlTitle")));
			push.setFileName(cs.getString(cs.getColumnIndex("fileName")));
			push.setSummary(cs.getString(cs.getColumnIndex("filePkgName")));
			push.setNote(cs.getString(cs.getColumnIndex("filePkgVersion")));
			push.setFolderPath(cs.getString(cs.getColumnIndex("fileSavedDir")));
			push.setFilePath(cs.getString(cs.getColumnIndex("fileSavedPath")));
			push.setProgress(cs.getLong(cs.getColumnIndex("fileCurrSize")));
			push.setFileSize(cs.getLong(cs.getColumnIndex("fileTotalSize")));
			push.setCreateTime(cs.getLong(cs.getColumnIndex("actionTime")));
			push.setSendTime(cs.getLong(cs.getColumnIndex("createTime")));
			push.setState(cs.getInt(cs.getColumnIndex("errorCode")));
			// The stored type is replaced by what PushOpener.resolvePushType derives from the file
			// name and the stored type. The single-row lookups do not do this.
			push.setCategory(PushOpener.resolvePushType(push.getFileName(), push.getCategory()));
			// The LinkedHashMap keeps the cursor's newest-first order. If two rows had the same
			// luid, the later row would overwrite the earlier one but keep the earlier position.
			pushs.put(push.getId(), push);
		}
		if (cs != null) {
			cs.close();
		}
		return pushs;
	}

	/**
	 * Works the same way as getByNotifyMsg but matches the url column. It returns the first match
	 * or null.
	 */
	public PushMessage getByUrl(String url) {
		PushMessage push = null;
		Cursor cs = null;
		synchronized (dbHelper) {
			cs = dbHelper.getReadableDatabase().rawQuery(
					"SELECT " + PUSH_QUERY_COLUMNS + " FROM " + TABLE_CLOUD_PUSH + " WHERE url = ?",
					new String[] { url });
		}
		if (cs != null && cs.moveToNext()) {
			push = new PushMessage();
			push.setId(cs.getLong(cs.getColumnIndex("luid")));
			push.setState(cs.getInt(cs.getColumnIndex("errorCode")));
			push.setContent(cs.getString(cs.getColumnIndex("notifyMsg")));
			push.setCategory(cs.getString(cs.getColumnIndex("type")));
			push.setLink(cs.getString(cs.getColumnIndex("url")));
			push.setLabel(cs.getString(cs.getColumnIndex("urlTitle")));
			push.setFileName(cs.getString(cs.getColumnIndex("fileName")));
			push.setSummary(cs.getString(cs.getColumnIndex("filePkgName")));
			push.setNote(cs.getString(cs.getColumnIndex("filePkgVersion")));
			push.setFolderPath(cs.getString(cs.getColumnIndex("fileSavedDir")));
			push.setFilePath(cs.getString(cs.getColumnIndex("fileSavedPath")));
			push.setProgress(cs.getLong(cs.getColumnIndex("fileCurrSize")));
			push.setFileSize(cs.getLong(cs.getColumnIndex("fileTotalSize")));
			push.setCreateTime(cs.getLong(cs.getColumnIndex("actionTime")));
			push.setSendTime(cs.getLong(cs.getColumnIndex("createTime")));
		}
		if (cs != null) {
			cs.close();
		}
		return push;
	}

	/**
	 * Overwrites every mapped column of the row whose luid is push's id, nulls included, unlike
	 * insert which leaves null fields out.
	 */
	public synchronized void update(PushMessage push) {
		ContentValues values = new ContentValues();
		values.put("type", push.getCategory());
		values.put("url", push.getLink());
		values.put("notifyMsg", push.getContent());
		values.put("fileName", push.getFileName());
		values.put("fileCurrSize", push.getProgress());
		values.put("fileTotalSize", push.getFileSize());
		values.put("fileSavedPath", push.getFilePath());
		values.put("fileSavedDir", push.getFolderPath());
		values.put("filePkgName", push.getSummary());
		values.put("errorCode", push.getState());

		values.put("actionTime", push.getCreateTime());
		values.put("createTime", push.getSendTime());
		values.put("urlTitle", push.getLabel());
		values.put("filePkgVersion", push.getNote());
		try {
			synchronized (dbHelper) {
				// Only the row whose luid equals push's id is changed. If no row has that id,
				// nothing is written and no error is raised.
				dbHelper.getWritableDatabase().update(TABLE_CLOUD_PUSH, values, "luid=" + push.getId(), null);
			}
		} catch (Exception e) {
			// After a failed update the id is -1, so delete will no longer remove this row
			// through this message.
			push.setId(-1);
		}
	}

	/**
	 * Works the same way as getByNotifyMsg but matches the fileName column. It returns the first
	 * match or null.
	 */
	public PushMessage getByFileName(String filename) {
		PushMessage push = null;
		Cursor cs = null;
		synchronized (dbHelper) {
			cs = dbHelper.getReadableDatabase().rawQuery(
					"SELECT " + PUSH_QUERY_COLUMNS + " FROM " + TABLE_CLOUD_PUSH + " WHERE fileName = ?",
					new String[] { filename });
		}
		if (cs != null && cs.moveToNext()) {
			push = new PushMessage();
			push.setId(cs.getLong(cs.getColumnIndex("luid")));
			push.setState(cs.getInt(cs.getColumnIndex("errorCode")));
			push.setContent(cs.getString(cs.getColumnIndex("notifyMsg")));
			push.setCategory(cs.getString(cs.getColumnIndex("type")));
			push.setLink(cs.getString(cs.getColumnIndex("url")));
			push.setLabel(cs.getString(cs.getColumnIndex("urlTitle")));
			push.setFileName(cs.getString(cs.getColumnIndex("fileName")));
			push.setSummary(cs.getString(cs.getColumnIndex("filePkgName")));
			push.setNote(cs.getString(cs.getColumnIndex("filePkgVersion")));
			push.setFolderPath(cs.getString(cs.getColumnIndex("fileSavedDir")));
			push.setFilePath(cs.getString(cs.getColumnIndex("fileSavedPath")));
			push.setProgress(cs.getLong(cs.getColumnIndex("fileCurrSize")));
			push.setFileSize(cs.getLong(cs.getColumnIndex("fileTotalSize")));
			push.setCreateTime(cs.getLong(cs.getColumnIndex("actionTime")));
			push.setSendTime(cs.getLong(cs.getColumnIndex("createTime")));
		}
		if (cs != null) {
			cs.close();
		}
		return push;
	}

	/**
	 * Does nothing for ids of zero or below. These include the -1 that insert or update sets after
	 * an exception.
	 */
	public synchronized void delete(PushMessage push) {

		if (push.getId() > 0) {
			synchronized (dbHelper) {
				dbHelper.getWritableDatabase().delete(TABLE_CLOUD_PUSH, "luid=" + push.getId(), null);
			}
		}
	}
}
