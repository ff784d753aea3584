/*
 * Receives the picked period from the date dialog and opens the photo search list for it, passing
 * the key and its photo count from the shared itemMap.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;

import com.belvinia.labi.android.push.card.SelectionListener;

import java.io.Serializable;

class PhotoClassSelectCallback implements SelectionListener {
    final PhotoClassClickListener parent;

    PhotoClassSelectCallback(final PhotoClassClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSelect(String format, int year) {
        Intent intent = new Intent();
        intent.putExtra("showKeys", format);
        // The count is null if the key is absent from itemMap.
        intent.putExtra("count",
                (Serializable) LaBiPhotoSyncActivity.itemMap.get(format));
        intent.setClass(parent.activity, PhotoSearchListActivity.class);
        parent.activity.startActivity(intent);
    }
}
