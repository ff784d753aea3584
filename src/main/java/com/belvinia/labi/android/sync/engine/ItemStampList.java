package com.belvinia.labi.android.sync.engine;

import java.util.ArrayList;
import java.util.Iterator;

import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

/**
 * Collects SyncItem objects and serialises each as an item element. The guid, luid and clistamp
 * children are written only when non-null, and only clistamp text passes through
 * FormatUtils.escapeHtml.
 */
public class ItemStampList extends ChangeBundle
{
    /**
     * Only addItem fills this from shown code, and it rejects null, so toXml can cast every
     * element to SyncItem.
     */
    private ArrayList items = null;

    public ItemStampList()
    {
        items= new ArrayList();
    }

    @Override
    public String toXml()
    {
        StringBuilder builder = new StringBuilder();
        if (items != null)
        {
            for (Iterator i = items.iterator(); i.hasNext();)
            {
                SyncItem item = (SyncItem) i.next();
                builder.append("<item>");
                // For example, guid g1, a null luid and a clistamp c give
                // <item><guid>g1</guid><clistamp>c</clistamp></item>. An item with all three null
                // still yields <item></item>.
                if (item.getGuid() != null)
                {
                    builder.append("<guid>").append(item.getGuid()).append("</guid>");
                }
                if (item.getLuid() != null)
                {
                    builder.append("<luid>").append(item.getLuid()).append("</luid>");
                }
                if (item.getClistamp() != null)
                {
                    builder.append("<clistamp>").append(FormatUtils.escapeHtml(item.getClistamp())).append("</clistamp>");
                }
                builder.append("</item>");
            }
        }
        return builder.toString();
    }

    public void addItem(SyncItem item)
    {
        if (item != null)
        {
            items.add(item);
        }
    }

    /**
     * @return the items
     */
    public ArrayList getItems()
    {
        // Returns the live list, so caller changes show up in later toXml output.
        return items;
    }

}
