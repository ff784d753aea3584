/*
 * Click handler that makes the dynamic feed activity retry its refresh, whichever view was
 * clicked.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final ContactDynamicActivity activity;

	RetryClickListener(ContactDynamicActivity act){
		activity=act;
	}
	
	@Override
	public void onClick(View view) {
		activity.retryRefresh();
	}

}
