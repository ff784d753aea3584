/*
 * Contract for objects that supply a RemoteViews layout on request.
 */
package com.belvinia.labi.android.notice;

import android.widget.RemoteViews;

public interface RemoteViewSource {

    public RemoteViews getRemoteViews();

}
