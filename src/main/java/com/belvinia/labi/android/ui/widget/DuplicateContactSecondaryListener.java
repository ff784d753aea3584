/*
 * Click handler bound to one DuplicateContactView; it reads duplicateContact when clicked, not
 * when built, so reassigning that field changes what a later click withdraws.
 */
package com.belvinia.labi.android.ui.widget;

import android.view.View;

import com.belvinia.labi.android.ui.ContactDuplicateActivity;

/**
 * Withdraws the view's duplicateContact from ContactDuplicateActivity's merge results.
 */
class DuplicateContactSecondaryListener implements View.OnClickListener {
	final DuplicateContactView view;

	DuplicateContactSecondaryListener(DuplicateContactView view) {
		this.view = view;
	}

	public void onClick(View v) {
		ContactDuplicateActivity.removeMergeResult(view.duplicateContact);
	}
}
