/*
 * Click listener that opens the push activity's image picker.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class MenuClickListener
    implements android.view.View.OnClickListener
{
    final LaBiPushActivity activity;

    MenuClickListener(LaBiPushActivity pushActivity)
    {
        activity = pushActivity;
    }

    public void onClick(View view)
    {
        activity.pickImage();
    }
}
