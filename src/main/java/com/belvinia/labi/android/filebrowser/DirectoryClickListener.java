/*
 * Opens a tapped directory in the owning FileBrowserAdapter. It saves the current path in the
 * adapter's history first so goBack can return, then reports the new path and refreshes the list.
 */
package com.belvinia.labi.android.filebrowser;

import android.view.View;

import java.io.File;

class DirectoryClickListener implements View.OnClickListener {
	final FileBrowserAdapter owner;
	final File directory;

	DirectoryClickListener(final FileBrowserAdapter fileBrowserAdapter, final File file) {
		owner = fileBrowserAdapter;
		directory = file;

	}

	public void onClick(View v) {
		// Pushed before loading, because loadDirectory overwrites currentPath.
		owner.history.push(owner.currentPath);
		owner.loadDirectory(directory.getAbsolutePath(), owner.filter);

		if (owner.listener != null)
			owner.listener.onSuccess(owner.currentPath);

		owner.notifyDataSetChanged();
	}
}
