/*
 * Handles the unbind confirmation dialog. Only the positive button starts an UnbindTask for the
 * item at the listener's stored position, and any other button does nothing.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class UnbindConfirmListener implements DialogInterface.OnClickListener {

	final UnbindClickListener parent;

	UnbindConfirmListener(UnbindClickListener parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE :
				// 在按下确认按钮后，运行异步任务进行解除绑定操作
				new UnbindTask(parent.adapter.activity)
						.execute((String) parent.adapter.getItem(parent.position));
				break;
			default :
				break;
		}
	}

}
