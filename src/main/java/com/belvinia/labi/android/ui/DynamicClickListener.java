/*
 * Click handler that asks the dynamic feed activity to show its help, whichever view was clicked.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class DynamicClickListener implements View.OnClickListener {
	final ContactDynamicActivity activity;

	DynamicClickListener(ContactDynamicActivity act){
		activity=act;
	}
	
	@Override
	public void onClick(View view) {
		activity.showHelp();
	}

}
