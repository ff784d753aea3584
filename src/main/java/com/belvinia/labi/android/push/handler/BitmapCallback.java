/*
 * Callback contract through which a Bitmap result is handed back to whoever asked for it.
 */
package com.belvinia.labi.android.push.handler;

import android.graphics.Bitmap;

/**
 * 返回图片的回调接口
 *
 */
public interface BitmapCallback {

    void onBitmap(Bitmap bitmap);
}
