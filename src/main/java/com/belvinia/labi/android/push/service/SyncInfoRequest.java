/*
 * Builds a complete get-type iq stanza carrying a jabber:iq:syncInfo query whose items are the app
 * names added through addApp. The item body follows the same rule as SyncInfoItems: the first item
 * carries imei and imsi when they are non-empty, and later items carry only the app. addApp drops
 * null names and creates the list on first use.
 */
package com.belvinia.labi.android.push.service;

import android.text.TextUtils;

import java.util.ArrayList;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class SyncInfoRequest extends ChangeBundle {

    private ArrayList apps = null;

    private String imsi = null;
    private String imei = null;
    private boolean imeiImsiSent = false;

    @Override
    public String toXML() {

        StringBuilder buf = new StringBuilder();
        // The id comes from getPacketID, inherited from ChangeBundle; the to address and the get
        // type are fixed strings. With no apps the stanza still contains an empty query element.
        buf.append("<iq ").append("xmlns=\"jabber:client\" ")
                .append("id=\"" + getPacketID() + "\" ").append("to=\"")
                .append("sync.service.example").append("\" ").append("type=\"")
                .append("get").append("\">");

        buf.append("<query xmlns=\"jabber:iq:syncInfo\">");
        if (apps != null) {
            for (Object app1 : apps) {
                String app = (String) app1;
                buf.append("<item>");
                buf.append("<app>" + app + "</app>");
                // The flag persists across calls, so only the first serialization of this object
                // includes imei and imsi.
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
        buf.append("</query>");

        buf.append("</iq>");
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
