package com.belvinia.labi.android.push.connection;

import android.graphics.Bitmap;

import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;

public class ResourceLoader
{
  public static Bitmap loadBitmap(String paramString)
  {
    return LabiApi.loadBitmap(paramString);
  }
  
  public static ChangeBundle createResource(String paramString1, String paramString2, IQProvider paramIQProvider)
  {
    // Throws ClassCastException if the result is not a ChangeBundle.
    return (ChangeBundle)LabiApi.sendPacket(paramString1, paramString2, paramIQProvider).getPayload();
  }
  
  /**
   * True unless ApiResult.isError counts the feedback call's result as an error.
   */
  public static boolean isNotFiltered(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
  {
    return !ApiResult.isError(LabiApi.sendFeedback(paramString1, paramString2, paramString3, paramString4, paramString5));
  }
}
