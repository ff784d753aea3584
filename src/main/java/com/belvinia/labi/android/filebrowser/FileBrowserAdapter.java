/*
 * Lists the entries of one directory, filtered by extension, as PushListItemButton rows. Tapping a
 * directory row goes through DirectoryClickListener, which pushes the current path onto history
 * and loads the new one; goBack pops it. Both report the new path to the TextCallback through
 * onSuccess. Tapping an allowed file hands its path to the same callback. The listing and filter
 * fields are package-private so the listener and filter classes read them directly.
 */
package com.belvinia.labi.android.filebrowser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.MimeRouteMap;
import com.belvinia.labi.android.push.handler.TextCallback;
import com.belvinia.labi.android.ui.widget.PushListItemButton;

import java.io.File;
import java.io.FileFilter;
import java.util.Stack;

public class FileBrowserAdapter extends BaseAdapter {

	String currentPath;
	FileFilter filter;
	TextCallback listener;
	Stack history = new Stack();
	private File[] currentFiles;
	private Context context;
	private String[] extensions;

	public FileBrowserAdapter(Context context, String dir, String[] extensions) {
		this.context = context;
		currentPath = dir;

		this.extensions = extensions;
		filter = new FileNameFilter(this);
		loadDirectory(dir, filter);
	}

	/**
	 * Names without a dot, which includes most directories, are always shown, and so is everything
	 * when no extensions are given. Otherwise the uppercased text after the last dot is mapped by
	 * MimeRouteMap.pathFor and matched against extensions; song.mp3 looks up MP3. A directory
	 * whose name contains a dot is checked the same way.
	 */
	boolean hasAllowedExtension(String filename) {
		int pos = filename.lastIndexOf(".");

		if (pos == -1) {
			return true;
		} else if (extensions == null || extensions.length == 0) {
			return true;
		} else {
			String ext = filename.substring(pos + 1);
			for (int i = 0; i < extensions.length; i++) {
				if (MimeRouteMap.pathFor(ext.toUpperCase()).equals(extensions[i])) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * A null dir changes nothing and returns null. A path that cannot be listed yields an empty
	 * array, so getCount is 0, but currentPath still moves to it.
	 */
	final File[] loadDirectory(String dir, FileFilter filter) {
		if (dir == null) {
			return null;
		}

		File npath = new File(dir);
		currentPath = dir;
		currentFiles = npath.listFiles(filter);
		if (currentFiles == null) {
			currentFiles = new File[0];
		}
		return currentFiles;
	}

	public File getFile(int position) {
		return currentFiles[position];
	}

	public void setDirectoryChangeListener(TextCallback handler) {
		listener = handler;
	}

	/**
	 * Returns null and changes nothing when history is empty.
	 */
	public File[] goBack() {
		if (history.size() == 0) {
			return null;
		}

		currentPath = (String) history.pop();
		if (listener != null)
			listener.onSuccess(currentPath);

		return loadDirectory(currentPath, filter);
	}

	public int getCount() {
		return currentFiles.length;
	}

	public Object getItem(int position) {
		return getFile(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		PushListItemButton view;
		if (convertView == null) {
			view = new PushListItemButton(context);
		} else {
			view = (PushListItemButton) convertView;
		}

		File f = getFile(position);
		if (f.isDirectory()) {
			view.getHoler().fileIcon
					.setUnderImage(R.drawable.file_type_directory);
			view.getHoler().fileSize.setText("");
		} else {
			String filePath = f.getName();
			// With no dot, lastIndexOf gives -1 and the whole name is used as the extension.
			String ext = filePath.substring(filePath.lastIndexOf(".") + 1)
					.toUpperCase();

			view.getHoler().fileIcon.setUnderImage(MimeRouteMap
					.iconFor(MimeRouteMap.pathFor(ext)));
			// Size in whole KiB by integer division: 1536 bytes shows 1k, and anything under 1024
			// bytes shows 0k.
			view.getHoler().fileSize.setText((f.length() / 1024) + "k");
		}
		view.getHoler().fileName.setText(f.getName());

		final File fileValue = currentFiles[position];
		if (fileValue.isDirectory()) {
			view.showRightButton();
			view.holder.fileButton.setClickable(false);
			view.getHoler().fileButton.setImageResource(R.drawable.file_directory);
			// A new listener is attached on every bind, since recycled rows get reused for other
			// positions.
			view.setOnClickListener(new DirectoryClickListener(this, fileValue));
		} else {
			view.hideRightButton();
			view.setOnClickListener(new FileClickListener(this, f));
			notifyDataSetChanged();
		}

		return view;
	}
}
