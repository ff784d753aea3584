/*
 * Click listener that closes the push text screen.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class PushTextFinishListener
    implements android.view.View.OnClickListener
{
    final LaBiPushTextActivity activity;

    PushTextFinishListener(LaBiPushTextActivity textActivity)
    {
        activity = textActivity;
    }

    public void onClick(View view)
    {
        activity.finish();
    }
}
