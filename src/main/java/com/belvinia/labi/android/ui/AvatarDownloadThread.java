/*
 * Runs as a background worker that drains the shared ContactDynamicActivity.avatarQueue of avatar
 * paths. For each path it downloads the image only when no cached copy exists. It stores the image
 * as a JPEG file in the feed directory and then posts a message to the activity's static update
 * handler. Paths are taken from the front of the list under the queue's own lock. When the list is
 * empty the thread waits on that same lock, so whoever adds a path must notify the queue to wake
 * it.
 */
package com.belvinia.labi.android.ui;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.belvinia.labi.android.push.connection.ResourceLoader;
import com.belvinia.labi.android.push.feed.FeedUtils;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.Md5Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

final class AvatarDownloadThread extends Thread {
	
	/**
	 * Sent once after each avatar file is written successfully, never for skipped or failed
	 * entries.
	 */
	private void notifyAvatarUpdated() {
		Message msg = Message.obtain();
		ContactDynamicActivity.updateHandler.sendMessage(msg);
	}
	
	@Override
	public void run() {
		Looper.prepare();
		while (true) {
			if (ContactDynamicActivity.avatarQueue.size() > 0) {
				String avatarFile;
				synchronized (ContactDynamicActivity.avatarQueue) {
					avatarFile = (String) ContactDynamicActivity.avatarQueue.remove(0);
				}
				// The cache file is named after the MD5 of the whole path, so paths that end in the
				// same segment keep their own files. A trailing slash gives an empty last segment
				// and the entry is skipped.
				String fileName = avatarFile.substring( avatarFile.lastIndexOf("/")+1);
				if(!TextUtils.isEmpty(fileName)) {
					File file = new File(FeedUtils.getFeedDir(), Md5Utils.md5Hex(avatarFile));
					// Only a missing or zero-length cache file triggers a download; a file of any
					// positive length counts as already cached.
					if (file == null || !file.exists() || file.length()<=0 ) {
						// A leading slash is added so the path joins the host string cleanly, for
						// example avatars/a.jpg becomes /avatars/a.jpg.
						if(!TextUtils.isEmpty(avatarFile) && !avatarFile.startsWith("/"))
							avatarFile = "/"+avatarFile;
						String fullAvatarPath = "http://img.avatar.example" + avatarFile;
						LogUtils.logError("ContactDynamicActivity", "download avatar path:" + fullAvatarPath);
						Bitmap avaterBitmap = ResourceLoader.loadBitmap(fullAvatarPath);
						if (avaterBitmap!=null) {
							try{
								// The old file is deleted first because the stream below opens in
								// append mode and would otherwise write after stale bytes.
								if(file != null && file.exists())
									file.delete();
								FileOutputStream outputStream = new FileOutputStream(file, true);
								try {
									ByteArrayOutputStream out = new ByteArrayOutputStream();
									// The bitmap is re-encoded in memory as JPEG at quality 100,
									// whatever format the server sent.
									avaterBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
									outputStream.write(out.toByteArray());
								} finally {
									outputStream.close();
								}
								notifyAvatarUpdated();
							} catch(Exception ex) {
								ex.printStackTrace();
							}
						}
                    }else{
                    	LogUtils.logInfo("ContactDynamicActivity", "avatar file exist in local:" + avatarFile);
                    }
				}
				// Goes straight back to check the queue, so queued paths are handled one after
				// another before any wait.
				continue;
			}
			try {
				synchronized (ContactDynamicActivity.avatarQueue) {
					// The size is checked again under the lock so the thread only waits while
					// nothing is queued; an interrupt or other exception here ends the thread.
					if (ContactDynamicActivity.avatarQueue.size() == 0)
						ContactDynamicActivity.avatarQueue.wait();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				break;
			}
		}
	}
}
