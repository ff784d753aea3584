/*
 * Turns Wi-Fi radio and Wi-Fi network broadcasts into messages for LaBiService and work for the
 * sync and download engines. Losing Wi-Fi sends 1010 if the push connection runs over Wi-Fi, drops
 * blocked sync events and always sends 1028. Gaining a Wi-Fi connection resumes pending downloads
 * and either moves a non-Wi-Fi connection (1010) or starts a logon (1013). It then queues MMS and
 * photo sync events when their settings allow, and ends with 1027. The decisions read shared
 * static state in LaBiService, which the timing receivers also change.
 */
package com.belvinia.labi.android.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Message;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.download.DownloadManager;
import com.belvinia.labi.android.push.connection.LaBiConnection;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.utility.LogUtils;

public class WiFiStateReceiver extends BroadcastReceiver
{
    /**
     * These hold the platform's WIFI_STATE_CHANGED_ACTION and NETWORK_STATE_CHANGED_ACTION
     * strings; an intent with any other action, or none, is ignored.
     */
    private String wifiStateAction;
    private String networkStateAction;

    public WiFiStateReceiver()
    {
        wifiStateAction = "android.net.wifi.WIFI_STATE_CHANGED";
        networkStateAction = "android.net.wifi.STATE_CHANGE";
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (wifiStateAction.equals(action))
        {
            Message msg = null;
            try
            {
                // A missing extra reads as 0, which is WIFI_STATE_DISABLING. That value, like
                // ENABLING and UNKNOWN, matches no case and does nothing.
                int wifiState = intent.getIntExtra(
                        android.net.wifi.WifiManager.EXTRA_WIFI_STATE, 0);
                switch (wifiState)
                {
                    case WifiManager.WIFI_STATE_DISABLED:
                        // 1010 is sent only if the live push connection uses Wi-Fi; a connection
                        // over another network is left alone.
                        if (LaBiService.online
                                && LaBiConnection.TYPE_WIFI
                                .equals(LaBiConnection.connectionType))
                        {
                            LogUtils.logInfo("WiFiStateReceiver",
                                    "receive wifi state disable");
                            msg = Message.obtain();
                            msg.what = 1010;
                            LaBiService.sendMessage(msg);
                        }
                        // getInstance may return null, e.g. before the scheduler exists, so
                        // blocked events are only dropped when it is there.
                        SyncScheduler engine = SyncScheduler.getInstance();
                        if (engine != null)
                        {
                            engine.removeBlockedEvents();
                        }

                        // 1028 is sent on every disable, whether or not 1010 was sent above.
                        msg = Message.obtain();
                        msg.what = 1028;
                        LaBiService.sendMessage(msg);

                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        msg = Message.obtain();
                        msg.what = 1027;
                        LaBiService.sendMessage(msg);
                        break;
                }
            }
            catch (Exception e)
            {
                LogUtils.logError("WiFiStateReceiver", "WifiReceiver exception");
                e.printStackTrace();
            }
        }
        else if (networkStateAction.equals(action))
        {
            Message msg = null;
            try
            {
                // If the extra is missing, info is null, getState throws, and the catch below logs
                // it, so nothing else in this branch runs.
                NetworkInfo info = (NetworkInfo) intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                NetworkInfo.State state = info.getState();
                switch (state)
                {
                    case CONNECTED:
                        // Pending downloads are resumed on every connect, before any push or sync
                        // decision.
                        DownloadManager.getInstance().processPending();

                        LogUtils.logInfo("WiFiStateReceiver", "wifi connected");
                        // Online or having asked to go offline both skip the logon branch, so a
                        // timed offline request is not undone by a Wi-Fi connect.
                        if (LaBiService.online || LaBiService.offlineRequested)
                        {
                            // Only an online connection over a non-Wi-Fi network is told to go
                            // offline, with a delay of 10, so that it can come back over Wi-Fi; an
                            // online Wi-Fi connection is left as it is.
                            if (LaBiService.online
                                    && !LaBiConnection.TYPE_WIFI
                                    .equals(LaBiConnection.connectionType))
                            {
                                LogUtils.logInfo(
                                        "WiFiStateReceiver",
                                        "labi connection currently is not use wifi, send offline message");
                                msg = Message.obtain();
                                msg.what = 1010;
                                LaBiService.sendMessageDelayed(msg, 10);
                            }
                        }
                        else
                        {
                            LogUtils.logInfo("WiFiStateReceiver",
                                    "labi is not online now, send online message");
                            // While a logon is already in progress no 1013 is sent; otherwise 1013
                            // is sent whatever pendingLogon holds.
                            if (!LaBiService.logonInProgress)
                            {
                                if (LaBiService.pendingLogon)
                                {
                                    msg = Message.obtain();
                                    msg.what = 1013;
                                    LaBiService.sendMessage(msg);
                                }
                                else
                                {
                                    msg = Message.obtain();
                                    msg.what = 1013;
                                    LaBiService.sendMessage(msg);
                                }
                            }
                        }
                        SyncScheduler engine = SyncScheduler.getInstance();
                        if (engine != null)
                        {
                            // MMS sync needs the SMS switch at "1" and sync-on-Wi-Fi enabled. The
                            // event is posted only when the service's alarm time is later than the
                            // MMS syncer's lastSyncTime, but the log line is written either way.
                            if ("1".equals(LaBiSettings.getSmsStatus())
                                    && LaBiSettings.isSyncMmsOnWifi())
                            {
                                if (LaBiService.instance.getAlarmTime() > engine
                                        .getMmsSyncer().lastSyncTime)
                                {
                                    SyncScheduler.postEvent(17, 16);
                                }
                                LogUtils.logInfo("WiFiStateReceiver",
                                        "Wifi Connected: add mms all sync event");
                            }
                            // Photo back-up is the picture switch, as in PhotoObserver and
                            // initialSyncEvent.
                            if ("1".equals(LaBiSettings.getPicStatus())
                                    && LaBiSettings.isHaveNotSyncPhoto())
                            {
                                // The flag is cleared before the event is posted, so a later
                                // connect does not post the photo event again unless the flag is
                                // set anew.
                                LaBiSettings.setHaveNotSyncPhoto(false);
                                SyncScheduler.postEvent(268435456, 16);
                                LogUtils.logInfo("WiFiStateReceiver",
                                        "Wifi Connected: add photo all sync event");
                            }
                        }

                        // 1027 is sent after every connect, even when the scheduler is null.
                        msg = Message.obtain();
                        msg.what = 1027;
                        LaBiService.sendMessage(msg);
                        break;
                    // Mirrors WIFI_STATE_DISABLED. Other network states, such as CONNECTING, match
                    // no case and do nothing.
                    case DISCONNECTED:
                        if (LaBiService.online
                                && LaBiConnection.TYPE_WIFI
                                .equals(LaBiConnection.connectionType))
                        {
                            LogUtils.logInfo("WiFiStateReceiver",
                                    "wifi disconnected");
                            msg = Message.obtain();
                            msg.what = 1010;
                            LaBiService.sendMessage(msg);
                        }
                        SyncScheduler engine2 = SyncScheduler.getInstance();
                        if (engine2 != null)
                        {
                            engine2.removeBlockedEvents();
                        }
                        msg = Message.obtain();
                        msg.what = 1028;
                        LaBiService.sendMessage(msg);

                        break;
                }
            }
            catch (Exception e)
            {
                LogUtils.logError("WiFiStateReceiver", "WifiReceiver exception");
                e.printStackTrace();
            }
        }

    }
}
