/*
 * Dialog button handler that deletes its push message through PushManager, using the activity's
 * checkboxChecked value at click time as the delete flag. Afterwards the flag is set back to
 * false, so a later dialog does not inherit the choice.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

import com.belvinia.labi.android.push.handler.PushManager;
import com.belvinia.labi.android.push.handler.PushMessage;
import com.belvinia.labi.android.utility.LogUtils;

class FlagRetryDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    final PushMessage item;
    final LaBiPushActivity activity;

    FlagRetryDialogListener(LaBiPushActivity pushActivity, PushMessage pushmessage)
    {
        super();
        activity = pushActivity;
        item = pushmessage;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        LogUtils.logInfo(LaBiPushActivity.logTag, (new StringBuilder("flag:")).append(activity.checkboxChecked).toString());
        PushManager pushmanager = PushManager.getInstance();
        PushMessage pushmessage = item;
        boolean flag = activity.checkboxChecked;
        // The button index is ignored, so every button routed to this listener leads to the
        // delete.
        pushmanager.deleteMessage(pushmessage, flag);
        activity.checkboxChecked = false;
    }
}
