/*
 * Click handler that dismisses the dialog and clears SyncActivator.activateDialogShown.
 */
package com.belvinia.labi.android.sync.engine;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	DismissDialogListener() {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		SyncActivator.activateDialogShown = false;
	}
}
