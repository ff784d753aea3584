/*
 * Switches the content area between the phone selection views and the add-file view, using whether
 * selectPhoneViews is currently shown.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class SwitchViewClickListener
    implements android.view.View.OnClickListener
{
    final LaBiPushActivity activity;

    SwitchViewClickListener(LaBiPushActivity pushActivity)
    {
        activity = pushActivity;
    }

    public void onClick(View view)
    {
        // isShown also needs every parent to be visible, so a hidden parent counts as not shown
        // and the phone views get added.
        if (!activity.selectPhoneViews.isShown())
        {
            activity.contentLayout.removeAllViews();
            activity.contentLayout.addView(activity.selectPhoneViews);
        } else
        {
            activity.contentLayout.removeAllViews();
            activity.contentLayout.addView(activity.addFileView);
        }
    }
}
