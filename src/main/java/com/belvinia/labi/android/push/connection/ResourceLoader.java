/*
 * Static wrappers around LabiApi calls. createResource returns the payload of a sendPacket result,
 * cast to ChangeBundle, and throws ClassCastException for any other payload type. isNotFiltered
 * sends feedback and returns true exactly when ApiResult.isError reports no error.
 */
package com.belvinia.labi.android.push.connection;

import android.graphics.Bitmap;

import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;

public class ResourceLoader
{
  public static Bitmap loadBitmap(String url)
  {
    return LabiApi.loadBitmap(url);
  }
  
  public static ChangeBundle createResource(String body, String action, IQProvider parser)
  {
    return (ChangeBundle)LabiApi.sendPacket(body, action, parser).getPayload();
  }
  
  public static boolean isNotFiltered(String jid, String content, String title, String contact, String teamId)
  {
    return !ApiResult.isError(LabiApi.sendFeedback(jid, content, title, contact, teamId));
  }
}
