package com.belvinia.labi.android.utility;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

public class DeviceUtils
{
  /** The possible audio file extensions */
  private static String[] audioExtensions =
  { "mp3", "rm", "wma", "wav", "ogg", "AAC", "imy", "xmf", "mid", "m4a", "amr" };
  
  /** The possible image extensions */
  private static String[] imageExtensions =
  { "BMP", "JPEG", "GIF", "PNG", "PSD", "TGA", "JPG" };
  
  /** The platform name reported to the server */
  public static String getPlatform()
  {
    return "Android";
  }
  
  public static float getDensity(Context context)
  {
    return context.getApplicationContext().getResources().getDisplayMetrics().density;
  }
  
  /**
   * Rounds to the nearest pixel rather than truncating: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0,
   * so 5 px.
   */
  public static int dpToPx(Context context, int dp)
  {
    // Calculate the pixels based on density.
    return (int) (dp * getDensity(context) + 0.5f);
  }
  
  /**
   * Get the amount of available space on the partition holding the given directory.
   * 
   * @param directory the directory on the partition
   * 
   * @return the number of bytes available
   */

  public static long getAvailableBytes(String directory)
  {
    StatFs mStats = new StatFs(directory);
    long blockSize = mStats.getBlockSize();
    // blockSize is a long, so the product is computed in long and does not wrap on partitions
    // larger than 2 GB.
    return mStats.getAvailableBlocks() * blockSize;
  }
  
  public static String getExternalStoragePath()
  {
    String str = Environment.getExternalStorageState();
      
    // The card must be both mounted and writable; a read-only mount also gives null.
    if(Environment.MEDIA_MOUNTED.equals(str) && 
        Environment.getExternalStorageDirectory().canWrite())
    {
      return Environment.getExternalStorageDirectory().getPath();
    }
    else
    {
      return null;
    }
  }
  
  /** type 0 checks audio extensions, type 1 checks image extensions. */
  public static boolean isMediaFileType(String extension, int type)
  {
    String[] typeArray = null;
    
    if (type == 0)
    {
      typeArray = audioExtensions;
    }
    
    else if (type == 1)
    {
      typeArray = imageExtensions;
    }
    
    for(String item:typeArray)
    {
      // Matching ignores case, so "jpg" matches "JPG" and "AAC" matches "aac".
      if (item.equalsIgnoreCase(extension))
      {
        return true;
      }
    }  
    return false;
  }
  
  public static boolean isExternalStorageAvailable()
  {
    return getExternalStoragePath() != null;
  }
}
