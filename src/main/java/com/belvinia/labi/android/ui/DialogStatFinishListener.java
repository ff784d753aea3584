/*
 * Handles a dialog button click by posting a SyncScheduler event and then closing the activity it
 * was built with.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

import com.belvinia.labi.android.sync.engine.SyncScheduler;

class DialogStatFinishListener implements DialogInterface.OnClickListener {
	/**
	 * Set once in the constructor; onClick finishes this activity.
	 */
	final ContactDynamicActivity activity;

	DialogStatFinishListener(ContactDynamicActivity act){
		activity=act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Posted before finish, whichever button was pressed.
		SyncScheduler.postEventWithFlags(256,1,0);
		activity.finish();
	}

}
