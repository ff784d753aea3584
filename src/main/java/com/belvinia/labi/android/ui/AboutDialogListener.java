/*
 * Dialog click handler for the about screen that takes no action for any button index it receives.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class AboutDialogListener implements DialogInterface.OnClickListener {
	final AboutActivity activity;

	AboutDialogListener(AboutActivity act){
		activity=act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Do Nothing
	}

}
