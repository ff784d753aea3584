/*
 * Caches the icon and text views of one row built by LaBiAlertDialog's icon list adapter, together
 * with that adapter.
 */
package com.belvinia.labi.android.ui.widget;

import android.widget.ImageView;
import android.widget.TextView;

class IconListViewHolder {
	final LaBiAlertDialog.listIconAdapter adapter;
	ImageView icon;
	TextView text;

	IconListViewHolder(LaBiAlertDialog.listIconAdapter paramlistIconAdapter) {
		adapter = paramlistIconAdapter;
	}
}
