/*
 * Starts message selection on a long press. It records the pressed message and its row on the
 * activity, switches the row to the pressed bubble background, and starts the action mode whose
 * callback later restores it.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.belvinia.labi.android.sync.sms.SmsItem;
import com.belvinia.labi.android.utility.LogUtils;

class ThreadItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final MessageThreadActivity activity;

	ThreadItemLongClickListener(final MessageThreadActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> view, final View v,
			final int position, final long id) {
		LogUtils.logInfo("MessageThreadActivity", "onItemLongClick");
		// position indexes messageCache directly, the same list the thread adapter draws.
		this.activity.currentMessage = (SmsItem) MessageThreadActivity.messageCache
				.get(position);
		// Saved so the action-mode callback can restore this row's background when the mode ends.
		this.activity.emptyView = v;
		final int box = this.activity.currentMessage.getBox();
		final LinearLayout frameLayout = (LinearLayout) this.activity.emptyView
				.findViewById(R.id.thread_inner_item_bg);

		if (box == 1)
			frameLayout
					.setBackgroundResource(R.drawable.messages_incoming_bg_pressed);
		else if (box == 2)
			frameLayout
					.setBackgroundResource(R.drawable.messages_outgoing_bg_pressed);

		// A new callback is built only when no mode is active; otherwise the existing callback is
		// reused.
		if (this.activity.actionMode == null)
			this.activity.listAdapter = new ThreadActionModeCallback(
					this.activity);
		this.activity.actionMode = this.activity
				.startActionMode(this.activity.listAdapter);

		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

}
