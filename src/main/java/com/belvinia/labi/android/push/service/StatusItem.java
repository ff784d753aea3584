/*
 * Writes a status and a phone number as an <item> element, adding each child only when its value
 * is non-empty.
 */
package com.belvinia.labi.android.push.service;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class StatusItem extends ChangeBundle {
    private String status;
    private String detail;
    private String pnum;

    public StatusItem() {
        status = null;
        detail = null;
        pnum = null;
    }

    @Override
    public String toXml() {
        StringBuilder buf;
        buf = new StringBuilder();
        buf.append("<item>");
        // With status "ok" and pnum empty, the output is <item><status>ok</status></item>; detail
        // is not written.
        if (!TextUtils.isEmpty(status)) {
            buf.append("<status>").append(status).append("</status>");
        }
        if (!TextUtils.isEmpty(pnum)) {
            buf.append("<pnum>").append(pnum).append("</pnum>");
        }

        buf.append("</item>");
        return buf.toString();
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setPnum(String pnum) {
        this.pnum = pnum;
    }
}
