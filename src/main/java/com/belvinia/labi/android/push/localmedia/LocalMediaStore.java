/*
 * Finds media files on shared storage that have not yet been recorded for a given air key, and
 * keeps the record of those files in the tbl_air table. Each getNew* method first calls
 * getUploadedPaths, which reads that key's tbl_air rows through queryRecords into a set of paths.
 * It then queries the platform MediaStore for images, videos or audio under camera, picture, video
 * or sound folders and turns each unrecorded row into a MediaItem. saveRecord adds a row so later
 * scans skip that path, and removeRecord or deleteRecords drop rows so their files are listed
 * again.
 */
package com.belvinia.labi.android.push.localmedia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.belvinia.labi.android.account.LabiDatabaseHelper;
import com.belvinia.labi.android.sync.photo.Md5Util;
import com.belvinia.labi.android.utility.DeviceUtils;
import com.belvinia.labi.android.utility.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalMediaStore {
	/**
	 * Held for the whole life of the singleton and used for every ContentResolver query.
	 */
	private Context context = null;
	/**
	 * Shared database helper, also used as the lock around the reads and writes of tbl_air.
	 */
	private LabiDatabaseHelper dbHelper = null;
	private static LocalMediaStore instance = null;

	private LocalMediaStore(Context context){
		this.context = context;
		this.dbHelper = LabiDatabaseHelper.getInstance(context);
	}
	
	/**
	 * Only the first call's context is kept; later calls return the same instance and ignore their
	 * argument.
	 */
	public static LocalMediaStore getInstance(Context context){
		if(instance == null)
			instance = new LocalMediaStore(context);
		return instance;
	}
	
	/**
	 * Stores one row linking the air key to the item's path, with the value from getWidth in
	 * file_type (1 for photos, 4 for videos and audio as set below); returns the row id from
	 * insert.
	 */
	public long saveRecord(String air, MediaItem photo){
		ContentValues value = new ContentValues();
		value.put("air", air);
		value.put("file_path", photo.getPath());
		value.put("file_type", photo.getWidth());
		synchronized (dbHelper) {
			long id = dbHelper.getWritableDatabase().insert("tbl_air", null, value);
			return id;
		}
	}
	
	/**
	 * 查询已传输过的文件路径
	 */
	HashMap getUploadedPaths(String air){
		// Returns null when the cursor is null or no row has a non-null path. Otherwise every key
		// is a recorded path and every value is 1, so callers test only whether a key is present.
		Cursor cursor = queryRecords(air);
		if(cursor == null){
			return null;
		}
		HashMap list = null;
		int paths = cursor.getColumnIndexOrThrow("file_path");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String path = cursor.getString(paths);
			if(path != null){
				if(list == null){
					list = new HashMap(100);
				}
				LogUtils.logInfo("LocalMediaStore", "put");
				list.put(path, 1);
				LogUtils.logInfo("LocalMediaStore", "file = ["+path+"], has beed uploaded");
			}
			LogUtils.logInfo("LocalMediaStore", "moveToNext");
			cursor.moveToNext();
		}
		// queryRecords leaves the cursor open, so it has to be closed here.
		cursor.close();
		return list;
	}
	
	public synchronized void removeRecord(String air, int type){
		synchronized (dbHelper) {
			dbHelper.getWritableDatabase().delete("tbl_air", "air=? AND file_type = " + type, new String[]{String.valueOf(air)});
		}
	}
	
	/**
	 * 获取相册的照片
	 */
	public List getNewPhotos(String air) {
		// Stays null until the first new photo is found, so callers get null rather than an empty
		// list when nothing is new.
		List newPhotoList = null;
		HashMap filelist = getUploadedPaths(air);
		String exsitUrl = DeviceUtils.getExternalStoragePath();
		// Matches fixed sdcard and mnt/external layouts; the device's own external storage path is
		// appended below only when it is known.
		String path = "_data LIKE  '%/sdcard/DCIM/%' OR _data LIKE  '%/sdcard/Pictures/%' OR _data LIKE  '%/sdcard/Images/%' OR _data LIKE  '%/sdcard/Camera/%' OR _data LIKE  '%mnt/external%/DCIM/%' OR _data LIKE  '%mnt/external%/Pictures/%' OR _data LIKE  '%mnt/external%/Images/%' OR _data LIKE  '%mnt/external%/Camera/%'";
		if(!TextUtils.isEmpty(exsitUrl)){
			path = path  + " OR _data LIKE '" + exsitUrl + "/DCIM/%' OR _data LIKE '" + exsitUrl + "/Pictures/%' OR _data LIKE '" + exsitUrl + "/Images/%' OR _data LIKE '" + exsitUrl + "/Camera/%'";
		}
		// Sorted by _id so new photos come back in the order the MediaStore added them.
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, path,
				null, "_id ASC");
		if(cursor == null){
			return null;
		}
		int paths = cursor.getColumnIndexOrThrow("_data");
		int displayNames = cursor.getColumnIndexOrThrow("_display_name");
		int dateTokens = cursor.getColumnIndexOrThrow("datetaken");
		int dateAdds = cursor.getColumnIndexOrThrow("date_added");
		int dateModifies = cursor.getColumnIndexOrThrow("date_modified");
		int latitudes = cursor.getColumnIndexOrThrow("latitude");
		int longitudes = cursor.getColumnIndexOrThrow("longitude");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String file = cursor.getString(paths);
			if (file != null) {
				// A null map means nothing is recorded for this key, so every photo is new.
				if(filelist == null || filelist.get(file) == null){
		        	MediaItem photo = new MediaItem();
		        	String photoPath = cursor.getString(paths);
		        	photo.setPath(photoPath);
		        	// 1 marks the item as a photo; saveRecord writes this value into file_type.
		        	photo.setWidth(1);
		        	photo.setTitle(cursor.getString(displayNames));
		        	String dateToken = cursor.getString(dateTokens);
		        	String dateModify = cursor.getString(dateModifies);
		        	// datetaken 为毫秒，其余为秒，补齐后统一转换为秒
		        	if(TextUtils.isEmpty(dateToken) && !TextUtils.isEmpty(dateModify)){
		    			LogUtils.logError("LocalMediaStore", "datetoken is null, replaced by datemodify");
		    			dateToken = dateModify + "000";
		    		}
		        	else if(TextUtils.isEmpty(dateToken) && TextUtils.isEmpty(dateModify)) {
		    			LogUtils.logError("LocalMediaStore", "datetoken is null, replaced by dateadd");
		    			dateToken = cursor.getString(dateAdds) + "000";
		    		}
		        	// If parsing fails the stack trace is printed and the date keeps its
		        	// unconverted string.
		        	if(!TextUtils.isEmpty(dateToken))
		        		try {
		        			dateToken = String.valueOf(Long.parseLong(dateToken) / 1000);
		                } catch (Exception e) {
		                	e.printStackTrace();
		                }
		        	photo.setDate(dateToken);
		        	photo.setLatitude(cursor.getString(latitudes));
		        	photo.setLongitude(cursor.getString(longitudes));
		            if(!TextUtils.isEmpty(photoPath)){
						File photoFile = new File(photoPath);
						// The MD5 is computed only when the file exists on disk; otherwise it is
						// left unset.
						if(photoFile.exists())
							photo.setMd5(Md5Util.md5OfFile(photoFile));
					}
		            if(newPhotoList == null){
		            	newPhotoList = new ArrayList();
		            }
		            newPhotoList.add(photo);
		            LogUtils.logInfo("LocalMediaStore", "file = ["+photo.getPath()+"], add to newPhotoList");
		        	
		        }
			}
			cursor.moveToNext();
		}
		cursor.close();
		return newPhotoList;
	}
	
	/**
	 * Works like getNewPhotos for the video collection, and also adds a duration and a thumbnail
	 * path.
	 */
	public List getNewVideos(String air) {
		List newVideoList = null;
		HashMap fileList = getUploadedPaths(air);
		String exsitUrl = DeviceUtils.getExternalStoragePath();
		String path = "_data LIKE  '%/sdcard/DCIM/%' OR _data LIKE  '%/sdcard/Camera/%' OR _data LIKE  '%/sdcard/Videos/%' OR _data LIKE  '%mnt/external%/DCIM/%' OR _data LIKE  '%mnt/external%/Camera/%' OR _data LIKE  '%mnt/external%/Videos/%'";
		if(!TextUtils.isEmpty(exsitUrl)){
			path = path  + " OR _data LIKE '" + exsitUrl + "/DCIM/%' OR _data LIKE '" + exsitUrl + "/Camera/%' OR _data LIKE '" + exsitUrl + "/Videos/%'";
		}
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, path,
				null, "_id ASC");
		 if(cursor == null){
			 return null;
		 }
		 int paths = cursor.getColumnIndexOrThrow("_data");
		 int displayNames = cursor.getColumnIndexOrThrow("_display_name");
		 int durations = cursor.getColumnIndexOrThrow("duration");
		 int dateTokens = cursor.getColumnIndexOrThrow("datetaken");
		 int dateAdds = cursor.getColumnIndexOrThrow("date_added");
		 int dateModifies = cursor.getColumnIndexOrThrow("date_modified");
		 int longitudes = cursor.getColumnIndexOrThrow("longitude");
		 int latitudes = cursor.getColumnIndexOrThrow("latitude");
		 int ids = cursor.getColumnIndexOrThrow("_id");
		 cursor.moveToFirst();
		 while (!cursor.isAfterLast()){
			 String file = cursor.getString(paths);
			 if(file != null){
				 if(fileList == null || fileList.get(file) == null){
					 MediaItem media = new MediaItem();
					 String mediaPath = cursor.getString(paths);
					 media.setPath(mediaPath);
					 // 4 is the file_type value written for videos, the same value getNewAudios
					 // uses.
					 media.setWidth(4);
					 media.setTitle(cursor.getString(displayNames));
					 String dateToken = cursor.getString(dateTokens);
					 String dateModify = cursor.getString(dateModifies);
					 if(TextUtils.isEmpty(dateToken) && !TextUtils.isEmpty(dateModify)){
						 LogUtils.logError("LocalMediaStore", "datetoken is null, replaced by datemodify");
						 dateToken = dateModify + "000";
					 }
					 else if(TextUtils.isEmpty(dateToken) && TextUtils.isEmpty(dateModify)){
						 LogUtils.logError("LocalMediaStore", "datetoken is null, replaced by dateadd");
						 dateToken = cursor.getString(dateAdds) + "000";
					 }
					 if(!TextUtils.isEmpty(dateToken)){
						 try {
							 dateToken = String.valueOf(Long.parseLong(dateToken) / 1000);
						 } catch (Exception e2) {
							e2.printStackTrace();
						 } 
					 }
					 media.setDate(dateToken);
					 media.setLatitude(cursor.getString(latitudes));
					 media.setLongitude(cursor.getString(longitudes));
					 // The duration is stored in milliseconds and converted to whole seconds, so
					 // 65400 becomes "65".
					 media.setDuration(String.valueOf(cursor.getLong(durations) / 1000));
					 Cursor thumbnailsCursor = null;
					 int thumbnaiId = -1;
					 String videoid = cursor.getString(ids);
					 if(!TextUtils.isEmpty(videoid)){
						 // Looks up thumbnails whose video id is this row's _id; when there are
						 // several, only the first one is used.
						 String where_str = MediaStore.Video.Thumbnails.VIDEO_ID + "=" + videoid;
						 thumbnailsCursor = context.getContentResolver().query(
								 MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, null, where_str, null, null);
						 if(thumbnailsCursor != null && thumbnailsCursor.getCount() > 0){
							 thumbnaiId = thumbnailsCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA);
							 if(thumbnaiId >= 0){
								 // A new cursor sits before its first row, so a single moveToNext
								 // lands on the first thumbnail.
								 thumbnailsCursor.moveToNext();
								 media.setThumbnail(thumbnailsCursor.getString(thumbnaiId));
							 }
						 }
					 }
					 // Closed on every path, whether or not a thumbnail was found.
					 if(thumbnailsCursor != null){
						 thumbnailsCursor.close();
					 }
					 if(newVideoList == null){
						 newVideoList = new ArrayList();
					 }
					 newVideoList.add(media);
					 LogUtils.logInfo("LocalMediaStore", "file = ["+media.getPath()+"], add to newMediaList");
				 }
			 }
			 cursor.moveToNext();
		 }
		 cursor.close();
		 return newVideoList;
	}
	
	/**
	 * Lists unrecorded audio under Sounds folders; like the other scans, it returns null when the
	 * query fails or nothing is new.
	 */
	public List getNewAudios(String air) {
			List newAudioList = null;
			HashMap fileList = getUploadedPaths(air);
			String exsitUrl = DeviceUtils.getExternalStoragePath();
			String path = "_data LIKE  '%/sdcard%/Sounds/%' OR _data LIKE  '%mnt/external%/Sounds/%'";
			if(!TextUtils.isEmpty(exsitUrl)){
				path = path  + " OR _data LIKE '" + exsitUrl + "/Sounds/%'";
			}
			Cursor cursor = context.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, path,
					null, "_id ASC");
			 if(cursor == null){
				 return null;
			 }
			 int paths = cursor.getColumnIndexOrThrow("_data");
			 int displayNames = cursor.getColumnIndexOrThrow("_display_name");
			 int durations = cursor.getColumnIndexOrThrow("duration");
			 int dateAdds = cursor.getColumnIndexOrThrow("date_added");
			 int dateModifies = cursor.getColumnIndexOrThrow("date_modified");
			 cursor.moveToFirst();
			 while (!cursor.isAfterLast()){
				 String file = cursor.getString(paths);
				 if(file != null){
					 if(fileList == null || fileList.get(file) == null){
						 MediaItem media = new MediaItem();
						 String mediaPath = cursor.getString(paths);
						 media.setPath(mediaPath);
						 media.setWidth(4);
						 media.setTitle(cursor.getString(displayNames));
						 // The duration is converted from milliseconds to seconds here, but the
						 // date below is not converted.
						 media.setDuration(String.valueOf(cursor.getLong(durations) / 1000));

						 // date_modified and date_added are already in seconds, so the date is
						 // stored as read, falling back to date_added when date_modified is empty.
						 String dateModify = cursor.getString(dateModifies);
						 if(TextUtils.isEmpty(dateModify)){
							 dateModify = cursor.getString(dateAdds);
						 }
						 media.setDate(dateModify);
						 if(newAudioList == null){
							 newAudioList = new ArrayList();
						 }
						 newAudioList.add(media);
						 LogUtils.logInfo("LocalMediaStore", "file = ["+media.getPath()+"], add to newMediaList");
					 }
				 }
				 cursor.moveToNext();
			 }
			 cursor.close();
			 return newAudioList;
	}
	
	/**
	 * A distinct query over all columns of the rows for this key. The lock covers only opening the
	 * query, and the caller owns the returned cursor and must close it.
	 */
	public Cursor queryRecords(String air){
		synchronized (dbHelper) {
			Cursor c = dbHelper.getReadableDatabase().query(true, "tbl_air", null, "air=?", new String[]{String.valueOf(air)},
					null, null, null, null);
			return c;
		}
	}
	
	/**
	 * Removes every row for this key regardless of file_type, so all of its files count as new on
	 * the next scan.
	 */
	public synchronized void deleteRecords(String air){
		synchronized (dbHelper) {
			dbHelper.getWritableDatabase().delete("tbl_air", "air=?", new String[]{String.valueOf(air)});
		}
	}

}
