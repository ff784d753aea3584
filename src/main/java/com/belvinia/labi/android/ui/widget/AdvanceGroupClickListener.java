/*
 * On a row click, this first forwards the click to an optional outer listener, with the row's bar
 * view as the source. It then flips the filter's matched flag, sets the group checkbox to match,
 * and refreshes the adapter.
 */
package com.belvinia.labi.android.ui.widget;

import android.view.View;
import android.widget.BaseAdapter;

import com.belvinia.labi.android.team.ContactFilter;

class AdvanceGroupClickListener implements View.OnClickListener {
	final View.OnClickListener listener;
	final ContactFilter selectable;
	final BaseAdapter adapter;
	final AdvanceGroupContactItems items;

	AdvanceGroupClickListener(
			AdvanceGroupContactItems items,
			View.OnClickListener listener,
			ContactFilter selectable, BaseAdapter adapter) {
		this.items = items;
		this.listener = listener;
		this.selectable = selectable;
		this.adapter = adapter;
	}

	public void onClick(View view) {
		if (this.listener != null) {
			listener.onClick(this.items.mBarView);
		}
		// The flip comes after the outer listener runs, so that listener still sees the state from
		// before the click.
		selectable.setMatched(!this.selectable.isMatched());
		items.group_checkbox.setChecked(this.selectable.isMatched());
		adapter.notifyDataSetChanged();
	}
}
