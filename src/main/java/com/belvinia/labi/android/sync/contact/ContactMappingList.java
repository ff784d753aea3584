/*
 * Holds SyncRecord entries and serializes them as item elements that map local and server
 * identifiers. addItem drops nulls, and items keep insertion order.
 */
package com.belvinia.labi.android.sync.contact;

import android.text.TextUtils;

import com.belvinia.labi.android.sync.engine.SyncRecord;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;
import java.util.Iterator;

public class ContactMappingList extends ChangeBundle {
    private ArrayList items = new ArrayList();

    public ContactMappingList() {
        super();
    }

    @Override
    public String toXml() {
        StringBuilder builder = new StringBuilder();

        if (items != null) {
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                SyncRecord item = (SyncRecord) iterator.next();

                // Requires cids, luid, extra and guid to be non-empty; name is not part of this
                // check, so a record is written whatever its name holds.
                if (!TextUtils.isEmpty(item.getCids())
                        && !TextUtils.isEmpty(item.getLuid())
                        && !TextUtils.isEmpty(item.getExtra())
                        && !TextUtils.isEmpty(item.getGuid())) {
                    // Tag names do not follow getter names: cids goes into lid, luid into luid,
                    // name into clistamp, extra into gid and guid into guid. Renaming a getter
                    // therefore leaves the XML unchanged.
                    builder.append("<item>").append("<lid>").append(item.getCids()).append("</lid>");
                    builder.append("<luid>").append(item.getLuid()).append("</luid>");
                    builder.append("<clistamp>").append(item.getName()).append("</clistamp>");
                    builder.append("<gid>").append(item.getExtra()).append("</gid>");
                    builder.append("<guid>").append(item.getGuid()).append("</guid>");
                    builder.append("</item>");
                }
            }
        }

        return builder.toString();
    }

    public void addItem(SyncRecord item) {
        if (item != null) {
            items.add(item);
        }
    }

    public ArrayList getItems() {
        return items;
    }
}
