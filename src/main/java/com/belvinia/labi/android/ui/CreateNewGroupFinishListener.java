/*
 * Dialog button handler that finishes CreateNewGroupActivity whichever button index is passed,
 * ignoring the dialog argument.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class CreateNewGroupFinishListener implements
	DialogInterface.OnClickListener {
	final CreateNewGroupActivity activity;
	CreateNewGroupFinishListener(CreateNewGroupActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
