/*
 * Adds the add-file items view to the content area when no view with its tag is found there, and
 * removes it otherwise.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class ToggleTagViewClickListener
    implements View.OnClickListener
{
    final LaBiPushActivity activity;

    ToggleTagViewClickListener(LaBiPushActivity pushActivity)
    {
        activity = pushActivity;
    }

    public void onClick(View view)
    {
        if (activity.contentLayout.findViewWithTag(activity.addFileItemsTag) == null)
            activity.contentLayout.addView(activity.addFileItems);
        else
            activity.contentLayout.removeView(activity.addFileItems);
    }
}
