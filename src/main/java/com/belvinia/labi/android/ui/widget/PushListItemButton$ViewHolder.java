/*
 * Holds the views of one push list row, filled in by PushListItemButton's constructors, plus the
 * row that created it.
 */
package com.belvinia.labi.android.ui.widget;

import android.widget.ImageButton;
import android.widget.TextView;

public final  class PushListItemButton$ViewHolder {
	public PushCoverImage fileIcon;
	public TextView fileName;
	public ImageButton fileButton;
	public TextView fileDate;
	public TextView fileSize;
	final PushListItemButton owner;

	public PushListItemButton$ViewHolder(PushListItemButton button) {
		owner = button;
	}
}
