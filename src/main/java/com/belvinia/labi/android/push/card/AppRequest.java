/*
 * Builds the XML body of a card request as one item element holding the HTML-escaped destination
 * JID and app value. A field left null is omitted, so a bare request serializes to an empty item
 * element.
 */
package com.belvinia.labi.android.push.card;

import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class AppRequest extends ChangeBundle {

    private String destJid;
    /**
     * Has no setter here, so it stays null and its element is skipped unless a subclass assigns
     * it.
     */
    private String app = null;

    @Override
    public String toXml() {
        StringBuilder builder = new StringBuilder();
        builder.append("<item>");
        if (destJid != null) {
            builder.append("<destJid>").append(FormatUtils.escapeHtml(destJid))
                    .append("</destJid>");
        }

        if (app != null) {
            builder.append("<app>").append(FormatUtils.escapeHtml(app))
                    .append("</app>");
        }
        builder.append("</item>");
        return builder.toString();
    }

    public void setDestJid(String destJid) {
        this.destJid = destJid;
    }

}
