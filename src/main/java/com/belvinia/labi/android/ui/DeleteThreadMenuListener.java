/*
 * Menu-item handler that asks for confirmation before clearing a conversation. Its dialog's OK
 * button hands off to DeleteThreadConfirmListener, which reads this listener's activity field.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import com.actionbarsherlock.view.MenuItem;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;

class DeleteThreadMenuListener implements MenuItem.OnMenuItemClickListener {

	final MessageThreadActivity activity;

	DeleteThreadMenuListener(MessageThreadActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {

		new LaBiAlertDialog.Builder(this.activity)
				.setTitle(R.string.label_dialog)
				.setMessage(
						PushOpener.getString(R.string.message_thread_clear))
				.setPositiveButton(R.string.dialog_ok,
						new DeleteThreadConfirmListener(this))
				.setNegativeButton(R.string.dialog_cancel, null).show();
		// Returns false, so this handler does not mark the click as consumed.
		return false;
	}

}
