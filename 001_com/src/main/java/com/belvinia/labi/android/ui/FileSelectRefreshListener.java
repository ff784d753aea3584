package com.belvinia.labi.android.ui;

import android.view.View;

class FileSelectRefreshListener implements
	View.OnClickListener {
	final FileSelectActivity activity;
	FileSelectRefreshListener(FileSelectActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// With no data the screen is closed, and the redraw below runs either way.
		if (activity.adapter.getData() == null) {
			activity.finish();
		}

		activity.adapter.notifyDataSetChanged();
	}
}
