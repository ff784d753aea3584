/*
 * Dialog click handler that finishes the dynamic feed activity, whichever dialog button was
 * pressed.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class DialogFinishListener implements DialogInterface.OnClickListener {
	final ContactDynamicActivity activity;

	DialogFinishListener(ContactDynamicActivity act){
		activity=act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
