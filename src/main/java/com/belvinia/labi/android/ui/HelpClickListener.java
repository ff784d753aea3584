/*
 * Click handler for AboutActivity that starts LaBiHelpActivity with an explicit intent carrying no
 * extras.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

class HelpClickListener implements View.OnClickListener {

	//Enclosing AboutActivity
	final AboutActivity activity;
	
	HelpClickListener(AboutActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		i.setClass(activity, LaBiHelpActivity.class);
		activity.startActivity(i);
	}
}
