/*
 * Reacts when the push input field gains or loses focus. Gaining focus sets the tips setting to
 * true, clears the hint, hides the head image and updates the login status. Losing focus shows the
 * head image again. Either way, the add-file items view is removed if it is present.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.account.LaBiSettings;

class SearchFocusChangeListener
    implements android.view.View.OnFocusChangeListener
{
    final LaBiPushActivity activity;

    SearchFocusChangeListener(LaBiPushActivity pushActivity)
    {
        activity = pushActivity;
    }

    public void onFocusChange(View view, boolean flag)
    {
        if (flag)
        {
            LaBiSettings.setPushTextTips(true);
            activity.addFileView.getEditText().setHint("");
            // 8 is View.GONE and 0 is View.VISIBLE.
            activity.addFileView.setHeadImageVis(8);
            activity.updateLoginStatus();
        } else
        {
            activity.addFileView.setHeadImageVis(0);
        }
        if (activity.contentLayout.findViewWithTag(activity.addFileItemsTag) != null)
            activity.contentLayout.removeView(activity.addFileItems);
    }
}
