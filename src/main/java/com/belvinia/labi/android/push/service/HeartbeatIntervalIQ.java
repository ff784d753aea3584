/*
 * Holds a heartbeat interval and writes it as <query
 * xmlns="jabber:iq:heartbeat"><interval>N</interval></query>; HeartbeatIntervalIQProvider fills it
 * from server replies.
 */
package com.belvinia.labi.android.push.service;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class HeartbeatIntervalIQ extends ChangeBundle
{

    private int interval;

    public HeartbeatIntervalIQ()
    {
    }

    @Override
    public String toXml()
    {
        StringBuilder buf = new StringBuilder();
        buf.append("<query xmlns=\"jabber:iq:heartbeat\">");
        // interval is always written, and if it was never set it is 0, e.g.
        // <interval>0</interval>.
        buf.append("<interval>").append(interval).append("</interval>");
        buf.append("</query>");
        return buf.toString();
    }

    public void setInterval(int interval)
    {
        this.interval = interval;
    }

    public int getInterval()
    {
        return interval;
    }
}
