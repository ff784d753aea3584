/*
 * Posted by AddPushTask after a successful send; it reaches the activity through the task and
 * hides the bottom and status layouts.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class HideViewRunnable
    implements Runnable
{
    final AddPushTask task;

    HideViewRunnable(AddPushTask addpushtask)
    {
        task = addpushtask;
    }

    public void run()
    {
        task.activity.bottomLayout.setVisibility(View.GONE);
        task.activity.statusLayout.setVisibility(View.GONE);
    }
}
