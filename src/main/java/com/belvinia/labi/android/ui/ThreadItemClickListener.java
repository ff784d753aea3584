/*
 * Handles taps on a thread row by acting on the links Linkify put in its text. A single web link
 * opens with ACTION_VIEW and a single tel link with ACTION_DIAL. Several links go to the
 * activity's chooser, and a row without links does nothing.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.content.Intent;
import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belvinia.labi.android.utility.LogUtils;

class ThreadItemClickListener implements AdapterView.OnItemClickListener {

	final MessageThreadActivity activity;

	ThreadItemClickListener(MessageThreadActivity messageThreadActivity) {
		this.activity = messageThreadActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final TextView v = (TextView) view
				.findViewById(R.id.MessageInfo);
		// Rows without a MessageInfo view are ignored.
		if (v != null) {
			final URLSpan[] spans = v.getUrls();
			if ((spans != null) && (spans.length > 0)) {
				if (spans.length == 1) {
					final String url = spans[0].getURL();
					// Only these prefixes open a browser; apart from tel, any other scheme is
					// ignored.
					if (url.startsWith("http:") || url.startsWith("www:")
							|| url.startsWith("https:"))
						try {
							final Intent intent = new Intent("android.intent.action.VIEW",
									Uri.parse(url));
							this.activity.startActivity(intent);
						} catch (final Exception e) {
							// A failure to start a viewer, such as no app for the URL, is logged
							// and swallowed.
							e.printStackTrace();
							LogUtils.logError("MessageThreadActivity",
									"view url by browser errro");
						}
					else if (url.startsWith("tel")) {
						final Intent intent = new Intent("android.intent.action.DIAL",
								Uri.parse(url));
						this.activity.startActivity(intent);
					}
				} else if (spans.length > 1)
					this.activity.showUrlChoices(spans);
			}
		}
	}

}
