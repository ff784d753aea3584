/*
 * Holds a sync-activation request or reply: a prefix, a code, a list of sp values and a timeout.
 * toXml writes the first three inside <query
 * xmlns="jabber:iq:syncActivate"><item>…</item></query>, while SyncActivateIQProvider fills the
 * object from a reply.
 */
package com.belvinia.labi.android.push.service;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.LinkedList;

public class SyncActivateIQ extends ChangeBundle
{

    private LinkedList spList;
    private String prefix;
    private String code;

    /**
     * Defaults to 60 * 1000 = 60000 unless a parsed <timeout> or setTimeout replaces it; toXml
     * does not write it.
     */
    private long timeout;

    public SyncActivateIQ()
    {
        spList = null;
        timeout = 60 * 1000;
        spList = new LinkedList();
    }

    @Override
    public String toXml()
    {
        StringBuilder buf = new StringBuilder();
        buf.append("<query xmlns=\"jabber:iq:syncActivate\">");
        buf.append("<item>");
        if (!TextUtils.isEmpty(prefix))
        {
            buf.append("<pre>").append(prefix).append("</pre>");
        }
        if (!TextUtils.isEmpty(code))
        {
            buf.append("<code>").append(code).append("</code>");
        }

        if (spList != null)
        {
            // Each sp is written as its own <sp> element in insertion order. For example, adding
            // "a" then "b" gives <sp>a</sp><sp>b</sp>.
            for (int k = 0; k < spList.size(); k++)
            {
                buf.append("<sp>").append((String) spList.get(k)).append(
                        "</sp>");
            }
        }
        buf.append("</item>");
        buf.append("</query>");
        return buf.toString();
    }

    public void setTimeout(long timeout)
    {
        this.timeout = timeout;
    }

    public void setPrefix(String prefix)
    {
        this.prefix = prefix;
    }

    public String getPrefix()
    {
        return prefix;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getCode()
    {
        return code;
    }


    /**
     * Duplicates are kept, and each becomes its own <sp>.
     */
    public void addSp(String sp)
    {
        spList.add(sp);
    }

    /**
     * Returns the list object held by this instance, so changes to it change what toXml writes.
     */
    public LinkedList getSpList()
    {
        return spList;
    }
}
