/*
 * Handles messages for the push list screen on the UI thread. String events in msg.obj are matched
 * against PushEventNames: progress changes refresh the adapter at most once per second, package
 * updates go to checkInstalledPackages, and toasts are shown. List notifications edit the
 * activity's pushItems map by luid and type. getPushInfo result codes end or start the
 * pull-refresh and get-more states of pushListView. Each override calls the BaseMessageHandler
 * version first.
 */
package com.belvinia.labi.android.ui;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import java.util.LinkedHashMap;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushListAdapter;
import com.belvinia.labi.android.push.handler.PushManager;
import com.belvinia.labi.android.push.handler.PushMessage;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.PushEventNames;

class ActivityMessageHandler extends BaseMessageHandler
{
    final LaBiPushActivity activity;

    ActivityMessageHandler(LaBiPushActivity pushActivity)
    {
        super();
        activity = pushActivity;
    }

    @Override
    protected void onEvent1008(Message msg)
    {
        super.onEvent1008(msg);
        // After the base handling of this event, the whole activity is closed.
        activity.finish();
    }

    @Override
    protected void onSecondaryObjectMessage(Message msg)
    {
        super.onSecondaryObjectMessage(msg);
        String event = msg.obj.toString();
        if (PushEventNames.pushProgressChange.equals(event))
        {
            // startTime is in whole seconds; with startTime 1000 and now 1001 the list refreshes
            // and startTime becomes 1001, so more events in that same second are ignored.
            long now = System.currentTimeMillis() / 1000L;
            if (now > activity.startTime)
            {
                // The adapter can still be missing, so the refresh is skipped when there is none.
                PushListAdapter adapter = (PushListAdapter)activity.pushListView.getAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                activity.startTime = now;
            }
        } else
        if (PushEventNames.sfwListUpdate.equals(event))
        {
            String pkgName = msg.getData().getString("pkgName");
            int operate = msg.getData().getInt("operate");
            LogUtils.logInfo(LaBiPushActivity.logTag, (new StringBuilder("pkg:")).append(pkgName).toString());
            // The package check runs even when pkgName is null; only the list refresh needs a
            // name.
            activity.checkInstalledPackages(pkgName, operate);
            if (pkgName != null)
            {
                PushListAdapter adapter = (PushListAdapter)activity.pushListView.getAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        } else
        if (PushEventNames.toastMessage.equals(event))
        {
            String toastText = msg.getData().getString("toastMessage");
            activity.showToast(toastText);
        } else
        if (PushEventNames.notifyList.equals(event))
        {
            Bundle bundle = msg.getData();
            String type = bundle.getString("type");
            long luid = bundle.getLong("luid");
            // The message is looked up by luid before the type is checked, so it may be null, for
            // example after a delete.
            PushMessage pushMessage = PushManager.getInstance().getMessageById(luid);
            if (PushManager.ACTION_ADD.equals(type))
            {
                if (pushMessage != null)
                {
                    // The new message goes first, followed by the existing ones
                    LinkedHashMap map = new LinkedHashMap();
                    map.put(Long.valueOf(luid), pushMessage);
                    for (Object key : activity.pushItems.keySet())
                        map.put(key, (PushMessage)activity.pushItems.get(key));

                    // The new map replaces pushItems and is given to the adapter; the other
                    // branches change pushItems in place.
                    activity.pushItems = map;
                    activity.pushAdapter.setData(activity.pushItems);
                }
            } else
            if (PushManager.ACTION_ADD_OLDER.equals(type))
                activity.pushItems.put(Long.valueOf(luid), pushMessage);
            else
            if (PushManager.ACTION_DELETE.equals(type))
                activity.pushItems.remove(Long.valueOf(luid));
            else
            if (PushManager.ACTION_UPDATE.equals(type) && pushMessage != null)
                activity.pushItems.put(Long.valueOf(luid), pushMessage);
            // The adapter is told the change type whatever branch ran, including when nothing was
            // stored.
            if (activity.pushAdapter != null)
                activity.pushAdapter.notifyTypeChanged(type);
            // The long toast is shown only for messages of channel type 7 whose state equals the
            // pc-download string id, and it uses that same string as the text after the file name.
            if (pushMessage != null && pushMessage.getChannelType() == 7 && pushMessage.getState() == R.string.push_state_pc_download)
                Toast.makeText(activity.appContext, (new StringBuilder(String.valueOf(pushMessage.getFileName()))).append(PushOpener.getString(R.string.push_state_pc_download)).toString(), Toast.LENGTH_LONG).show();
        } else
        if (PushEventNames.getPushInfo.equals(event))
        {
            int code = msg.getData().getInt("code");
            // Codes 0, 0x10008 and 0x10001 just end the refresh, 0x10000 also shows a
            // network-failure toast, and 17 starts the refresh animation.
            if (code == 0)
                activity.pushListView.onRefreshComplete();
            else
            if (code == 0x10000)
            {
                activity.pushListView.onRefreshComplete();
                Toast.makeText(activity, PushOpener.getString(R.string.load_failed_network), Toast.LENGTH_LONG).show();
            } else
            if (code == 17)
            {
                activity.pushListView.startRefresh();
                activity.pushListView.invalidate();
            } else
            if (code == 0x10008)
                activity.pushListView.onRefreshComplete();
            else
            if (code == 0x10001)
                activity.pushListView.onRefreshComplete();
            else
            if (code == 28)
            {
                // Codes 28, 0x1010c and 257 end the get-more state; the last two also show a
                // toast. Any other code leaves the list as it is.
                activity.pushListView.onGetMoreComplete(true);
            } else
            {
                if (code == 0x1010c)
                {
                    activity.pushListView.onGetMoreComplete(true);
                    Toast.makeText(activity, PushOpener.getString(R.string.no_more_items), Toast.LENGTH_LONG).show();
                } else
                if (code == 257)
                {
                    activity.pushListView.onGetMoreComplete(true);
                    Toast.makeText(activity, PushOpener.getString(R.string.load_failed_network), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
