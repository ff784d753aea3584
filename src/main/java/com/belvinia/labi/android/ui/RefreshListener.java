/*
 * Handles the pull-to-refresh gesture. If LaBiService.secureStatus is set the activity is closed.
 * Without a stored username and password, the list is ended and reported as done without
 * contacting the server. Otherwise PushManager's scheduler is started with 1.
 */
package com.belvinia.labi.android.ui;

import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.handler.PushManager;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.ui.widget.PullRefreshListView;

class RefreshListener implements PullRefreshListView.OnRefreshListener
{
    final LaBiPushActivity activity;

    RefreshListener(LaBiPushActivity pushActivity)
    {
        activity = pushActivity;
    }

    public void onRefresh()
    {
        if (LaBiService.secureStatus)
        {
            activity.finish();
            return;
        }
        String username = LaBiSettings.getUsername();
        String password = LaBiSettings.getPassword();
        // Either credential missing counts as logged out: the list scrolls to the top and the
        // refresh state is ended here, because no scheduler result will arrive to end it.
        if (username == null || password == null)
        {
            activity.pushListView.setSelection(0);
            activity.pushListView.onRefreshComplete();
            Toast.makeText(activity.appContext, PushOpener.getString(R.string.refresh_done), Toast.LENGTH_LONG).show();
            return;
        } else
        {
            PushManager.getInstance().startScheduler(1);
            return;
        }
    }
}
