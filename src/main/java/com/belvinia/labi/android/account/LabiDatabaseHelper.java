/*
 * Creates and migrates one SQLite database, labi.db at schema version 14, holding tables of _luid,
 * _guid and _revision rows together with push, media, transfer and air tables, and backs several
 * of these tables up to JSON files and restores them. SQLiteOpenHelper calls onCreate for a new
 * file and onUpgrade for an older one. onUpgrade first runs the branch for the exact old version,
 * then a chain of cumulative steps that each later version passes through. Backup writes each
 * table as a JSON array into a .sc file in a directory, and restore reads that file back,
 * replacing rows with matching ids inside one transaction per table. Database work in backup,
 * restore and checkUpgrade locks the shared instance, so these calls do not interleave.
 */
package com.belvinia.labi.android.account;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.utility.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one helper is made per process, through getInstance, and the backup, restore and
 * checkUpgrade methods all lock that shared object, so a backup cannot read a table while a
 * restore is rewriting it.
 */
public class LabiDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Set once by getInstance and never cleared. The backup, restore and checkUpgrade methods lock
	 * and use this object rather than this, and leave the database alone while it is null.
	 */
	private static LabiDatabaseHelper instance = null;

	/**
	 * Context from the first getInstance call. onCreate needs it to load the push_welcome string
	 * for the seeded tbl_push row.
	 */
	private Context context = null;
	
	/**
	 * Schema version passed to SQLiteOpenHelper. A stored version below 14 makes onUpgrade run
	 * with the stored value as oldVersion, so raising this number needs both a new step in
	 * onUpgrade and the matching layout in onCreate, or new and upgraded files will differ.
	 */
	private final static int DB_VERSION = 14;

	/**
	 * Private, so getInstance is the only way to build the helper. The database file is not opened
	 * here, only on the first getReadableDatabase or getWritableDatabase call.
	 */
	private LabiDatabaseHelper(Context context) {
		super(context, "labi.db", null, DB_VERSION);
		this.context = context;
	}

	/**
	 * Synchronized on the class, so two threads calling at once cannot build two helpers. Later
	 * calls ignore their context argument and return the first helper.
	 */
	public synchronized static LabiDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new LabiDatabaseHelper(context);
		}
		return instance;
	}

	/**
	 * Returns the column as text, or an empty string when the cursor or the value is null. As a
	 * result, backup files hold "" rather than JSON null, and restore later inserts "" for such
	 * columns.
	 */
	private String getCursorString(Cursor cursor, int column) {
		String result = "";
		if (cursor != null) {
			String temp = cursor.getString(column);
			if (temp != null) {
				result = temp;
			}
		}
		return result;
	}

	/**
	 * Reads a key as a string. It gives an empty string when the object or key is null, or when
	 * getString throws because the key is absent, so every restored value reaches ContentValues as
	 * a non-null String.
	 */
	private String getJsonString(JSONObject json, String key) {
		String result = "";
		try {
			if (json != null && key != null) {
				String temp = json.getString(key);
				if (temp != null) {
					result = temp;
				}
			}
		} catch (JSONException e) {
			// Do not update result.
		}
		return result;
	}

	/**
	 * Builds the version 14 layout directly. tbl_cfg is never created here, because onUpgrade
	 * copies its settings into LaBiSettings and drops it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// tbl_sms, tbl_mms, tbl_cnt, tbl_cgs, tbl_crc, tbl_cal and tbl_sfw all key on _luid.
		// backupSyncData and restoreSyncData read and write exactly these column sets, so a column
		// added here must also be added to both of their table chains to survive a backup.
		db.execSQL("CREATE TABLE IF NOT EXISTS tbl_sms (_luid INTEGER PRIMARY KEY, _guid TEXT,_revision TEXT); ");
		db.execSQL("CREATE TABLE IF NOT EXISTS tbl_mms (_luid INTEGER PRIMARY KEY, _guid TEXT,_revision TEXT); ");
		db.execSQL("CREATE TABLE IF NOT EXISTS tbl_cnt (_luid INTEGER PRIMARY KEY, _guid TEXT, _revision TEXT, _starred TEXT);");

		// tbl_cot is created with showlunar already present. onUpgrade adds that column only to
		// files upgraded from versions 3 to 13.
		db.execSQL("CREATE TABLE IF NOT EXISTS tbl_cot (_luid INTEGER PRIMARY KEY, speeddial TEXT, photosticker TEXT, ringmessage TEXT, blackberrypin TEXT, assistantnum TEXT, birthday TEXT, anniversary TEXT, event TEXT, userone TEXT, usertwo TEXT, userthree TEXT, userfour TEXT, showlunar TEXT, userdefined TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS tbl_cgs (_luid INTEGER PRIMARY KEY, _guid TEXT, _revision TEXT, _cids TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS tbl_crc (_luid INTEGER PRIMARY KEY, _guid TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS tbl_cal (_luid INTEGER PRIMARY KEY, _guid TEXT, _revision TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS tbl_sfw (_luid INTEGER PRIMARY KEY, _guid TEXT);");
     	// luid in tbl_push is autoincrement, so the seeded row below supplies no id, and the
     	// columns it does not name are left null.
     	db.execSQL("CREATE TABLE IF NOT EXISTS tbl_push (luid INTEGER  PRIMARY key autoincrement,type TEXT, notifyMsg TEXT, url TEXT, urlTitle TEXT, fileName TEXT, filePkgName TEXT, filePkgVersion TEXT, fileSavedDir TEXT, fileSavedPath TEXT, fileCurrSize INTEGER, fileTotalSize INTEGER, errorCode INTEGER, actionTime INTEGER, createTime  INTEGER)");
		// Seeds one row with type /labi/push/text, the push_welcome text, 287 as fileTotalSize and
		// the current time as both actionTime and createTime. Only fresh installs get this row,
		// because onUpgrade never inserts into tbl_push.
		db.execSQL("INSERT INTO tbl_push ( type,notifyMsg,fileTotalSize,actionTime,createTime) VALUES (?,?,?,?,?)",
				new Object[] {"/labi/push/text", context.getResources().getString(R.string.push_welcome), 287, System.currentTimeMillis(), System.currentTimeMillis()});
		
     	// datetaken is TEXT here, the same type upgradeMdaTable gives tbl_mda when it rebuilds the
     	// table for upgraded files.
     	db.execSQL("CREATE TABLE IF NOT EXISTS tbl_mda (_luid LONG PRIMARY KEY, _guid TEXT, md5 TEXT, url TEXT, file_path TEXT, datetaken TEXT, is_compress TEXT);");

		// tbl_smt and tbl_air have no primary key, so duplicate rows are possible. For that reason
		// restoreAirData deletes matching air and file_path rows before each insert; without that,
		// every restore would add another copy.
		db.execSQL("CREATE TABLE IF NOT EXISTS tbl_smt (luid LONG, md5 TEXT, number INTEGER, block_size TEXT, start_pos TEXT, end_pos TEXT, status TEXT, file_path TEXT, svr_url TEXT);");
     	db.execSQL("CREATE TABLE IF NOT EXISTS tbl_air (air TEXT, file_type INT, file_path TEXT);");
		
		// Each index is built in its own try, so a failing index leaves the tables and the other
		// indexes in place. These are the same eight indexes createIndexes adds during an upgrade.
		try{
		    db.execSQL("CREATE INDEX IF NOT EXISTS smsGuidIndex ON tbl_sms(_guid)");
		} catch (SQLException e) {
		     // index creation failures are ignored
		}
		
		try{
		    db.execSQL("CREATE INDEX IF NOT EXISTS cntGuidIndex ON tbl_cnt(_guid)");
		} catch (SQLException e) {
		     // index creation failures are ignored
		}
		
		try{
		    db.execSQL("CREATE INDEX IF NOT EXISTS calGuidIndex ON tbl_cal(_guid)");
		} catch (SQLException e) {
			// index creation failures are ignored
		}
		
		try{
		    db.execSQL("CREATE INDEX IF NOT EXISTS crcGuidIndex ON tbl_crc(_guid)");
		} catch (SQLException e) {
			// index creation failures are ignored
		}
		
		try{
		    db.execSQL("CREATE INDEX IF NOT EXISTS cgsGuidIndex ON tbl_cgs(_guid)");
		} catch (SQLException e) {
			// index creation failures are ignored
		}
		
		try{
		    db.execSQL("CREATE INDEX IF NOT EXISTS airIndex ON tbl_air(air)");
		} catch (SQLException e) {
			// index creation failures are ignored
		}
		
		try{
		    db.execSQL("CREATE INDEX IF NOT EXISTS airFileIndex ON tbl_air(file_path)");
		} catch (SQLException e) {
			// index creation failures are ignored
		}
		
		try{
		    db.execSQL("CREATE INDEX IF NOT EXISTS mmsGuidIndex ON tbl_mms(_guid)");
		} catch (SQLException e) {
		     // index creation failures are ignored
		}
	}

	/**
	 * Runs in two stages. The if/else chain picks the one branch for the exact oldVersion and adds
	 * the tbl_cfg columns and tables that version lacked; the independent if blocks after it then
	 * apply every step from that version onward. For oldVersion 5, branch 5 adds importsim through
	 * pushmintimestamp and tbl_air, tbl_cfg is then copied and dropped (<=9), tbl_mms is created
	 * (<=10), indexes are built (<=11), tbl_mda is rebuilt (<=12) and tbl_cot gains showlunar
	 * (3..13). Versions 12 and 13 skip the chain entirely.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 gets the longest list: pushcountlimited, _revision on tbl_sms, all the later
		// tbl_cfg columns, and the tbl_cgs, tbl_cot, tbl_mda and tbl_smt tables. ALTER TABLE ADD
		// throws if the column already exists, and SQLiteOpenHelper runs onUpgrade in a
		// transaction, so such an error rolls the whole upgrade back and leaves the stored version
		// unchanged.
		if(oldVersion == 1) {
			LogUtils.logInfo("onUpgrade", "oldVersion==1");
			db.execSQL("ALTER TABLE tbl_cfg ADD pushcountlimited TEXT ");
			db.execSQL("ALTER TABLE tbl_sms ADD _revision TEXT ");
			db.execSQL("ALTER TABLE tbl_cfg ADD cntgrplastsvr TEXT ");
			db.execSQL("ALTER TABLE tbl_cfg ADD cntgrplastcli TEXT ");
			db.execSQL("ALTER TABLE tbl_cfg ADD cntgmlastsvr TEXT ");
			db.execSQL("ALTER TABLE tbl_cfg ADD cntgmlastcli TEXT ");
			db.execSQL("ALTER TABLE tbl_cfg ADD iscompress INTEGER DEFAULT 1");
			db.execSQL("ALTER TABLE tbl_cfg ADD picstatus TEXT");
			db.execSQL("ALTER TABLE tbl_cfg ADD piclastsvr TEXE");
			db.execSQL("ALTER TABLE tbl_cfg ADD tmpic TEXT");
			db.execSQL("ALTER TABLE tbl_cfg ADD feedbackcontent TEXT");
            db.execSQL("ALTER TABLE tbl_cfg ADD importsim INTEGER");
            db.execSQL("ALTER TABLE tbl_cfg ADD svrversion TEXT");
            db.execSQL("ALTER TABLE tbl_cfg ADD vidstatus INTEGER");
            db.execSQL("ALTER TABLE tbl_cfg ADD photodirectory TEXT ");
	        db.execSQL("ALTER TABLE tbl_cfg ADD pictime TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD showLaBiNotification TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD cntsyncmode TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD controlphone TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD accesstoken TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD controlphonefixedtime TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD opentime TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD closetime TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD encryptpw TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD cpTips TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD dataflowmonth TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD pushmaxtimestamp TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD pushmintimestamp TEXT ");
			db.execSQL("CREATE TABLE IF NOT EXISTS tbl_cgs (_luid INTEGER PRIMARY KEY, _guid TEXT, _revision TEXT, _cids TEXT);");
			db.execSQL("CREATE TABLE IF NOT EXISTS tbl_cot (_luid INTEGER PRIMARY KEY, speeddial TEXT, photosticker TEXT, ringmessage TEXT, blackberrypin TEXT, assistantnum TEXT, birthday TEXT, anniversary TEXT, event TEXT, userone TEXT, usertwo TEXT, userthree TEXT, userfour TEXT, showlunar TEXT, userdefined TEXT);");
	     	// The version 1 to 3 branches create tbl_mda with datetaken LONG. The rebuild at the
	     	// <=12 step later copies it into the TEXT layout.
	     	db.execSQL("CREATE TABLE IF NOT EXISTS tbl_mda (_luid LONG PRIMARY KEY, _guid TEXT, md5 TEXT, url TEXT, file_path TEXT, datetaken LONG, is_compress TEXT);");
			db.execSQL("CREATE TABLE IF NOT EXISTS tbl_smt (luid LONG, md5 TEXT, number INTEGER, block_size LONG, start_pos LONG, end_pos LONG, status TEXT, file_path TEXT, svr_url TEXT);");
		} else if (oldVersion == 2) {
			db.execSQL("ALTER TABLE tbl_cfg ADD cntgrplastsvr TEXT ");
			db.execSQL("ALTER TABLE tbl_cfg ADD cntgrplastcli TEXT ");
			db.execSQL("ALTER TABLE tbl_cfg ADD cntgmlastsvr TEXT ");
			db.execSQL("ALTER TABLE tbl_cfg ADD cntgmlastcli TEXT ");
			db.execSQL("ALTER TABLE tbl_cfg ADD iscompress INTEGER DEFAULT 1");
			db.execSQL("ALTER TABLE tbl_cfg ADD picstatus TEXT");
			db.execSQL("ALTER TABLE tbl_cfg ADD piclastsvr TEXE");
			db.execSQL("ALTER TABLE tbl_cfg ADD tmpic TEXT");
			db.execSQL("ALTER TABLE tbl_cfg ADD feedbackcontent TEXT");
            db.execSQL("ALTER TABLE tbl_cfg ADD importsim INTEGER");
            db.execSQL("ALTER TABLE tbl_cfg ADD svrversion TEXT");
            db.execSQL("ALTER TABLE tbl_cfg ADD vidstatus INTEGER");
            db.execSQL("ALTER TABLE tbl_cfg ADD photodirectory TEXT ");
	        db.execSQL("ALTER TABLE tbl_cfg ADD pictime TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD showLaBiNotification TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD cntsyncmode TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD controlphone TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD accesstoken TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD controlphonefixedtime TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD opentime TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD closetime TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD encryptpw TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD cpTips TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD dataflowmonth TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD pushmaxtimestamp TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD pushmintimestamp TEXT ");
			db.execSQL("CREATE TABLE IF NOT EXISTS tbl_cgs (_luid INTEGER PRIMARY KEY, _guid TEXT, _revision TEXT, _cids TEXT);");
			db.execSQL("CREATE TABLE IF NOT EXISTS tbl_cot (_luid INTEGER PRIMARY KEY, speeddial TEXT, photosticker TEXT, ringmessage TEXT, blackberrypin TEXT, assistantnum TEXT, birthday TEXT, anniversary TEXT, event TEXT, userone TEXT, usertwo TEXT, userthree TEXT, userfour TEXT, showlunar TEXT, userdefined TEXT);");		
	     	db.execSQL("CREATE TABLE IF NOT EXISTS tbl_mda (_luid LONG PRIMARY KEY, _guid TEXT, md5 TEXT, url TEXT, file_path TEXT, datetaken LONG, is_compress TEXT);");
			db.execSQL("CREATE TABLE IF NOT EXISTS tbl_smt (luid LONG, md5 TEXT, number INTEGER, block_size LONG, start_pos LONG, end_pos LONG, status TEXT, file_path TEXT, svr_url TEXT);");
	     	db.execSQL("CREATE TABLE IF NOT EXISTS tbl_air (air TEXT, file_type INT, file_path TEXT);");
		} else if (oldVersion == 3) {
			db.execSQL("ALTER TABLE tbl_cfg ADD iscompress INTEGER DEFAULT 1");
			db.execSQL("ALTER TABLE tbl_cfg ADD picstatus TEXT");
			db.execSQL("ALTER TABLE tbl_cfg ADD piclastsvr TEXE");
			db.execSQL("ALTER TABLE tbl_cfg ADD tmpic TEXT");
			db.execSQL("ALTER TABLE tbl_cfg ADD feedbackcontent TEXT");
            db.execSQL("ALTER TABLE tbl_cfg ADD importsim INTEGER");
            db.execSQL("ALTER TABLE tbl_cfg ADD svrversion TEXT");
            db.execSQL("ALTER TABLE tbl_cfg ADD vidstatus INTEGER");
            db.execSQL("ALTER TABLE tbl_cfg ADD photodirectory TEXT ");
	        db.execSQL("ALTER TABLE tbl_cfg ADD pictime TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD showLaBiNotification TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD cntsyncmode TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD controlphone TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD accesstoken TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD controlphonefixedtime TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD opentime TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD closetime TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD encryptpw TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD cpTips TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD dataflowmonth TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD pushmaxtimestamp TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD pushmintimestamp TEXT ");
	     	db.execSQL("CREATE TABLE IF NOT EXISTS tbl_mda (_luid LONG PRIMARY KEY, _guid TEXT, md5 TEXT, url TEXT, file_path TEXT, datetaken LONG, is_compress TEXT);");
			db.execSQL("CREATE TABLE IF NOT EXISTS tbl_smt (luid LONG, md5 TEXT, number INTEGER, block_size LONG, start_pos LONG, end_pos LONG, status TEXT, file_path TEXT, svr_url TEXT);");
	     	db.execSQL("CREATE TABLE IF NOT EXISTS tbl_air (air TEXT, file_type INT, file_path TEXT);");
		} else if (oldVersion == 4) {
			db.execSQL("ALTER TABLE tbl_cfg ADD feedbackcontent TEXT");
            db.execSQL("ALTER TABLE tbl_cfg ADD importsim INTEGER");
            db.execSQL("ALTER TABLE tbl_cfg ADD svrversion TEXT");
            db.execSQL("ALTER TABLE tbl_cfg ADD showLaBiNotification TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD cntsyncmode TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD controlphone TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD accesstoken TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD controlphonefixedtime TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD opentime TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD closetime TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD encryptpw TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD cpTips TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD dataflowmonth TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD pushmaxtimestamp TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD pushmintimestamp TEXT ");
			db.execSQL("CREATE TABLE IF NOT EXISTS tbl_air (air TEXT, file_type INT, file_path TEXT);");
		} else if (oldVersion == 5) {
            db.execSQL("ALTER TABLE tbl_cfg ADD importsim INTEGER");
            db.execSQL("ALTER TABLE tbl_cfg ADD svrversion INTEGER");
            db.execSQL("ALTER TABLE tbl_cfg ADD showLaBiNotification TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD cntsyncmode TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD controlphone TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD accesstoken TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD controlphonefixedtime TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD opentime TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD closetime TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD encryptpw TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD cpTips TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD dataflowmonth TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD pushmaxtimestamp TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD pushmintimestamp TEXT ");
			db.execSQL("CREATE TABLE IF NOT EXISTS tbl_air (air TEXT, file_type INT, file_path TEXT);");
		} else if (oldVersion == 6) {
            db.execSQL("ALTER TABLE tbl_cfg ADD showLaBiNotification TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD cntsyncmode TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD controlphone TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD accesstoken TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD controlphonefixedtime TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD opentime TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD closetime TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD encryptpw TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD cpTips TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD dataflowmonth TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD pushmaxtimestamp TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD pushmintimestamp TEXT ");
			db.execSQL("CREATE TABLE IF NOT EXISTS tbl_air (air TEXT, file_type INT, file_path TEXT);");
		} else if (oldVersion == 7) {
            db.execSQL("ALTER TABLE tbl_cfg ADD cntsyncmode TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD controlphone TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD accesstoken TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD controlphonefixedtime TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD opentime TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD closetime TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD encryptpw TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD cpTips TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD dataflowmonth TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD pushmaxtimestamp TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD pushmintimestamp TEXT ");
			db.execSQL("CREATE TABLE IF NOT EXISTS tbl_air (air TEXT, file_type INT, file_path TEXT);");
		} else if (oldVersion == 8) {
            db.execSQL("ALTER TABLE tbl_cfg ADD dataflowmonth TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD pushmaxtimestamp TEXT ");
            db.execSQL("ALTER TABLE tbl_cfg ADD pushmintimestamp TEXT ");
			db.execSQL("CREATE TABLE IF NOT EXISTS tbl_air (air TEXT, file_type INT, file_path TEXT);");
		} else if (oldVersion == 9) {
            db.execSQL("ALTER TABLE tbl_air ADD file_type INT ");
		} else if (oldVersion == 10) {
            db.execSQL("ALTER TABLE tbl_air ADD file_type INT ");
		} else if (oldVersion == 11) {
            db.execSQL("ALTER TABLE tbl_air ADD file_type INT ");
		}
		// Versions up to 9 still keep their settings in tbl_cfg. Only the first row is read, and
		// each column is copied only when getColumnIndex finds it, since it returns -1 for a name
		// the table lacks.
		if (oldVersion <= 9) {
			/*
			* Copy the configuration settings from the first row of tbl_cfg into LaBiSettings
			*/
			String tableSettings = "tbl_cfg";
		    // All-null arguments select every column of every row. moveToNext lands on the first
		    // row; an empty table leaves LaBiSettings untouched but still reaches the DROP below.
		    Cursor  cursor  = db.query(tableSettings, null, null, null, null, null, null);
		    int index = 0;
		    String value = null;
		    if (cursor != null && cursor.moveToNext()) {

		            // Text columns are passed on as cursor strings, which may be null. Numeric
		            // columns are read with getLong or getInt and passed as numbers.
		            index = cursor.getColumnIndex("username");
		            if (index >= 0) {
		                value = cursor.getString(index);
		                LaBiSettings.setUsername(value);
		            }

		            index = cursor.getColumnIndex("password");
		            if (index >= 0) {
		                value = cursor.getString(index);
		                LaBiSettings.setPassword(value);
		            }
		            
		            // For versions 1 to 7 this column was only just added by the branch above, so
		            // it holds NULL and the setter receives null.
		            index = cursor.getColumnIndex("accesstoken");
		            if (index >= 0) {
		                value = cursor.getString(index);
		                LaBiSettings.setAccessToken(value);
		            }
		            
		            index = cursor.getColumnIndex("boot");
		            if (index >= 0) {
		                value = cursor.getString(index);
		                LaBiSettings.setBoot(value);
		            }
		            
		            index = cursor.getColumnIndex("callastsvr");
		            if (index >= 0) {
		                long lvalue = cursor.getLong(index);
		                LaBiSettings.setCallLastSvr(lvalue);
		            }
		            
		            index = cursor.getColumnIndex("calstatus");
		            if (index >= 0) {
		                value = cursor.getString(index);
		                LaBiSettings.setCalStatus(value);
		            }
		            
		            index = cursor.getColumnIndex("calendartime");
		            if (index >= 0) {
		                long lvalue = cursor.getLong(index);
		                LaBiSettings.setCalendarTime(lvalue);
		            }
		            
		            index = cursor.getColumnIndex("crclastsvr");
		            if (index >= 0) {
		                long lvalue = cursor.getLong(index);
		                LaBiSettings.setCrcLastSvr(lvalue);
		            }
		            
		            index = cursor.getColumnIndex("crcstatus");
		            if (index >= 0) {
		                value = cursor.getString(index);
		                LaBiSettings.setCrcStatus(value);
		            }
		            
		            index = cursor.getColumnIndex("calltime");
		            if (index >= 0) {
		                long lvalue = cursor.getLong(index);
		                LaBiSettings.setCallTime(lvalue);
		            }
		            
		            index = cursor.getColumnIndex("cntlastsvr");
		            if (index >= 0) {
		                long lvalue = cursor.getLong(index);
		                LaBiSettings.setCntLastSvr(lvalue);
		            }
		            index = cursor.getColumnIndex("cntstatus");
		            if (index >= 0) {
		                value = cursor.getString(index);
		                LaBiSettings.setCntStatus(value);
		            }
		            index = cursor.getColumnIndex("cntsyncmode");
		            if (index >= 0) {
		                value = cursor.getString(index);
		                LaBiSettings.setCntSyncMode(value);
		            }
		            index = cursor.getColumnIndex("contacttime");
		            if (index >= 0) {
		                long lvalue = cursor.getLong(index);
		                LaBiSettings.setContactTime(lvalue);
		            }
		            index = cursor.getColumnIndex("closetime");
		            if (index >= 0) {
		                value = cursor.getString(index);
		                LaBiSettings.setCloseTime(value);
		            }
		            index = cursor.getColumnIndex("opentime");
		            if (index >= 0) {
		                value = cursor.getString(index);
		                LaBiSettings.setOpenTime(value);
		            }
		            index = cursor.getColumnIndex("controlphonefixedtime");
		            if (index >= 0) {
		                value = cursor.getString(index);
		                LaBiSettings.setControlPhoneFixedTime(value);
		            }
		            index = cursor.getColumnIndex("controlphone");
		            if (index >= 0) {
		                value = cursor.getString(index);
		                LaBiSettings.setControlPhone(value);
		            }
		            index = cursor.getColumnIndex("cpTips");
		            if (index >= 0) {
		                value = cursor.getString(index);
		                LaBiSettings.setCpTips(value);
		            }
		            index = cursor.getColumnIndex("dataflow");
		            if (index >= 0) {
		                int lvalue = cursor.getInt(index);
		                LaBiSettings.setDataFlow(lvalue);
		            }
		            index = cursor.getColumnIndex("dataflowmonth");
		            if (index >= 0) {
		                value = cursor.getString(index);
		                LaBiSettings.setDataFlowMonth(value);
		            }
		            index = cursor.getColumnIndex("resource");
		            if (index >= 0) {
		                value = cursor.getString(index);
		                LaBiSettings.setResource(value);
		            }
		            index = cursor.getColumnIndex("feedbackcontent");
		            if (index >= 0) {
		                value = cursor.getString(index);
		                LaBiSettings.setFeedbackContent(value);
		            }
		            index = cursor.getColumnIndex("encryptpw");
		            if (index >= 0) {
		                value = cursor.getString(index);
		                LaBiSettings.setEncryptPw(value);
		            }
		            // iscompress was added with DEFAULT 1 by the version 1 to 3 branches, and
		            // SQLite fills existing rows with that default, so files from those versions
		            // pass 1 here.
		            index = cursor.getColumnIndex("iscompress");
		            if (index >= 0) {
		                int lvalue = cursor.getInt(index);
		                LaBiSettings.setIsCompress(lvalue);
		            }
		            index = cursor.getColumnIndex("piclastsvr");
		            if (index >= 0) {
		                long lvalue = cursor.getLong(index);
		                LaBiSettings.setPicLastSvr(lvalue);
		            }
		            index = cursor.getColumnIndex("picstatus");
		            if (index >= 0) {
		                value = cursor.getString(index);
		                LaBiSettings.setPicStatus(value);
		            }
		            index = cursor.getColumnIndex("pictime");
		            if (index >= 0) {
		                long lvalue = cursor.getLong(index);
		                LaBiSettings.setPicTime(lvalue);
		            }
		            index = cursor.getColumnIndex("pushlastsvr");
		            if (index >= 0) {
		                long lvalue = cursor.getLong(index);
		                LaBiSettings.setPushLastSvr(lvalue);
		            }
		            index = cursor.getColumnIndex("showLaBiNotification");
		            if (index >= 0) {
		                value = cursor.getString(index);
		                LaBiSettings.setShowLaBiNotification(value);
		            }
		            index = cursor.getColumnIndex("smslastsvr");
		            if (index >= 0) {
		                long lvalue = cursor.getLong(index);
		                LaBiSettings.setSmsLastSvr(lvalue);
		            }
		            index = cursor.getColumnIndex("smsstatus");
		            if (index >= 0) {
		                value = cursor.getString(index);
		                LaBiSettings.setSmsStatus(value);
		            }
		            index = cursor.getColumnIndex("smstime");
		            if (index >= 0) {
		                long lvalue = cursor.getLong(index);
		                LaBiSettings.setSmsTime(lvalue);
		            }
		            index = cursor.getColumnIndex("voice");
		            if (index >= 0) {
		                value = cursor.getString(index);
		                LaBiSettings.setVoice(value);
		            }
		            index = cursor.getColumnIndex("tmcal");
		            if (index >= 0) {
		                long lvalue = cursor.getLong(index);
		                LaBiSettings.setTmCal(lvalue);
		            }
		            index = cursor.getColumnIndex("tmcrc");
		            if (index >= 0) {
		                long lvalue = cursor.getLong(index);
		                LaBiSettings.setTmCrc(lvalue);
		            }
		            index = cursor.getColumnIndex("tmcnt");
		            if (index >= 0) {
		                long lvalue = cursor.getLong(index);
		                LaBiSettings.setTmCnt(lvalue);
		            }
		            index = cursor.getColumnIndex("tmcntgm");
		            if (index >= 0) {
		                long lvalue = cursor.getLong(index);
		                LaBiSettings.setTmCntGm(lvalue);
		            }
		            index = cursor.getColumnIndex("tmcntgrp");
		            if (index >= 0) {
		                long lvalue = cursor.getLong(index);
		                LaBiSettings.setTmCntGrp(lvalue);
		            }
		            index = cursor.getColumnIndex("tmpic");
		            if (index >= 0) {
		                long lvalue = cursor.getLong(index);
		                LaBiSettings.setTmPic(lvalue);
		            }
		            index = cursor.getColumnIndex("tmsms");
		            if (index >= 0) {
		                long lvalue = cursor.getLong(index);
		                LaBiSettings.setTmSms(lvalue);
		            }
		            index = cursor.getColumnIndex("cntgmlastsvr");
		            if (index >= 0) {
		                long lvalue = cursor.getLong(index);
		                LaBiSettings.setCntGmLastSvr(lvalue);
		            }
		            index = cursor.getColumnIndex("cntgrplastsvr");
		            if (index >= 0) {
		                long lvalue = cursor.getLong(index);
		                LaBiSettings.setCntGrpLastSvr(lvalue);
		            }
		            // detect is the last setting copied. Any tbl_cfg column not named in this
		            // block is lost when the table is dropped below.
		            index = cursor.getColumnIndex("detect");
		            if (index >= 0) {
		                value = cursor.getString(index);
		                LaBiSettings.setDetect(value);
		            }
		    }
		    // The cursor is closed before DROP TABLE, because SQLite can refuse to drop a table
		    // while a statement reading it is still open on the same connection.
		    if (cursor != null) {
		    	cursor.close();
		    }
		    
		    /*
		     * Drop the tbl_cfg table
		     */
		    db.execSQL("DROP TABLE tbl_cfg");
		}
		// Versions up to 10 lack tbl_mms. Any exception here is swallowed, so the upgrade carries
		// on even if the table cannot be made.
		if (oldVersion <= 10) {
			LogUtils.logInfo("onUpgrade", "Upgrade To Version(11)");
			try{
				db.execSQL("CREATE TABLE IF NOT EXISTS tbl_mms (_luid INTEGER PRIMARY KEY, _guid TEXT,_revision TEXT); ");
				LogUtils.logInfo("onUpgrade", "Create Table tbl_mms");
			} catch (Exception e) {
			}
		}
		// Versions up to 11 get the guid and air indexes. createIndexes uses its oldVersion
		// argument only in its >= 1 checks.
		if (oldVersion <= 11) {
			LogUtils.logInfo("onUpgrade", "Upgrade To Version(12)");
			createIndexes(db, oldVersion);
		}
		// For versions up to 12, tbl_mda is rebuilt into the layout onCreate uses, with datetaken
		// as TEXT.
		if (oldVersion <= 12) {
			LogUtils.logInfo("onUpgrade", "Upgrade To Version(13)");
			upgradeMdaTable(db, oldVersion);
		}
		// Versions 1 and 2 are left out because their branches created tbl_cot with showlunar
		// already, and version 14 files come from onCreate, which has it too.
		if (3 <= oldVersion && 13 >= oldVersion) {
			db.execSQL("ALTER TABLE tbl_cot ADD showlunar TEXT ");
		}
		LogUtils.logInfo("onUpgrade", "Upgrade end");
	}

    /**
     * Every group runs for any oldVersion from 1, so an upgrade gets the same indexes as
     * onCreate. IF NOT EXISTS makes repeats harmless, and each index has its own try so one
     * failure skips only that index.
     */
    private void createIndexes(SQLiteDatabase db, int oldVersion) {
    	// SQLiteOpenHelper calls onUpgrade only for a stored version of at least 1, so each of
    	// these checks passes.
    	if (oldVersion >= 1){
			try{
			    db.execSQL("CREATE INDEX IF NOT EXISTS smsGuidIndex ON tbl_sms(_guid)");
			} catch (SQLException e) {
			     // index creation failures are ignored
			}
			
			try{
			    db.execSQL("CREATE INDEX IF NOT EXISTS cntGuidIndex ON tbl_cnt(_guid)");
			} catch (SQLException e) {
			     // index creation failures are ignored
			}
			
			try{
			    db.execSQL("CREATE INDEX IF NOT EXISTS calGuidIndex ON tbl_cal(_guid)");
			} catch (SQLException e) {
				// index creation failures are ignored
			}
			
			try{
			    db.execSQL("CREATE INDEX IF NOT EXISTS crcGuidIndex ON tbl_crc(_guid)");
			} catch (SQLException e) {
				// index creation failures are ignored
			}
		}
		
		// On a file without tbl_cgs, CREATE INDEX throws and the catch skips just this index.
		if (oldVersion >= 1){
			try{
			    db.execSQL("CREATE INDEX IF NOT EXISTS cgsGuidIndex ON tbl_cgs(_guid)");
			} catch (SQLException e) {
				// index creation failures are ignored
			}
		}
		
		// tbl_air is indexed on air and on file_path, the two columns restoreAirData matches when
		// it deletes.
		if (oldVersion >= 1){
			try{
			    db.execSQL("CREATE INDEX IF NOT EXISTS airIndex ON tbl_air(air)");
			} catch (SQLException e) {
				// index creation failures are ignored
			}
			
			try{
			    db.execSQL("CREATE INDEX IF NOT EXISTS airFileIndex ON tbl_air(file_path)");
			} catch (SQLException e) {
				// index creation failures are ignored
			}
		}
		
		// The <=10 step in onUpgrade runs before createIndexes, so for versions up to 10, tbl_mms
		// has just been created when this index is added.
		if (oldVersion >= 1){
			try{
			    db.execSQL("CREATE INDEX IF NOT EXISTS mmsGuidIndex ON tbl_mms(_guid)");
			} catch (SQLException e) {
			     // index creation failures are ignored
			}
		}	
    }

	/**
	 * Writes one table's rows to bakPath plus a fixed .sc name, as a JSON array of objects with
	 * short keys: l for _luid, g for _guid, r for _revision, and s or c for the fourth column of
	 * tbl_cnt and tbl_cgs. bakPath is joined by plain concatenation, so it must end with a
	 * separator. Example: a tbl_sms row (5, "abc", null) becomes {"l":"5","g":"abc","r":""}.
	 */
	private void backupSyncData(String bakPath, String name) {
    	LogUtils.logInfo("SyncKVdata", "bakSyncKVdata[" + name + "] start");
		JSONArray kvArray = null;
		
		Cursor cursor = null;

		// The shared instance serves both as the lock and as the source of the database. With no
		// instance nothing is written, but the start and finish lines are still logged.
		if (instance != null) {
			synchronized (instance) {
				SQLiteDatabase db = instance.getWritableDatabase();
				String columns = null;
				String bakFileName = null;
				// This chain picks the selected columns, and their order fixes the cursor
				// positions 0 to 3 read below. Names outside the seven known tables return before
				// any query.
				if ("tbl_cnt".equals(name)) {
					columns = "_luid, _guid, _revision, _starred";
				} else if ("tbl_cgs".equals(name)) {
					columns = "_luid, _guid, _revision, _cids";
				} else if ("tbl_sms".equals(name)
						|| ("tbl_mms".equals(name))
						|| "tbl_cal".equals(name)) {
					columns = "_luid, _guid, _revision";
				} else if ("tbl_crc".equals(name)
						|| "tbl_sfw".equals(name)) {
					columns = "_luid, _guid";
				} else {
					return;
				}
				
				// This chain picks the file name. It accepts the same seven names as the first
				// chain, so its else never runs once the first chain has passed.
				if ("tbl_cnt".equals(name)) {
					bakFileName = "cnt.sc";
				} else if ("tbl_cgs".equals(name)) {
					bakFileName = "cgs.sc";
				} else if ("tbl_sms".equals(name)) {
					bakFileName = "sms.sc";
				} else if ("tbl_mms".equals(name)) {
					bakFileName = "mms.sc";
				} else if ("tbl_crc".equals(name)) {
					bakFileName = "crc.sc";
				} else if ("tbl_cal".equals(name)) {
					bakFileName = "cal.sc";
				} else if ("tbl_sfw".equals(name)) {
					bakFileName = "sfw.sc";
				} else {
					return;
				}

				// By this point name has matched one of the seven fixed table names, so only those
				// names are put into this SQL.
				cursor = db.rawQuery("SELECT " + columns + " FROM " + name, null);

				if (cursor != null) {
					while (cursor.moveToNext()) {
						// A row whose JSON building throws is printed and skipped, and the
						// remaining rows are still written.
						try {
							JSONObject item = null;
							if ("tbl_cnt".equals(name)) {
								item = new JSONObject();

								item.put("l", getCursorString(cursor, 0));
								item.put("g", getCursorString(cursor, 1));
								item.put("r", getCursorString(cursor, 2));
								item.put("s", getCursorString(cursor, 3));
							} else if ("tbl_cgs".equals(name)) {
								item = new JSONObject();

								item.put("l", getCursorString(cursor, 0));
								item.put("g", getCursorString(cursor, 1));
								item.put("r", getCursorString(cursor, 2));
								item.put("c", getCursorString(cursor, 3));
							} else if ("tbl_sms".equals(name)
									|| ("tbl_mms".equals(name))
									|| "tbl_cal".equals(name)) {
								item = new JSONObject();

								item.put("l", getCursorString(cursor, 0));
								item.put("g", getCursorString(cursor, 1));
								item.put("r", getCursorString(cursor, 2));
							} else if ("tbl_crc".equals(name)
									|| "tbl_sfw".equals(name)) {
								item = new JSONObject();

								item.put("l", getCursorString(cursor, 0));
								item.put("g", getCursorString(cursor, 1));
							} else {
								continue;
							}

							if (item != null) {
								// kvArray stays null for an empty table. In that case the method
								// only logs, and any older .sc file is left as it was.
								if (kvArray == null) {
									kvArray = new JSONArray();
								}

								kvArray.put(item);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (kvArray != null) {
						try {
							// mkdirs creates the directory along with any missing parents. If that
							// fails, the FileWriter below throws and the IOException is printed.
							File bakPathFile = new File(bakPath);
							if (!bakPathFile.exists()) {
								bakPathFile.mkdirs();
							}

							// An existing file is replaced by an empty one, and FileWriter opens
							// without append, so only this run's array ends up in the file.
							String bakFile = bakPath + bakFileName;
							File file = new File(bakFile);
							if (file.exists()) {
								file.delete();
								file.createNewFile();
							}
							
							LogUtils.logInfo("SyncKVdata", "bakSyncKVdata[" + name + "]: bakFile is "+bakFile);

							// The finally closes the writer even when write or flush throws. That
							// IOException is then caught below and only printed.
							BufferedWriter fos = null;
							fos = new BufferedWriter(new FileWriter(bakFile));

							if (fos != null) {
								try {
								String str = kvArray.toString();
								if (str != null) {
									fos.write(str);
								}
								
								fos.flush();
								} finally {
									fos.close();
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						LogUtils.logInfo("SyncKVdata", "bakSyncKVdata[" + name + "]: kvData is NULL");
					}

					cursor.close();
				}
			}
		}

		LogUtils.logInfo("SyncKVdata", "bakSyncKVdata[" + name + "] finished");
	}
    
	/**
	 * Rebuilds tbl_mda through a temporary table with the layout
	 * (_luid LONG PRIMARY KEY, _guid TEXT, md5 TEXT, url TEXT,
	 * file_path TEXT, datetaken TEXT, is_compress TEXT).
	 * Failures are ignored.
	 * 
	 * @param db
	 *            database to alter
	 * @param oldVersion
	 *            version being upgraded from
	 */
	private void upgradeMdaTable(SQLiteDatabase db, int oldVersion) {
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS tbl_mda_temp (_luid LONG PRIMARY KEY, _guid TEXT, md5 TEXT, url TEXT, file_path TEXT, datetaken TEXT, is_compress TEXT);");
			// SELECT * copies by column position, so tbl_mda must have exactly these seven columns
			// in this order. The TEXT affinity of the new datetaken column turns LONG values into
			// text as they are inserted.
			db.execSQL("INSERT INTO tbl_mda_temp SELECT * FROM tbl_mda");
			// The old table is dropped only after the copy succeeds. If the copy throws, the catch
			// leaves tbl_mda as it was, with tbl_mda_temp also present.
			db.execSQL("DROP TABLE tbl_mda");
			// The rename gives the new table the old name, so later queries on tbl_mda see the
			// rebuilt table.
			db.execSQL("ALTER TABLE tbl_mda_temp RENAME TO tbl_mda");
		} catch (SQLException e) {
		}
	}

	/**
	 * Opening the writable database is what makes SQLiteOpenHelper run onCreate or onUpgrade.
	 * Calling this therefore performs any pending migration under the same lock as backup and
	 * restore; the returned database is not kept.
	 */
	public void checkUpgrade() {
		LogUtils.logInfo("checkUpgrade", "Check Upgrade Start");
		if (instance != null) {
			synchronized (instance) {
				instance.getWritableDatabase();
			}
		}
        LogUtils.logInfo("checkUpgrade", "Check Upgrade Finish");
	}
	
	/*
	 * Backs up the air rows (air, file_type, file_path) to air.sc.
	 */
	private void backupAirData(String bakPath, String name) {
		// Unlike backupSyncData, this method checks name against no list and always writes to
		// air.sc, so any table with air, file_type and file_path columns can be passed.
		LogUtils.logInfo("bakAirKVdata", "bakAirKVdata[" + name + "] start");
		JSONArray kvArray = null;

		Cursor cursor = null;

		if (instance != null) {

			synchronized (instance) {
				SQLiteDatabase db = instance.getWritableDatabase();

				cursor = db.rawQuery("SELECT air, file_type, file_path FROM " + name, null);

				if (cursor != null) {
					while (cursor.moveToNext()) {
						try {
							// file_type is read as text, so an INT 2 is stored as "2". For
							// example, the row ("x", 2, "/p") becomes {"a":"x","t":"2","f":"/p"}.
							JSONObject item = new JSONObject();
							item.put("a", getCursorString(cursor, 0));
							item.put("t", getCursorString(cursor, 1));
							item.put("f", getCursorString(cursor, 2));
							if (kvArray == null) {
								kvArray = new JSONArray();
							}

							kvArray.put(item);

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// As in backupSyncData, an empty table writes nothing and leaves any older
					// air.sc untouched.
					if (kvArray != null) {
						try {
							File bakPathFile = new File(bakPath);
							if (!bakPathFile.exists()) {
								bakPathFile.mkdirs();
							}

							String bakFile = bakPath + "air.sc";
							File file = new File(bakFile);
							if (file.exists()) {
								file.delete();
								file.createNewFile();
							}
							
							LogUtils.logInfo("SyncKVdata", "bakAirKVdata[" + name + "]: bakFile is "+bakFile);

							BufferedWriter fos = null;
							fos = new BufferedWriter(new FileWriter(bakFile));
							if (fos != null) {
								try {
								String str = kvArray.toString();
								if (str != null) {
									fos.write(str);
								}
								
								fos.flush();
								} finally {
									fos.close();
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						LogUtils.logInfo("SyncKVdata", "bakAirKVdata[" + name + "]: kvData is NULL");
					}
					cursor.close();
				}
			}
		}

		LogUtils.logInfo("SyncKVdata", "bakAirKVdata[" + name + "] finished");
	}

    /**
     * Backs up six key tables and tbl_air into one directory, one call after another. Each call
     * takes the lock on its own, so other database work may run between tables. tbl_sfw, which
     * backupSyncData also accepts, is not among them.
     */
    public void backupAll(String bakPath) {
    	LogUtils.logInfo("SyncKVdata", "bakAllSyncKVdata start: dir = "+bakPath);
        backupSyncData(bakPath, "tbl_cnt");
        backupSyncData(bakPath, "tbl_cgs");
    	backupSyncData(bakPath, "tbl_sms");
    	backupSyncData(bakPath, "tbl_crc");
    	backupSyncData(bakPath, "tbl_cal");
    	backupSyncData(bakPath, "tbl_mms");
        backupAirData(bakPath, "tbl_air");
        LogUtils.logInfo("SyncKVdata", "bakAllSyncKVdata start");
    }

    
	/**
	 * Reads all of dir plus air.sc, parses it as the JSON array backupAirData writes, and inserts
	 * each entry into the named table inside one transaction. A missing file, a read error or an
	 * empty file returns before the database is touched.
	 */
	private void restoreAirData(String dir,String name) {

		LogUtils.logInfo("SyncKVdata", "resAirKVdata[" + name + "] start: dir = "+dir);

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(dir + "air.sc"));
		} catch (FileNotFoundException e) {
			LogUtils.logInfo("SyncKVdata", "resAirKVdata[" + name + "]: file["+ dir + "air.sc" +"] is not exist");
			return;
		}

		String str = "";

		// Reads 1024 chars at a time and appends them. read returns -1 at end of file, which ends
		// the loop.
		char[] buff = new char[1024];
		int length = 0;

		try {
			while ((length = reader.read(buff)) > 0) {
				str = str + new String(buff, 0, length);
			}
			reader.close();
		} catch (IOException e) {
			return;
		}

		if (str.equals("")) {
			LogUtils.logInfo("SyncKVdata", "resAirKVdata[" + name + "]: file["+ dir + "air.sc" +"] content is NULL");
			return;
		}

		JSONArray kvArray = null;
		List<ContentValues> cvsList = null;

		// If parsing stops partway, the entries already turned into ContentValues are kept and
		// still restored. cvsList is null only when no entry was parsed.
		try {
			LogUtils.logInfo("SyncKVdata", "resAirKVdata[" + name + "]: str = ["+ str+ "]");
			kvArray = new JSONArray(str);

			int len = kvArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject item = kvArray.getJSONObject(i);
				ContentValues cv = new ContentValues();

				// Each value is a String from getJsonString, and a missing key becomes "".
				// file_type therefore reaches the INT column as text, and SQLite's integer
				// affinity converts numeric text such as "2" into an integer.
				cv.put("air", getJsonString(item, "a"));
				cv.put("file_type", getJsonString(item, "t"));
				cv.put("file_path", getJsonString(item, "f"));

				if (cvsList == null) {
					cvsList = new ArrayList<ContentValues>();
				}

				cvsList.add(cv);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cvsList == null) {
			LogUtils.logInfo("SyncKVdata", "resAirKVdata[" + name + "]: file["+ dir + "air.sc" +"] content is not correct");
			return;
		}

		if (instance != null) {

			synchronized (instance) {

				SQLiteDatabase db = instance.getWritableDatabase();

				if (db != null) {
					
					// One transaction covers all entries: an exception rolls back every delete and
					// insert made so far, while an insert that only returns -1 is logged and the
					// loop goes on.
					db.beginTransaction();
					try {


						for (int i = 0; i < cvsList.size(); i++) {
							
							ContentValues cv = cvsList.get(i);
							String air = cv.getAsString("air");
							String file = cv.getAsString("file_path");
							
							// Existing rows are removed only when both air and file_path are
							// non-empty. An entry missing either is inserted next to whatever rows
							// are already there.
							if ((!TextUtils.isEmpty(air)) && (!TextUtils.isEmpty(file))) {
								db.delete(name, "air=? AND file_path=?", new String[] {air, file});

								LogUtils.logInfo("resAirKVdata", "Delete record with jid = " + air + " file = " + file);

							}
							
							// insert reports failure by returning -1 rather than throwing, so a
							// failed row is only logged and the next entry is tried.
							if (db.insert(name, null, cvsList.get(i)) != -1) {
								LogUtils.logInfo("SyncKVdata", "resAirKVdata[" + name + "] succeed");
							} else {
								LogUtils.logInfo("SyncKVdata", "resAirKVdata[" + name + "] failed");
							}
						}
				        db.setTransactionSuccessful();
				    }
					finally  {
				        db.endTransaction();
				    }
				    
				}

			}
		}

		LogUtils.logInfo("SyncKVdata", "resAirKVdata[" + name + "] finished");
	}
	
	/**
	 * Counterpart of backupSyncData. It maps the table to its .sc file, reads the file, turns each
	 * JSON object back into that table's columns, then replaces rows inside one transaction. An
	 * unknown name returns right after the start line is logged.
	 */
	private void restoreSyncData(String dir, String name) {
		LogUtils.logInfo("SyncKVdata", "resSyncKVdata[" + name + "] start: dir = "+dir);
		String fileName = null;
		if ("tbl_cnt".equals(name)) {
			fileName = "cnt.sc";
		} else if ("tbl_cgs".equals(name)) {
			fileName = "cgs.sc";
		} else if ("tbl_sms".equals(name)) {
			fileName = "sms.sc";
		} else if ("tbl_mms".equals(name)) {
			fileName = "mms.sc";
		} else if ("tbl_crc".equals(name)) {
			fileName = "crc.sc";
		} else if ("tbl_cal".equals(name)) {
			fileName = "cal.sc";
		} else if ("tbl_sfw".equals(name)) {
			fileName = "sfw.sc";
		} else {
			return;
		}

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(dir + fileName));
		} catch (FileNotFoundException e) {
			LogUtils.logInfo("SyncKVdata", "resSyncKVdata[" + name + "]: file["+ dir + fileName +"] is not exist");
			return;
		}
		
		String str = "";
		
   	    // Same chunked read as restoreAirData. An IOException ends the restore with nothing
   	    // written.
   	    char[] buff = new char[1024];
   	    int    length = 0;
   
   	    try
   	    {
   	        while ((length = reader.read(buff)) > 0)
   	        {
   	     	   str = str + new String(buff, 0, length);
   	        }
			reader.close();
   	    }
   	    catch (IOException e)
   	    {
   	    	return;
   	    }
   	    
		if (str.equals("")) {
			LogUtils.logInfo("SyncKVdata", "resSyncKVdata[" + name + "]: file["+ dir + fileName +"] content is NULL");
			return;
		}
		
		JSONArray     kvArray = null;
		ContentValues cv;
		List<ContentValues> cvsList = null;

		try {
			LogUtils.logInfo("SyncKVdata", "resSyncKVdata[" + name + "]: str = ["+ str+ "]");
	        kvArray = new JSONArray(str);
	        int len = kvArray.length();
	        for (int i = 0; i < len; i++) {
	            final JSONObject item = kvArray.getJSONObject(i);
	            // cv is reset for every entry. It stays null only for a name outside the known
	            // tables, which the file-name check above has already ruled out.
	            cv = null;
	            if ("tbl_cnt".equals(name)) {
	            	cv = new ContentValues();
	            	// l, g and r map back to _luid, _guid and _revision. For example, a tbl_sms
	            	// entry {"l":"5","g":"abc","r":""} gives _luid "5", _guid "abc" and _revision
	            	// "".
	            	cv.put("_luid", getJsonString(item, "l"));
	            	cv.put("_guid", getJsonString(item, "g"));
	            	cv.put("_revision", getJsonString(item, "r"));
	            	cv.put("_starred", getJsonString(item, "s"));
	            } else if ("tbl_cgs".equals(name)) {
	            	cv = new ContentValues();
	            	cv.put("_luid", getJsonString(item, "l"));
	            	cv.put("_guid", getJsonString(item, "g"));
	            	cv.put("_revision", getJsonString(item, "r"));
	            	cv.put("_cids", getJsonString(item, "c"));
	            } else if ("tbl_sms".equals(name)
	            		|| "tbl_mms".equals(name)
	            		|| "tbl_cal".equals(name)) {
	            	cv = new ContentValues();
	            	cv.put("_luid", getJsonString(item, "l"));
	            	cv.put("_guid", getJsonString(item, "g"));
	            	cv.put("_revision", getJsonString(item, "r"));
	            } else if ("tbl_crc".equals(name)
	            		   || "tbl_sfw".equals(name)){
	            	cv = new ContentValues();
	            	cv.put("_luid", getJsonString(item, "l"));
	            	cv.put("_guid", getJsonString(item, "g"));
	            }
	            
	            if (cv != null) {
	            	if (cvsList == null) {
	            		cvsList = new ArrayList<ContentValues>();
	            	}
	            	
	            	cvsList.add(cv);
	            }
	        }
	    } catch (JSONException e) {
	        e.printStackTrace();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }

	    // A file that parsed to no usable entries leaves the table as it was.
	    if (cvsList == null) {
			LogUtils.logInfo("SyncKVdata", "resSyncKVdata[" + name + "]: file["+ dir + fileName +"] content is not correct");
	    	return;
	    }
	    
	    if (instance != null) {
	    	
	    	synchronized (instance) {
	
			    SQLiteDatabase db = instance.getWritableDatabase();
			    if (db != null) {
			    	// Each entry first deletes any row with the same _luid and any row with the
			    	// same _guid, then inserts itself, so a restore replaces matching rows instead
			    	// of duplicating them. Example: a table holding (5, "old") and (9, "abc") and
			    	// the entry {l:"5", g:"abc"} ends with the single row (5, "abc"). An empty
			    	// luid or guid skips that delete.
			    	db.beginTransaction();
			    	try {
				    	String luid = null;
				    	String guid = null;
			    		for (int i = 0; i < cvsList.size(); i++) {
				    	    ContentValues _cv = cvsList.get(i);
				    	    
				    	    luid = _cv.getAsString("_luid");
				    	    if (!TextUtils.isEmpty(luid)) {
				    	    	db.delete(name, "_luid=?", new String[] {luid});
				    	    }
				    	    
				    	    guid = _cv.getAsString("_guid");
				    	    if (!TextUtils.isEmpty(guid)) {
				    	    	db.delete(name, "_guid=?", new String[] {guid});
				    	    }
				    	    
		        		    // insert reports failure by returning -1 rather than throwing, and the
		        		    // result is not read here, so the loop continues and the transaction
		        		    // still commits the other entries.
		        		    db.insert(name, null, cvsList.get(i));
			    		}
				        db.setTransactionSuccessful();
				    }
					finally  {
				        db.endTransaction();
				    }
			    }
	    	}
	    }

        LogUtils.logInfo("SyncKVdata", "resSyncKVdata[" + name + "] finished");
    }
    
    /**
     * Restores in the same table order backupAll writes, each table under its own lock and
     * transaction. A missing or unreadable file for one table therefore leaves the tables before
     * and after it restored. The elapsed time is logged in milliseconds.
     */
    public void restoreAll(String dir) {
    	LogUtils.logInfo("SyncKVdata", "resAllSyncKVdata start");
        long startTime = System.currentTimeMillis();
        restoreSyncData(dir, "tbl_cnt");
    	restoreSyncData(dir, "tbl_cgs");
        restoreSyncData(dir, "tbl_sms");
        restoreSyncData(dir, "tbl_crc");
        restoreSyncData(dir, "tbl_cal");
        restoreSyncData(dir, "tbl_mms");
    	restoreAirData(dir, "tbl_air");
        long endTime = System.currentTimeMillis();
        LogUtils.logInfo("SyncKVdata", "resAllSyncKVdata finished, time consumed: " + (endTime - startTime) + "ms");
    }
}
