/*
 * Menu-item handler that raises the activity's resumeRequested flag, opens a new SMS to the
 * thread's phone number, and returns false so the click is not consumed.
 */
package com.belvinia.labi.android.ui;

import com.actionbarsherlock.view.MenuItem;

class SelectModeMenuListener implements MenuItem.OnMenuItemClickListener {

	final MessageThreadActivity activity;

	SelectModeMenuListener(final MessageThreadActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(final MenuItem item) {
		this.activity.resumeRequested = true;
		this.activity.sendSmsTo(MessageThreadActivity.phoneNumber);
		return false;
	}

}
