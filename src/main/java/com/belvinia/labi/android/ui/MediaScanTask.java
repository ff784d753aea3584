/*
 * Builds the list of picture folders for SetPicPathActivity on a background thread. doInBackground
 * first has the activity fill mediaPaths. It then adds each saved path that still exists as a
 * checked entry. Finally it walks mediaPaths and merges each file into one PicItem per top-level
 * folder under the SD card path, kept in folderMap. Each new entry goes through publishProgress to
 * onProgressUpdate, which adds it to the activity's list on the UI thread, and onPostExecute then
 * writes the folder count into errorText.
 */
package com.belvinia.labi.android.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MediaScanTask extends AsyncTask {
	final SetPicPathActivity activity;
	/**
	 * Keys are folder paths from resolveFolder or, for saved selections, the saved path itself. A
	 * scanned folder equal to a saved path adds to that saved entry, starting from its count of 0.
	 */
	private HashMap folderMap = new HashMap();
	/**
	 * folderPath caches the result for the current file and rootDir holds the candidate folder
	 * while resolveFolder climbs; groupScannedFiles resets both before each file.
	 */
	String folderPath = null;
	String rootDir;
	int index = 0;

	File rootFile;

	public MediaScanTask(SetPicPathActivity activity, File rootFile) {
		this.activity = activity;
		rootDir = activity.sdCardPath;
		this.rootFile = rootFile;
	}

	/**
	 * Climbs parent by parent, storing each parent in rootDir, until the parent is the SD card
	 * path or splits into fewer than 4 parts on "/". The last stored parent is the result. Example
	 * with sdCardPath /mnt/sdcard and /mnt/sdcard/DCIM/Camera/a.jpg: rootDir becomes
	 * /mnt/sdcard/DCIM/Camera, then /mnt/sdcard/DCIM, and the next parent equals the SD card path,
	 * giving /mnt/sdcard/DCIM. A file directly in /mnt/sdcard keeps the reset value, the SD card
	 * path itself.
	 */
	public String resolveFolder(File file) {
		// Without the reset in groupScannedFiles, this would return the previous file's folder.
		if (folderPath != null) {
			return folderPath;
		}
		try {
			String curFolder = file.getParent();
			String[] curFolderArr = curFolder.split("/");
			int curFolderDepth = curFolderArr.length;
			if (curFolder.equals(activity.sdCardPath) || curFolderDepth < 4) {
				folderPath = rootDir;
				return rootDir;
			} else {
				rootDir = file.getParent();
				// The returned value is not used; the result reaches the caller through rootDir,
				// which the inner calls have set.
				resolveFolder(file.getParentFile());
			}
		} catch (Exception e) {
			if (file == null) {
				Log.e("setPic Error", "file is null");
			} else if (file.getParent() == null) {
				Log.e("setPic Error", file.getPath()
						+ " file.getParent() is null");
			} else {
				Log.e("setPic Error", file.getPath()
						+ " file.getParent() is not null ,file.getParent()="
						+ file.getParent());
			}
			e.printStackTrace();
			// groupScannedFiles skips any file whose folder comes back null.
			return null;// 当 file 或 file.getParent() 为 null 时
		}
		return rootDir;
	}

	protected String runInBackground(Object[] params) {
		// 按图片路径分类图片
		folderMap.clear();
		// 遍历出图片的路径
		activity.scanMediaPaths();
		// 添加已经选择的文件
		addSelectedFiles();
		// 把扫描到的图片按照图片的文件夹分类
		groupScannedFiles();
		return null;
	}

	public void addSelectedFiles() {
		ArrayList<String> savedPaths = activity.savedPathList;
		for (String filePath : savedPaths) {
			if (new File(filePath).exists()) {// 只添加存在的文件
				PicItem newItem = new PicItem(activity);
				newItem.setPath(filePath);
				newItem.setChecked(true);
				newItem.setCount(0);
				folderMap.put(filePath, newItem);
				// Code "0" makes onProgressUpdate append the item to imagePaths on the UI thread.
				publishProgress("0", newItem);
				activity.selectedPaths.add(filePath);
			}
		}

	}

	protected void onCancelledPath(String result) {
		super.onCancelled(result);
	}

	public void groupScannedFiles() {
		for (int i = 0; i < activity.mediaPaths.size(); i++) {
			// Both fields must be reset here, or resolveFolder would return the cached folder of
			// the previous file.
			folderPath = null;
			rootDir = activity.sdCardPath;
			File file = new File(activity.mediaPaths.get(i));
			folderPath = resolveFolder(file);
			if (folderPath != null) {
				PicItem picItem = (PicItem) folderMap.get(folderPath);
				if (picItem == null) {
					PicItem newItem = new PicItem(activity);
					newItem.setFile(file);
					newItem.setPath(folderPath);
					newItem.setCount(1);
					folderMap.put(folderPath, newItem);
					publishProgress("0", newItem);
				} else {
					// For an existing folder the count grows and the item keeps the newest file by
					// lastModified; code "2" only refreshes the adapter.
					picItem.increaseCount();
					picItem.updateFile(file);
					publishProgress("2");
				}
			}
		}
	}

	protected void updateCountText(String result) {
		if (activity.pathAdapter.getCount() == 0) {
			activity.errorText.setText(PushOpener
					.getString(R.string.set_pic_no_alubm_tips));
		} else {
			String setpicText = PushOpener
					.getString(R.string.set_pic_tips);
			// The "XX" placeholder in the tip is replaced by the number of folder entries, so 3
			// entries put "3" in the tip.
			setpicText = setpicText.replace("XX", activity.pathAdapter
					.getCount() + "");
			activity.errorText.setText(setpicText);
		}
		activity.pathAdapter.notifyDataSetChanged();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return runInBackground(params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onCancelled(Object result) {
		onCancelledPath((String) result);
	}

	@Override
	protected void onPostExecute(Object result) {
		updateCountText((String) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	// 调用publish后，执行
	public void onProgressUpdate(Object... update) {
		// Updates that arrive after cancellation are dropped.
		if (!isCancelled()) {
			if ("0".equals((String) update[0])) {
				activity.imagePaths.add((PicItem) update[1]);
				activity.pathAdapter.notifyDataSetChanged();
			} else if ("1".equals(update[0])) {
				activity.errorText.setText((String) update[1]);
			} else if ("2".equals(update[0])) {
				activity.pathAdapter.notifyDataSetChanged();
			}
		}
	}
}
