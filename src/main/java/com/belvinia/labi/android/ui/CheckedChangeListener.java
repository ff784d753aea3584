/*
 * Copies a checkbox's state into the activity's checkboxChecked field, which the delete dialog
 * listeners read and then set back to false.
 */
package com.belvinia.labi.android.ui;

import android.widget.CompoundButton;

class CheckedChangeListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{
    final LaBiPushActivity activity;

    CheckedChangeListener(LaBiPushActivity pushActivity)
    {
        activity = pushActivity;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        activity.checkboxChecked = flag;
    }
}
