/*
 * On click, hands the enclosing view's duplicate contact to the static
 * ContactDuplicateActivity.postMergeResult, so no activity reference is needed here.
 */
package com.belvinia.labi.android.ui.widget;

import android.view.View;

import com.belvinia.labi.android.ui.ContactDuplicateActivity;

class DuplicateContactPrimaryListener implements View.OnClickListener {
	final DuplicateContactView view;

	DuplicateContactPrimaryListener(DuplicateContactView view) {
		this.view = view;
	}

	public void onClick(View v) {
		ContactDuplicateActivity.postMergeResult(view.duplicateContact);
	}
}
