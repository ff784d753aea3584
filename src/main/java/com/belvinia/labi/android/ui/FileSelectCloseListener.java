/*
 * Click handler that closes FileSelectActivity through finish(), with no result set.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class FileSelectCloseListener implements
	View.OnClickListener {
	final FileSelectActivity activity;
	FileSelectCloseListener(FileSelectActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
