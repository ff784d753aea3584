/*
 * When the viewer's popup closes, resets nextButton's background to the action_button drawable.
 */
package com.belvinia.labi.android.ui;

import android.widget.PopupWindow;

import com.belvinia.labi.android.R;

class PhotoViewDismissListener implements PopupWindow.OnDismissListener {

	final PhotoViewActivity activity;

	PhotoViewDismissListener(final PhotoViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.nextButton.setBackgroundResource(R.drawable.action_button);
	}

}
