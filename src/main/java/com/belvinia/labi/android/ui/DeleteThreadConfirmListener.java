/*
 * Positive-button handler for the clear-thread dialog; it starts a whole-conversation delete for
 * the activity's static phone number.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class DeleteThreadConfirmListener implements DialogInterface.OnClickListener {

	final DeleteThreadMenuListener parent;

	DeleteThreadConfirmListener(DeleteThreadMenuListener deleteThreadMenuListener) {
		this.parent = deleteThreadMenuListener;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new DeleteThreadTask(this.parent.activity)
				.execute(MessageThreadActivity.phoneNumber);
	}

}
