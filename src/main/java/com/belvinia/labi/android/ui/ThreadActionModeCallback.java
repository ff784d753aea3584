/*
 * Action-mode callback for a long-pressed message: it builds a copy, reply, forward and delete
 * menu and routes the chosen item to the activity. The long-press listener first stores the
 * message and row view in currentMessage and emptyView. onPrepareActionMode copies them into
 * selectedMessage and footerView, and onDestroyActionMode uses those to restore the row's normal
 * background. Delete shows a confirmation dialog before DeleteMessageTask runs.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;
import com.belvinia.labi.android.utility.LogUtils;

class ThreadActionModeCallback implements ActionMode.Callback {

	final MessageThreadActivity activity;

	ThreadActionModeCallback(final MessageThreadActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onActionItemClicked(final ActionMode mode,
			final MenuItem item) {
		LogUtils.logInfo("MessageThreadActivity", "onActionItemClicked");
		// Ending the mode first runs onDestroyActionMode, so the row background is restored
		// whichever item is chosen.
		if (this.activity.actionMode != null)
			this.activity.actionMode.finish();

		// Menu item ids are the string resource ids of their titles
		switch (item.getItemId()) {
		case R.string.copy:
			this.activity.copyMessage();
			break;
		case R.string.reply:
			// resumeRequested is raised before reply and forward, not before copy or delete.
			this.activity.resumeRequested = true;
			this.activity.replyToSender();
			break;
		case R.string.forward:
			this.activity.resumeRequested = true;
			this.activity.forwardMessage();
			break;
		case R.string.delete:
			// The dialog's OK button goes to DeleteMessageConfirmListener, which deletes
			// currentMessage.
			new LaBiAlertDialog.Builder(this.activity)
					.setTitle(R.string.label_dialog)
					.setMessage(
							PushOpener
									.getString(R.string.message_thread_delete_confirm))
					.setPositiveButton(R.string.dialog_ok,
							new DeleteMessageConfirmListener(this))
					.setNegativeButton(R.string.dialog_cancel, null).show();
		}

		return true;
	}

	@Override
	public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
		LogUtils.logInfo("MessageThreadActivity", "onCreateActionMode");
		// Show-as-action 2 keeps copy always on the bar; 0 sends reply, forward and delete to the
		// overflow.
		menu.add(0, R.string.copy, 0,
				this.activity.getString(R.string.copy)).setShowAsAction(2);
		menu.add(0, R.string.reply, 0,
				this.activity.getString(R.string.reply)).setShowAsAction(0);
		menu.add(0, R.string.forward, 0,
				this.activity.getString(R.string.forward)).setShowAsAction(0);
		menu.add(0, R.string.delete, 0,
				this.activity.getString(R.string.delete)).setShowAsAction(0);
		return true;
	}

	@Override
	public void onDestroyActionMode(final ActionMode mode) {
		LogUtils.logInfo("MessageThreadActivity", "onDestroyActionMode");
		// Box 1 restores the incoming background and box 2 the outgoing one; any other value
		// leaves the row unchanged.
		final int box = this.activity.selectedMessage.getBox();
		final LinearLayout frameLayout = (LinearLayout) this.activity.footerView
				.findViewById(R.id.thread_inner_item_bg);
		if (box == 1)
			frameLayout
					.setBackgroundResource(R.drawable.messages_incoming_bg_normal);
		else if (box == 2)
			frameLayout
					.setBackgroundResource(R.drawable.messages_outgoing_bg_normal);
	}

	@Override
	public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
		LogUtils.logInfo("MessageThreadActivity", "onPrepareActionMode");
		this.activity.selectedMessage = this.activity.currentMessage;
		this.activity.footerView = this.activity.emptyView;
		// Returns false because the menu is not changed here; only the selection fields are
		// copied.
		return false;
	}
}
