/*
 * Click listener on a bound account's unbind button. It shows a confirmation dialog that names the
 * item at its stored position. OK passes the choice to UnbindConfirmListener, and cancel has no
 * listener.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;

class UnbindClickListener implements View.OnClickListener {

	final BindManagerAdapter adapter;
	final int position;

	UnbindClickListener(BindManagerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View v) {
		// The message format takes the list item at this position as its argument.
		new LaBiAlertDialog.Builder(adapter.activity).setTitle(R.string.dialog_title).setMessage(
				String.format(PushOpener.getString(R.string.bm_confirm_unbind_message), adapter
						.getItem(position))).setPositiveButton(R.string.dialog_ok, new UnbindConfirmListener(this))
				.setNegativeButton(R.string.dialog_cancel, null).show();
	}

}
