/*
 * Serializes one guid into an item element, so guid "7" gives <item><guid>7</guid></item>; a guid
 * that was never set is appended as the text null.
 */
package com.belvinia.labi.android.notice;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class GuidItem extends ChangeBundle {
    private String guid;

    @Override
    public String toXml() {
        StringBuilder buf = new StringBuilder();
        buf.append("<item>");
        buf.append("<guid>").append(guid).append("</guid>");
        buf.append("</item>");

        return buf.toString();
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

}
