/*
 * Progress dialog shown while an order is prepared; pressing back only closes the dialog.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;

class OrderProgressDialog extends LaBiProgressDialog {

	final AlipayOrderTask task;

	OrderProgressDialog(AlipayOrderTask task, Context context) {
		super(context);
		this.task = task;
	}

	@Override
	public void onBackPressed() {
		// The order task is not cancelled, and it will still try to dismiss this dialog when it
		// finishes.
		dismiss();
	}

}
