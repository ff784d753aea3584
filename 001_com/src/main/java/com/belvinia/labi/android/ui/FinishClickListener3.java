package com.belvinia.labi.android.ui;

import android.view.View;

/**
 * Closes the text activity when clicked.
 */
class FinishClickListener3
    implements android.view.View.OnClickListener
{
    final LaBiPushTextActivity activity;

    FinishClickListener3(LaBiPushTextActivity textActivity)
    {
        activity = textActivity;
    }

    public void onClick(View view)
    {
        activity.finish();
    }
}
