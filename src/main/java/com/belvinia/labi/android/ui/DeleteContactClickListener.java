/*
 * Delete button on the contact card: shows a confirmation AlertDialog whose OK button runs
 * DeleteConfirmListener and whose Cancel button has a null listener. Nothing is removed until OK
 * is pressed.
 */
package com.belvinia.labi.android.ui;

import android.app.AlertDialog;
import android.view.View;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;

class DeleteContactClickListener implements View.OnClickListener {
	
	//Enclosing AdvanceGroupContactCardActivity
	final AdvanceGroupContactCardActivity activity;
	
	DeleteContactClickListener(AdvanceGroupContactCardActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(activity)
				.setTitle(PushOpener.getString(R.string.title_confirm_delete))
				.setIcon(R.drawable.android_64)
				.setPositiveButton(PushOpener.getString(R.string.title_ok),
						new DeleteConfirmListener(this))
				.setNegativeButton(PushOpener.getString(R.string.title_cancel),
						null).show();
	}
	
}
