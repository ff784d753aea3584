/*
 * Reads the device's preferred APN from the telephony carriers provider to decide whether mobile
 * traffic goes through a proxy, and checks whether Wi-Fi is the active network. getPreferredProxy
 * returns its answer as a ProxyInfo, while readPreferApn and isWifiActive write theirs into the
 * static LaBiConnection.connectionType. On SDK level 14 and above neither APN method queries the
 * provider: the static one returns null and readPreferApn chooses the no-proxy mobile type. In
 * both, an APN with MCC 460 and MNC 03 or 05 is treated as having no proxy.
 */
package com.belvinia.labi.android.push.connection;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.LogUtils;

public class ApnManager {
    /**
     * Used by readPreferApn only; the static getPreferredProxy builds its own URI since it cannot
     * reach these fields.
     */
    Uri apnsUri = Uri.parse("content://telephony/carriers");
    Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");

    public static ProxyInfo getPreferredProxy(Context context) {
        ProxyInfo ret = null;
        // From API 14 the carriers table is not read, so callers get null and must handle the
        // no-proxy case.
        if (DeviceInfo.getSdkVersion() >= 14) {
            LogUtils.logInfo("APNManager",
                    "4.0+ system, cannot read apn settings");
        } else {

            Uri searchUri = Uri.parse("content://telephony/carriers/preferapn");
            Cursor cursor = context
                    .getContentResolver()
                    .query(searchUri,
                            new String[] { "proxy", "port", "mcc", "mnc" },
                            null, null, null);
            // Only the first row is read; a null or empty cursor leaves the result null.
            if (cursor != null && cursor.moveToNext()) {
                String proxy = cursor.getString(cursor
                        .getColumnIndex("proxy"));
                int port = cursor.getInt(cursor.getColumnIndex("port"));
                String mcc = cursor.getString(cursor.getColumnIndex("mcc"));
                String mnc = cursor.getString(cursor.getColumnIndex("mnc"));
                // no proxy is used for these carrier codes
                if ("460".equals(mcc) && ("03".equals(mnc) || "05".equals(mnc))) {
                    cursor.close();
                } else {
                    // The returned ProxyInfo keeps enabled at its default false, and host may be
                    // null or empty when the APN has no proxy set.
                    ret = new ProxyInfo(proxy, port);
                    cursor.close();

                }

            } else if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Sets connectionType to the proxy type only when a preferred APN exists, is not one of the
     * excluded carrier codes, and has a non-empty proxy; every other outcome, including API 14+,
     * no cursor or no row, gives the no-proxy mobile type.
     */
    public void readPreferApn() {
        LogUtils.logInfo("APNManager", "ReadPreferAPN() start()");
        if (DeviceInfo.getSdkVersion() >= 14) {
            LogUtils.logInfo("APNManager",
                    "4.0+ system, cannot read apn settings");
            LaBiConnection.connectionType = LaBiConnection.TYPE_MOBILE_NO_PROXY;
        } else {

            ContentResolver resolver = LaBiApp.getInstance()
                    .getContentResolver();
            Cursor cur = resolver.query(preferApnUri, new String[] { "apn",
                    "proxy", "port", "mcc", "mnc" }, null, null, null);
            if (cur != null && cur.moveToNext()) {
                String apn = cur.getString(cur.getColumnIndex("apn"));
                String proxy = cur.getString(cur.getColumnIndex("proxy"));
                String port = cur.getString(cur.getColumnIndex("port"));
                String mcc = cur.getString(cur.getColumnIndex("mcc"));
                String mnc = cur.getString(cur.getColumnIndex("mnc"));
                LogUtils.logInfo("APNManager", "preferAPN apn:" + apn);
                LogUtils.logInfo("APNManager", "preferAPN proxy:" + proxy);
                LogUtils.logInfo("APNManager", "preferAPN port:" + port);
                LogUtils.logInfo("APNManager", "preferAPN mcc:" + mcc);
                LogUtils.logInfo("APNManager", "preferAPN mnc:" + mnc);
                if (mcc != null && mcc.equals("460") && mnc != null
                        && (mnc.equals("03") || mnc.equals("05"))) {
                    LaBiConnection.connectionType = LaBiConnection.TYPE_MOBILE_NO_PROXY;
                } else {
                    if (!TextUtils.isEmpty(proxy)) {
                        LaBiConnection.connectionType = LaBiConnection.TYPE_MOBILE_WITH_PROXY;

                    } else {
                        LaBiConnection.connectionType = LaBiConnection.TYPE_MOBILE_NO_PROXY;
                    }

                }
            } else {
                LaBiConnection.connectionType = LaBiConnection.TYPE_MOBILE_NO_PROXY;
            }
            // Closed once after both branches, which also covers a cursor that had no rows.
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * Sets connectionType only when Wi-Fi is the active network; otherwise it leaves the type as
     * earlier calls set it. With no active network getActiveNetworkInfo returns null and the
     * result is false.
     */
    public boolean isWifiActive() {
        boolean ret = false;
        ConnectivityManager manager = (ConnectivityManager) LaBiApp
                .getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            ret = true;
            LaBiConnection.connectionType = LaBiConnection.TYPE_WIFI;
        } else {
            ret = false;
        }

        LogUtils.logInfo("APNManager", "wifi active status is:" + ret);
        return ret;
    }

}
