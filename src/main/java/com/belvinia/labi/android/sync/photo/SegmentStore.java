/*
 * Stores upload segments in the tbl_smt table through a shared database helper. A single instance
 * comes from getInstance. saveSegment writes one row per luid and segment number, querySegments
 * reads every row for a luid back into SegmentEntity objects, and deleteSegments removes them.
 * Database calls run while holding a lock on the helper, and close releases it and clears the
 * instance.
 */
package com.belvinia.labi.android.sync.photo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvinia.labi.android.account.LabiDatabaseHelper;
import com.belvinia.labi.android.utility.LogUtils;

import java.util.ArrayList;

public class SegmentStore {
	private static SegmentStore instance = null;
	private LabiDatabaseHelper dbHelper = null;

	private SegmentStore(Context ctx) {
		dbHelper = LabiDatabaseHelper.getInstance(ctx);
	}

	/**
	 * The context passed on the first call decides the helper; later calls ignore their argument
	 * until close resets the instance.
	 */
	public static synchronized SegmentStore getInstance(Context ctx) {
		if (instance == null) {
			instance = new SegmentStore(ctx);
		}
		return instance;
	}

	public synchronized long saveSegment(SegmentEntity sit) {
		ContentValues values = new ContentValues();
		long ret = -1;
		long luid = sit.getLuid();
		// A luid of 0 is rejected with -1 and nothing is written; otherwise the luid itself is
		// returned.
		if (0 == luid) {
			return ret;
		}
		values.put("luid", luid);
		String md5 = sit.getFileName();
		values.put("md5", null == md5 ? "" : md5);
		String filePath = sit.getFilePath();
		values.put("file_path", null == filePath ? "" : filePath); 
		SegmentStatus status = sit.getStatus();
		// Status is saved as the text succeed only for SegmentStatus.SUCCEED; null or any other
		// status becomes fail.
		values.put("status", (null != status && status.equals(SegmentStatus.SUCCEED) ? "succeed" : "fail"));
		long blockSize = sit.getBlockSize();
		values.put("block_size", (0 == blockSize ? 0 : blockSize));
		int number = sit.getNumber();
		values.put("number", (0 == number ? 0 : number));
		long startPos = sit.getStartPos();
		values.put("start_pos", (0 == startPos ? 0 : startPos));
		long endPos = sit.getEndPos();
		values.put("end_pos", (0 == endPos ? 0 : endPos));
		String svrUrl = sit.getSvrUrl();
		values.put("svr_url", (null == svrUrl ? "" : svrUrl));
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db != null) {
				// Delete and insert share one transaction, so saving segment 3 of luid 42 twice
				// leaves only the second row. If either call throws, endTransaction runs without
				// success being set and both steps roll back.
				db.beginTransaction();
				try {
					db.delete("tbl_smt",
							   "luid='" + sit.getLuid() + "' AND number='" + sit.getNumber() + "'", null);
					db.insert("tbl_smt", null,
							values);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
		}
		return luid;
	}

	public ArrayList querySegments(String luid) {
		String PROJECTION[] = { "luid", // 0
				"md5", // 1
				"number", // 2
				"start_pos", // 3
				"end_pos", // 4
				"status", // 5
				"svr_url", // 6
				"file_path", // 7
				"block_size"
		};
		String sWhere = "";
		if (luid != null) {
			sWhere += "luid=?";
		} else {
			return null;
		}
		Cursor c = null;
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sqlStr = null;
			sqlStr = "SELECT " + PROJECTION[0] + ", " + PROJECTION[1] + ", "
					+ PROJECTION[2] + ", " + PROJECTION[3] + ", "
					+ PROJECTION[4] + ", " + PROJECTION[5] + ", "
					+ PROJECTION[6] + ", " + PROJECTION[7] + ", "
					+ PROJECTION[8]

					+ " FROM " + "tbl_smt"
					+ " WHERE " + sWhere;
			c = db.rawQuery(sqlStr, new String[] { luid });
		}
		ArrayList list = null;
		// The list is created on the first row, so a luid with no rows gives null, just as a null
		// luid does, rather than an empty list.
		while (c != null && c.moveToNext()) {
			if (list == null) {
				list = new ArrayList();
			}
			SegmentEntity sit = new SegmentEntity();
			long luid2 = c.getLong(c.getColumnIndex("luid"));
			sit.setLuid((0 == luid2 ? 0 : luid2));
			String filePath = c.getString(c.getColumnIndex("file_path"));
			sit.setFilePath(null == filePath ? "" : filePath);
			String md5 = c.getString(c.getColumnIndex("md5"));
			sit.setFileName(null == md5 ? "" : md5);
			long blockSize = c.getLong(c.getColumnIndex("block_size"));
			sit.setBlockSize(0 == blockSize ? 0 : blockSize);
			String status = c.getString(c.getColumnIndex("status"));
			// Any stored status other than succeed reads back as FAIL.
			sit.setStatus(status.equals("succeed") ? SegmentStatus.SUCCEED : SegmentStatus.FAIL);
			int number = c.getInt(c.getColumnIndex("number"));
			sit.setNumber((0 == number ? 0 : number));
			long startPos = c.getLong(c.getColumnIndex("start_pos"));
			sit.setStartPos((0 == startPos ? 0 : startPos));
			long endPos = c.getLong(c.getColumnIndex("end_pos"));
			sit.setEndPos((0 == endPos ? 0 : endPos));
			String svrUrl = c.getString(c.getColumnIndex("svr_url"));
			sit.setSvrUrl((null == svrUrl ? "" : svrUrl));
			list.add(sit);
		}
		if (c != null) {
			c.close();
		}
		return list;
	}

	public void close() {
		if (dbHelper != null) {
			synchronized (dbHelper) {
				if (dbHelper != null) {
					dbHelper.close();
				}
				dbHelper = null;
			}
		}
		// Clearing instance makes the next getInstance build a new store, which calls
		// LabiDatabaseHelper.getInstance again.
		instance = null;
	}

	public int deleteSegments(String luid) {
		int iDel = -1;
		synchronized (dbHelper) {
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				iDel = db.delete("tbl_smt",
						"luid=?", new String[] { String.valueOf(luid) });
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.logError("SegmentStore", e.toString());
			}
		}
		// Returns the number of rows deleted, or -1 when the delete threw.
		return iDel;
	}
}
