/*
 * Pairs the button of one list row with the SetPicPathActivity that owns the list.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.ui.widget.PicPathListItemButton;

class PicPathViewHolder {
    PicPathListItemButton button;
    final SetPicPathActivity activity;

    PicPathViewHolder(SetPicPathActivity setPicPathActivity) {
        this.activity = setPicPathActivity;
    }
}
