/*
 * Provides a SQLite database that is seeded on first use from asset pieces joined into the
 * database file. openDatabase checks whether the file exists. If it does not, it lets the helper
 * create an empty file, closes it, overwrites it with the copied bytes and reopens it for writing.
 * queryRaw runs any SQL against this helper's writable database and leaves closing the returned
 * cursor to the caller.
 */
package com.belvinia.labi.android.sync.sms;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SmsDbHelper extends SQLiteOpenHelper {
	private SQLiteDatabase database;
	private final Context context;

	public SmsDbHelper(Context context) {
		super(context, "goodsms.db", null, 1);
		this.context = context;
	}

	private boolean databaseExists() {
		File dbFile = context.getDatabasePath("goodsms.db");
		return dbFile.exists();
	}

	/**
	 * Joins the assets goodsms.db.100, .101 and .102 in that order into the database file,
	 * replacing its contents; the loop stops before 103, so three pieces are read. Both streams
	 * are closed even when a read or write fails.
	 */
	private void copyInitialDatabase() throws IOException {
		final int minIndex = 100;
		final int maxIndex = 103;

		OutputStream output = new FileOutputStream(context.getDatabasePath("goodsms.db"));
		try {
			for (int index = minIndex; index < maxIndex; index++) {
				InputStream input = context.getAssets().open("goodsms." + "db." + index);
				try {
					// Transfer bytes from the inputfile to the outputfile
					byte[] buffer = new byte[1024];
					int length;
					while ((length = input.read(buffer)) > 0) {
						output.write(buffer, 0, length);
					}
					output.flush();
				} finally {
					input.close();
				}
			}
		} finally {
			output.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

	}

	public SQLiteDatabase openDatabase() throws IOException {
		try {
			SmsDbHelper connectionHelper = new SmsDbHelper(context);

			// The empty database is opened and closed first so the database file exists before the
			// copy writes over it.
			if (!connectionHelper.databaseExists()) {
				database = connectionHelper.getWritableDatabase();
				database.close();
				connectionHelper.copyInitialDatabase();
			}

			database = connectionHelper.getWritableDatabase();
		} catch (SQLException sqle) {
			Log.e("log_tag", "Can not open database");
		} catch (IOException e) {
			Log.e("log_tag", "Can not copy initial database");
			// Deleting a partly copied file makes the next call find no database and repeat the
			// copy.
			context.getDatabasePath("goodsms.db").delete();
		}
		return database;
	}

	public Cursor queryRaw(String sql, String[] args) {
		database = this.getWritableDatabase();
		Cursor recordSet = database.rawQuery(sql, args);
		return recordSet;
	}
}
