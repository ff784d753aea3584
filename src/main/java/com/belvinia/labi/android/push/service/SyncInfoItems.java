/*
 * Serializes app names into repeated <item><app>…</app></item> elements with no wrapper and
 * attaches the stored imei and imsi to the first item only. addApp ignores null and creates the
 * list lazily. With no apps, toXml returns an empty string and imei and imsi are not sent.
 */
package com.belvinia.labi.android.push.service;

import android.text.TextUtils;

import java.util.ArrayList;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class SyncInfoItems extends ChangeBundle {

    private ArrayList apps = null;

    private String imsi = null;
    private String imei = null;
    private boolean imeiImsiSent = false;

    @Override
    public String toXml() {
        StringBuilder buf = new StringBuilder();
        if (apps != null) {
            for (Object app1 : apps) {
                String app = (String) app1;
                buf.append("<item>");
                buf.append("<app>" + app + "</app>");
                // imeiImsiSent is an instance field that nothing resets, so a second toXml call on
                // the same object emits no imei or imsi in any item.
                if (!imeiImsiSent) {//只让发送一次IMEI和IMSI
                    if (!TextUtils.isEmpty(imei)) {
                        buf.append("<imei>").append(imei).append("</imei>");
                    }
                    if (!TextUtils.isEmpty(imsi)) {
                        buf.append("<imsi>").append(imsi).append("</imsi>");
                    }
                    imeiImsiSent = true;
                }
                buf.append("</item>");
            }
        }

        return buf.toString();
    }

    public void addApp(String app) {
        if (app != null) {
            if (apps == null) {
                apps = new ArrayList();
            }
            apps.add(app);
        }
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }


}
