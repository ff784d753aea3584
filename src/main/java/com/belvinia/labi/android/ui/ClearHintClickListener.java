/*
 * On click, sets the push-text tips setting to true, empties the input field's hint and resets the
 * add-file view.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.account.LaBiSettings;

class ClearHintClickListener
    implements android.view.View.OnClickListener
{
    final LaBiPushActivity activity;

    ClearHintClickListener(LaBiPushActivity pushActivity)
    {
        activity = pushActivity;
    }

    public void onClick(View view)
    {
        LaBiSettings.setPushTextTips(true);
        activity.addFileView.getEditText().setHint("");
        activity.resetAddFileView();
    }
}
