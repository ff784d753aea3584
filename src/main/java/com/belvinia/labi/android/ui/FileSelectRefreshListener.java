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
		// Goes up one folder; at the starting folder the screen is closed. The redraw below runs either way.
		if (activity.adapter.goBack() == null) {
			activity.finish();
		}

		activity.adapter.notifyDataSetChanged();
	}
}
