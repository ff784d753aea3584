/*
 * Click handler that finishes the duplicate merge activity, closing that screen whichever view was
 * clicked.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final ContactDuplicateMergeActivity activity;

	CloseClickListener(ContactDuplicateMergeActivity act){
		activity=act;
	}
	
	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
