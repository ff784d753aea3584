/*
 * Collects the CalendarSyncEvent objects built by CalendarSyncParser.parse, in the order they were
 * added, and writes them back as consecutive <item> fragments with no enclosing element.
 */
package com.belvinia.labi.android.sync.calendar;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 日历批量同步更新Item列表
 */
public class CalendarSyncResult extends ChangeBundle {
    private ArrayList items;

    public CalendarSyncResult() {
        items = new ArrayList();
    }
    
    @Override
    public String toXml() {
        StringBuilder sb = new StringBuilder();    
        if (items != null) {
            Iterator iter = items.iterator();
            while(iter.hasNext()) {
                CalendarSyncEvent aItem = (CalendarSyncEvent) iter.next();
                sb.append(aItem.toXml());
            }
        }        
        return sb.toString();
    }
    
    public void addItem(CalendarSyncEvent item) {
        // Null is dropped, so every stored element is a real event for toXml to cast.
        if (item != null) {
            this.items.add(item);
        }
    }

    /**
     * Returns the live list; adding anything but a CalendarSyncEvent through it makes toXml throw
     * ClassCastException.
     */
    public ArrayList getItems() {
        return items;
    }
}
