/*
 * Extension element <x xmlns="jabber:x:wifi"> that holds Wi-Fi status values.
 * WifiExtensionProvider fills all five fields, and toXml writes status, ip and ap.
 */
package com.belvinia.labi.android.push.service;

import com.belvinia.labi.android.utility.iq.ExtensionElement;

public class WifiStatusExtension implements ExtensionElement
{
    private String status;
    private String ip;
    private String ap;
    private String port;
    private String session;

    public void setSession(String session)
    {
        this.session = session;
    }

    /**
     * port and session are also null until set, by Java's field defaults.
     */
    public WifiStatusExtension()
    {
        status = null;
        ip = null;
        ap = null;
    }

    @Override
    public String getElementName()
    {
        return "x";
    }

    @Override
    public String getNamespace()
    {
        return "jabber:x:wifi";
    }

    @Override
    public String toXml()
    {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(getElementName());
        buf.append(" xmlns=\"").append(getNamespace()).append("\"").append(">");
        // Children are checked only for null, so an empty string still gives an empty element. For
        // example, status "1" alone gives <x xmlns="jabber:x:wifi"><status>1</status></x>.
        if (status != null)
        {
            buf.append("<status>").append(status).append("</status>");
        }

        if (ip != null)
        {
            buf.append("<ip>").append(ip).append("</ip>");
        }

        if (ap != null)
        {
            // ap is written under the upper-case tag <AP>, while the provider reads <ap>.
            buf.append("<AP>").append(ap).append("</AP>");
        }
        buf.append("</").append(getElementName()).append(">");
        return buf.toString();
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public void setIp(String ip)
    {
        this.ip = ip;
    }

    public void setAp(String ap)
    {
        this.ap = ap;
    }

    public void setPort(String port)
    {
        this.port = port;
    }

}
