/*
 * Removes the add-file items view from the content area, but only if a view with its tag is
 * currently found there.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class RemoveTagViewClickListener
    implements android.view.View.OnClickListener
{
    final LaBiPushActivity activity;

    RemoveTagViewClickListener(LaBiPushActivity pushActivity)
    {
        activity = pushActivity;
    }

    public void onClick(View view)
    {
        if (activity.contentLayout.findViewWithTag(activity.addFileItemsTag) != null)
            activity.contentLayout.removeView(activity.addFileItems);
    }
}
