/*
 * Progress dialog for the duplicate merge whose back key handler is empty, so pressing back
 * neither cancels nor closes it.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.MyProgressDialog;

class NonCancelableProgressDialog extends MyProgressDialog {
	final DuplicateMergeTask task;
	
	NonCancelableProgressDialog(DuplicateMergeTask dmt,Context c){
		super(c);
		task=dmt;
	}
	
	@Override
	public void onBackPressed() {
	}
}
