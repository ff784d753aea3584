/*
 * Handles the list's get-more gesture. While LaBiService.secureStatus is set the activity is
 * closed instead of loading. Otherwise PushManager's scheduler is started with -1, whereas
 * RefreshListener passes 1 for a refresh.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.push.handler.PushManager;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.ui.widget.PullRefreshListView;

class GetMoreListener implements PullRefreshListView.OnGetMoreListener
{
    final LaBiPushActivity activity;

    GetMoreListener(LaBiPushActivity pushActivity)
    {
        activity = pushActivity;
    }

    public void onGetMore()
    {
        if (LaBiService.secureStatus)
        {
            activity.finish();
            return;
        } else
        {
            PushManager.getInstance().startScheduler(-1);
            return;
        }
    }
}
