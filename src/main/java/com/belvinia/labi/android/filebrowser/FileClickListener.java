/*
 * Handles a tap on a file row: if the name passes the adapter's extension check, its absolute path
 * goes to the adapter's callback through onFailure.
 */
package com.belvinia.labi.android.filebrowser;

import android.view.View;

import java.io.File;

class FileClickListener implements View.OnClickListener {
	final FileBrowserAdapter owner;
	final File file;
	String path;

	FileClickListener(final FileBrowserAdapter fileBrowserAdapter, final File f) {
		owner = fileBrowserAdapter;
		file = f;
		path = file.getAbsolutePath();
	}

	public void onClick(View v)

	{
		if (owner.hasAllowedExtension(path)) {
			// Requires a listener set through setDirectoryChangeListener before files are tapped.
			owner.listener.onFailure(path);
		}
	}

}
