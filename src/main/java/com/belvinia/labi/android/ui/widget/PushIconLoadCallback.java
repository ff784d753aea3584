/*
 * A BitmapCallback that places a loaded bitmap beneath the row's file icon through setUnderImage.
 */
package com.belvinia.labi.android.ui.widget;

import android.graphics.Bitmap;

import com.belvinia.labi.android.push.handler.BitmapCallback;

/**
 * 内容的实际图片加载回调事件，图片加载后更改内容类型图标
 * 
 *
 */
class PushIconLoadCallback implements BitmapCallback {
	final PushListItemButton button;
	
	PushIconLoadCallback(PushListItemButton button) {
		this.button = button;
	}

	@Override
	public void onBitmap(Bitmap bitmap) {
		// The holder is read when the bitmap arrives, so the icon used is the one the button holds
		// at that moment.
		button.holder.fileIcon.setUnderImage(bitmap);
	}
}
