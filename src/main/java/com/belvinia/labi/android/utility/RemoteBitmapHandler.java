/*
 * Passes each bitmap it receives as msg.obj to the cache's listener, on the thread whose Looper
 * was current when the handler was built.
 */
package com.belvinia.labi.android.utility;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class RemoteBitmapHandler extends Handler{
  
  final BitmapCache cache;
  
  RemoteBitmapHandler(BitmapCache cache){
    super();
    this.cache = cache;
  }
  
  @Override
  public void handleMessage(Message msg)
  {
    Bitmap bitmap = (Bitmap) msg.obj;
    cache.listener.onBitmap(bitmap);
  } 
}
