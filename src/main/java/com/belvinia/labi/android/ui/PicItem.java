/*
 * Holds one row of the picture folder list: a path, a file count, a checked flag and the most
 * recently modified file seen in that folder.
 */
package com.belvinia.labi.android.ui;

import java.io.File;

class PicItem {
	String path; // 文件夹路径
	int count; // 子文件个数
	boolean checked; // 是否选择
	File file; // 文件夹中最新修改的图片
	final SetPicPathActivity activity;

	PicItem(final SetPicPathActivity activity) {
		this.activity = activity;
	}

	public String getPath() {
		return path;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Keeps whichever file has the later lastModified; on a tie the current file stays.
	 */
	public File updateFile(File file) {
		if (this.file == null) {
			this.file = file;
		} else {
			if (file.lastModified() > this.file.lastModified()) {
				this.file = file;
			}
		}
		return this.file;
	}

	public int increaseCount() {
		return ++count;
	}

	public File getFile() {
		return file;
	}
}
