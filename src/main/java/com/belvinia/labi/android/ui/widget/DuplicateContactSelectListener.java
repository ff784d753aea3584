/*
 * Handles a tap on one contact card in a duplicate group: a dirty contact is always switched back,
 * while turning a clean one dirty is refused with a toast unless the group count allows it.
 */
package com.belvinia.labi.android.ui.widget;

import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.ui.LaBiApp;

import java.util.List;

/**
 * Toggles one contact in a duplicate group; a dirty contact is shown unselected, a clean one
 * selected.
 */
class DuplicateContactSelectListener implements View.OnClickListener {
	final Contact toggle;
	final List list;
	final DuplicateContactView view;
	final DuplicateContactItem item;

	DuplicateContactSelectListener(DuplicateContactView view,
			Contact contact, DuplicateContactItem item,
			List list) {
		this.view = view;
		toggle = contact;
		this.item = item;
		this.list = list;
	}

	public void onClick(View v) {
		if (this.toggle.isDirty()) {
			item.setCoverImageBackground(R.drawable.contact_duplicate_item_selected_bg_cover);
			item.setItemBackground(R.drawable.contact_duplicate_item_selected_bg);
			this.toggle.setDirty(false);
		} else if (2 < view.getNotRemovedCount(this.list)) {
			item.setCoverImageBackground(R.drawable.contact_duplicate_item_unselect_bg_cover);
			item.setItemBackground(R.drawable.contact_duplicate_item_unselect_bg);
			this.toggle.setDirty(true);
		} else {
			Toast.makeText(
					LaBiApp.getInstance(),
					view.getResources().getString(R.string.contact_duplicate_must_remain),
					Toast.LENGTH_LONG).show();
		}
	}
}
