package com.belvinia.labi.android.push.service;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.protocol.ChangeBundle;
import com.belvinia.labi.android.utility.protocol.IqType;

public class HeartbeatIQ extends ChangeBundle
{

    private String type;

    public HeartbeatIQ()
    {
        type = null;
        setIqType(IqType.SET);
    }

    @Override
    public String toXml()
    {
        StringBuilder buf;
        buf = new StringBuilder();

        buf.append("<iq ");

        if (getId() != null)
        {

            buf.append("id=\"" + getId() + "\" ");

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
        if (getTimestamp() != 0)
        {
            buf.append("timestamp=\"").append(getTimestamp()).append("\" ");
        }
        if (getType() != null)
        {
            buf.append("type=\"").append(getType()).append("\">");
        }
        buf.append("<query xmlns=\"jabber:iq:heartbeat\">");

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
