/*
 * Holds the notices NoticeListProvider parses, in arrival order, alongside the inherited result
 * type and error code.
 */
package com.belvinia.labi.android.notice;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;

public class NoticeListResult extends ChangeBundle {
    private ArrayList items;

    public NoticeListResult() {
        super();
        items = new ArrayList();
    }

    @Override
    public String toXml() {
        return null;
    }

    /**
     * A null notice is dropped without error; duplicates are kept.
     */
    public void addItem(final Notice element) {
        if (element == null) {
            return;
        }
        if (items == null) {
            return;
        }
        items.add(element);
    }

    public ArrayList getItems() {
        return items;
    }
}
