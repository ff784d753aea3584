/*
 * Dialog button handler that dismisses the dialog given at construction rather than the one passed
 * to onClick, and does nothing when that dialog is null.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class CreateNewGroupDismissListener implements DialogInterface.OnClickListener {
	final CreateNewGroupIconChoiceListener parent;
	final DialogInterface dialog;
	CreateNewGroupDismissListener(CreateNewGroupIconChoiceListener parent, DialogInterface dialog){
		this.parent = parent;
		this.dialog = dialog;
	}
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
