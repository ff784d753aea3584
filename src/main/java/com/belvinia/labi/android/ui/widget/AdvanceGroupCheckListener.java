/*
 * Toggles a ContactFilter's matched flag when its view is clicked, then tells the adapter its data
 * changed so the list redraws rows with the new state.
 */
package com.belvinia.labi.android.ui.widget;

import android.view.View;
import android.widget.BaseAdapter;

import com.belvinia.labi.android.team.ContactFilter;

class AdvanceGroupCheckListener implements View.OnClickListener {
	final ContactFilter selectable;
	final BaseAdapter adapter;
	final AdvanceGroupContactItems items;

	AdvanceGroupCheckListener(AdvanceGroupContactItems items,
			ContactFilter selectable, BaseAdapter adapter) {
		this.items = items;
		this.selectable = selectable;
		this.adapter = adapter;
	}

	public void onClick(View view) {
		// The flag is read and inverted in one step, so each click flips it exactly once.
		this.selectable.setMatched(!this.selectable.isMatched());
		this.adapter.notifyDataSetChanged();
	}
}
