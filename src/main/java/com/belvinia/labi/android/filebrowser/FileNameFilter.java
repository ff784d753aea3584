/*
 * Adapts the adapter's extension rule to FileFilter for listFiles, passing only the bare name, so
 * an entry is kept exactly when hasAllowedExtension accepts it.
 */
package com.belvinia.labi.android.filebrowser;

import java.io.File;
import java.io.FileFilter;

class FileNameFilter implements FileFilter {
	final FileBrowserAdapter owner;

	FileNameFilter(final FileBrowserAdapter fileBrowserAdapter) {
		this.owner = fileBrowserAdapter;
	}

	public boolean accept(File pathname) {
		return owner.hasAllowedExtension(pathname.getName());
	}
}
