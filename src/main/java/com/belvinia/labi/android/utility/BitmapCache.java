package com.belvinia.labi.android.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.belvinia.labi.android.push.handler.BitmapCallback;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache {

  public static int maxCacheSize = 50;
  
  /** The inSampleSize used to sample file larger than 1MB */
  public static int largeFileSampleSize = 10;
  
  /**
   * Shared by all instances and keyed by path or URL. Values are SoftReferences, so the garbage
   * collector may clear a bitmap under memory pressure.
   */
  public static HashMap bitmapCache = new HashMap();
  
  public BitmapCallback listener;
  
  public BitmapCache() {
  }
  
  public BitmapCache(BitmapCallback listener){
    this.listener = listener;
    
  }
  
  /**
   * Decode the bitmap and put it into the cache
   * @param key the path of the bitmap, also its identifier in the cache.
   */
  public void cacheBitmap(String key){
    Bitmap bitmap = decodeBitmap(key);
    SoftReference sr = new SoftReference(bitmap);
    bitmapCache.put(key, sr);
  }
  
  /**
   * Get the bitmap
   * @param key the identifier of the bitmap.
   * @return The bitmap instance.
   */
  public Bitmap getCachedBitmap(String key){
    SoftReference ref = (SoftReference)bitmapCache.get(key);
    // Both a missing key and an already cleared reference give null.
    return ref == null ? null : (Bitmap)ref.get();
  }
  
  /**
   * Load a bitmap from server. If not in cache, fetch it asynchronized.
   * @param url The url of the bitmap
   * @return The bitmap if in cache, or null if not.
   */
  public Bitmap loadRemoteBitmap(String url){
    Bitmap result = getCachedBitmap(url);
    
    // On a hit the listener is called before this returns. On a miss it is called later through
    // the handler, and this returns null.
    if(result != null){
      listener.onBitmap(result);      
    }
    else{
      // A Handler made with no arguments binds to the calling thread's Looper, so this must be
      // called from a thread that has one.
      Handler handler = new RemoteBitmapHandler(this);
      RemoteBitmapLoader loader = new RemoteBitmapLoader(this, url, handler);
      loader.start();
      
    }
    return result;
  }
  
  /**
   * Load a bitmap from a local file. If not in cache, decode it asynchronized.
   * @param path The local path of the bitmap
   * @return The bitmap if in cache, or null if not.
   */
  public Bitmap loadLocalBitmap(String path){
    Bitmap result = getCachedBitmap(path);
    
    if(result != null){
      listener.onBitmap(result);      
    }
    else{
      Handler handler = new LocalBitmapHandler(this);
      LocalBitmapLoader loader = new LocalBitmapLoader(this, path, handler);
      loader.start();
    }
    return result;
  }
  
  /**
   * Decode a downsampled bitmap from a local file.
   * 
   * @param path The path of the file.
   * @return The decoded bitmap.
   */
  public Bitmap decodeBitmap(String path)
  {
    BitmapFactory.Options opts = new BitmapFactory.Options();
    
    Bitmap bm = null;
    
    try { 
      File image = new File(path);
      // Files over 1 MB request 1/10 of each side, smaller files 1/5; BitmapFactory may round the
      // factor down to a power of two.
      if(image.length() > 1024*1024)
      {
        opts.inSampleSize = largeFileSampleSize; 
      }
      else
      {
        opts.inSampleSize = 5; 
      }
      
      bm = BitmapFactory.decodeFile(path, opts);
    } catch(OutOfMemoryError err) {
      err.printStackTrace();
      
      // On out-of-memory, retries once with a larger factor, 15 with the default settings.
      opts.inSampleSize = largeFileSampleSize + 5; 
      try{
        bm = BitmapFactory.decodeFile(path, opts);
      }
      catch (Exception e)
      {
      }
    }
    return bm;
  }
}
