/*
 * Handles a pick from the link chooser shown when a message holds several links. It opens the
 * chosen URL the same way as a single-link tap, a browser for web prefixes and the dialer for tel,
 * then dismisses the dialog.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;

import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;
import com.belvinia.labi.android.utility.LogUtils;

class UrlSpanItemClickListener implements AdapterView.OnItemClickListener {

	final LaBiAlertDialog dialog;

	final MessageThreadActivity activity;

	final URLSpan[] spans;

	UrlSpanItemClickListener(final MessageThreadActivity activity,
			final URLSpan[] spans, final LaBiAlertDialog dialog) {
		this.activity = activity;
		this.spans = spans;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View item,
			final int position, final long id) {
		// position indexes spans, so the chooser must list the spans in this array's order.
		final String url = this.spans[position].getURL();
		// Only http:, https: and www: prefixes open a browser; tel opens the dialer, and any other
		// scheme does nothing.
		if (url.startsWith("http:") || url.startsWith("www:")
				|| url.startsWith("https:"))
			try {
				final Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse(url));
				this.activity.startActivity(intent);
			} catch (final Exception e) {
				e.printStackTrace();
				LogUtils.logError("MessageThreadActivity",
						"view url by browser errro");
			}
		else if (url.startsWith("tel")) {
			final Intent intent = new Intent("android.intent.action.DIAL",
					Uri.parse(url));
			this.activity.startActivity(intent);
		}
		// The dialog is dismissed after any pick, even when the URL's scheme is not handled.
		this.dialog.dismiss();
	}

}
