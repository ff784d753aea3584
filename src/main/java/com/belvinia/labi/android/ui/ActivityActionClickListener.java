/*
 * Click listener that asks the push activity to hide its add-file view.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class ActivityActionClickListener
    implements android.view.View.OnClickListener
{
    final LaBiPushActivity activity;

    ActivityActionClickListener(LaBiPushActivity pushActivity)
    {
        activity = pushActivity;
    }

    public void onClick(View view)
    {
        activity.hideAddFileView();
    }
}
