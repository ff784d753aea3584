/*
 * Receives a loaded thumbnail and puts it into the icon view of the row holder captured when the
 * load began; the adapter reference is stored but not used here.
 */
package com.belvinia.labi.android.ui;

import android.graphics.Bitmap;

import com.belvinia.labi.android.push.handler.BitmapCallback;

class PicPathIconCallback implements BitmapCallback {
    final PicPathViewHolder holder;
    final PicPathAdapter adapter;

    PicPathIconCallback(PicPathAdapter adapter, PicPathViewHolder holder) {
        super();
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        this.holder.button.fileIcon.setImageBitmap(bitmap);
    }
}
