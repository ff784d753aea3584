/*
 * A background thread decodes one local file and calls cacheBitmap, which stores its own decode of
 * the path. It then posts the bitmap decoded here to the handler for the listener.
 */
package com.belvinia.labi.android.utility;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class LocalBitmapLoader extends Thread{
  
  final BitmapCache cache;
  final String path;
  final Handler handler;
  
  LocalBitmapLoader(BitmapCache cache, String path, Handler handler)
  {
    this.cache = cache;
    this.path = path;
    this.handler = handler;
  }

  @Override
  public void run()
  {
    Bitmap bitmap = cache.decodeBitmap(path);
    
    cache.cacheBitmap(path);

    Message message = handler.obtainMessage(0, bitmap);

    handler.sendMessage(message);
    
  }
}
