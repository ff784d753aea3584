/*
 * Builds a complete <iq> stanza for the jabber:iq:heartbeat namespace. The packet id, to, from,
 * timestamp and type inherited from ChangeBundle become attributes, and an optional <type> child
 * goes inside <query>.
 */
package com.belvinia.labi.android.push.service;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IqType;

public class HeartbeatIQ extends ChangeBundle
{

    private String type;

    public HeartbeatIQ()
    {
        type = null;
        // The setType declared in this class stores its argument in the type field, which toXML
        // writes as the <type> child.
        setType(IqType.SET);
    }

    @Override
    public String toXML()
    {
        StringBuilder buf;
        buf = new StringBuilder();

        buf.append("<iq ");

        if (getPacketID() != null)
        {

            buf.append("id=\"" + getPacketID() + "\" ");

        }
        if (getTo() != null)
        {
            buf.append("to=\"").append(FormatUtils.escapeHtml(getTo()))
                    .append("\" ");
        }
        if (getFrom() != null)
        {
            buf.append("from=\"").append(FormatUtils.escapeHtml(getFrom()))
                    .append("\" ");
        }
        // A timestamp of 0 means unset, so no timestamp attribute is written.
        if (getTimestamp() != 0)
        {
            buf.append("timestamp=\"").append(getTimestamp()).append("\" ");
        }
        if (getType() != null)
        {
            buf.append("type=\"").append(getType()).append("\">");
        }
        buf.append("<query xmlns=\"jabber:iq:heartbeat\">");

        // A null or empty type produces an empty <query>.
        if (!TextUtils.isEmpty(type))
        {
            buf.append("<type>").append(type).append("</type>");
        }

        buf.append("</query>");
        buf.append("</iq>");
        return buf.toString();
    }

    public void setType(String type)
    {
        this.type = type;
    }
}
