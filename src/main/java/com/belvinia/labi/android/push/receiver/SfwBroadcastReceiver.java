/*
 * Reacts to package install and removal broadcasts in two independent steps. If a stored push
 * message belongs to the affected package, its notification entry is removed. Then, for any
 * package except this app's own, a sfwListUpdate message is passed to LaBiService carrying the
 * package name and an operate code.
 */
package com.belvinia.labi.android.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.belvinia.labi.android.notice.NotificationCenter;
import com.belvinia.labi.android.push.handler.PushManager;
import com.belvinia.labi.android.push.handler.PushMessage;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.PushEventNames;

public class SfwBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction() != null)
        {
            // Only the package-added and package-removed actions are handled; any other action, or
            // an intent with no action, does nothing.
            if (intent.getAction()
                    .equals("android.intent.action.PACKAGE_ADDED")
                    || intent.getAction().equals(
                    "android.intent.action.PACKAGE_REMOVED"))
            {
                // For package broadcasts the data URI has the form package:<name>, so the
                // scheme-specific part is the package name, e.g. package:com.example.app gives
                // com.example.app.
                String packageName = intent.getData()
                        .getEncodedSchemeSpecificPart();
                if (packageName != null)
                {
                    PushMessage pmsg = PushManager.getInstance()
                            .findByPackage(packageName);
                    if (pmsg != null)
                    {
                        // The push message id is cast to int to match the entry key, which keeps
                        // only its low 32 bits.
                        NotificationCenter.getInstance(context).removeEntry(
                                "PushEntity", (int) pmsg.getId());
                    }
                }
                LogUtils.logInfo("SfwBroadcastReceiver", "app package name:"
                        + packageName);
                try
                {
                    // Events for this app's own package produce no list update. A null package
                    // name is not equal to the constant, so it still sends a message whose pkgName
                    // is null.
                    if (!"com.belvinia.labi.android".equals(packageName))
                    {
                        Message msg = Message.obtain();
                        msg.obj = PushEventNames.sfwListUpdate;
                        // operate is 1 for an added package and 2 for a removed one.
                        if (intent.getAction().equals(
                                "android.intent.action.PACKAGE_ADDED"))
                        {
                            msg.getData().putInt("operate", 1);
                        }
                        else
                        {
                            msg.getData().putInt("operate", 2);
                        }
                        msg.getData().putString("pkgName", packageName);
                        // Any exception while building or sending the message is printed and
                        // swallowed, so onReceive returns normally.
                        LaBiService.sendMessage(msg);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        }

    }

}
