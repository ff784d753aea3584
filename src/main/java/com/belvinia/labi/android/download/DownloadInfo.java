/*
 * Holds the mutable state of one download and builds its target path so that a file name cannot
 * lead outside its save folder. It is filled field by field or from a PushMessage. DownloadTask
 * and DownloadManager read and write the same public fields, so it is the shared state between the
 * worker and the queue.
 */
package com.belvinia.labi.android.download;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import com.belvinia.labi.android.push.handler.PushMessage;

public class DownloadInfo {
	/**
	 * Values for resumeMode; the default 0 is neither, as for a download that starts from nothing.
	 */
	public static final int RESUME_MODE_PARTIAL = 1;
	public static final int RESUME_MODE_FORCE = 2;
	public String url;
	public long totalBytes;
	public long downloadedBytes;
	public long timestamp;
	public String fileName;
	public String filePath;
	public String saveDir;
	public int resumeMode = 0;
	public int retries = 0;
	public int errorCode = 0;
	public int state;
	public DownloadListener listener = null;
	public long id;

	public DownloadInfo() {

	}

	public DownloadInfo(PushMessage msg) {
		this.id = msg.getId();
		this.url = msg.getLink();
		this.fileName = msg.getFileName();
		this.saveDir = msg.getFolderPath();
		this.totalBytes = msg.getFileSize();
		filePath = buildFilePath();
	}

	/**
	 * Appends a slash to saveDir in place, then stores and returns saveDir + fileName. The result
	 * is null when either part is empty or the name resolves outside the folder.
	 */
	public String buildFilePath() {
		if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(saveDir))
			filePath = null;
		else {
			if (!saveDir.endsWith("/"))
				saveDir = saveDir + "/";
			filePath = isInsideSaveDir(fileName) ? saveDir + fileName : null;
		}
		return filePath;
	}

	/**
	 * Compares canonical paths, so ".." and symlinks are resolved: saveDir /sdcard/dl with name
	 * ../x.apk gives /sdcard/x.apk, which lacks the prefix /sdcard/dl/ and is refused. The
	 * trailing separator stops /sdcard/dl2 from counting as inside /sdcard/dl. An IOException also
	 * refuses the name.
	 */
	private boolean isInsideSaveDir(String name) {
		try {
			String base = new File(saveDir).getCanonicalPath();
			if (!base.endsWith(File.separator))
				base = base + File.separator;
			String target = new File(saveDir, name).getCanonicalPath();
			return target.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	public void setResumeMode(int mode) {
		this.resumeMode = mode;
	}

	public void setListener(DownloadListener l) {
		this.listener = l;
	}

	public long getId() {
		return this.id;
	}

	public int getResumeMode() {
		return this.resumeMode;
	}
}
