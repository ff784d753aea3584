/*
 * Serialises a table that maps segment index to text into one <item> of segment elements.
 */
package com.belvinia.labi.android.sync.photo;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class SegmentListItem extends ChangeBundle
{
    private Hashtable segments = null;

    public SegmentListItem(Hashtable segments)
    {
        if (segments != null)
        {
            this.segments = segments;
        }

    }

    @Override
    public String toXml()
    {
        StringBuilder buffer = new StringBuilder();
        // A null or empty table yields an empty string rather than an empty <item>. Each value
        // must be a String, and order follows Hashtable iteration, not index. For example,
        // {1="ok"} gives <item><segment idx="1">ok</segment></item>.
        if (segments != null && !segments.isEmpty())
        {
            buffer.append("<item>");
            for (Map.Entry entry : (Set<Map.Entry>) segments.entrySet())
            {
                buffer.append("<segment").append(" idx=\"").append(
                        entry.getKey() + "\">").append((String) entry.getValue()).append(
                        "</segment>");

            }
            buffer.append("</item>");
        }

        String item = buffer.toString();
        return item;
    }
}
