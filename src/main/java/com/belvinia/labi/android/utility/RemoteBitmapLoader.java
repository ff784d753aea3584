/*
 * A background thread downloads one bitmap through PersonCardManager and calls cacheBitmap with
 * the url as the key. It then posts the downloaded bitmap as msg.obj to the handler, which passes
 * it to the listener.
 */
package com.belvinia.labi.android.utility;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.belvinia.labi.android.push.card.PersonCardManager;

class RemoteBitmapLoader extends Thread{
  
  final BitmapCache cache;
  final String url;
  final Handler handler;
  
  RemoteBitmapLoader(BitmapCache cache, String url, Handler handler)
  {
    this.cache = cache;
    this.url = url;
    this.handler = handler;
  }

  @Override
  public void run()
  {
    Bitmap bitmap = PersonCardManager.downloadBitmap(url);
    
    cache.cacheBitmap(url);

    Message message = handler.obtainMessage(0, bitmap);

    handler.sendMessage(message);
    
  }
}
