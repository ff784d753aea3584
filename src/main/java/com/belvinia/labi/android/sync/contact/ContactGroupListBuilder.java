/*
 * Serializes the inherited items list of SyncItem entries into a run of item elements, each
 * carrying guid, luid, clistamp and timestamp as gid, lid, clistamp and actime children.
 */
package com.belvinia.labi.android.sync.contact;

import android.text.TextUtils;

import com.belvinia.labi.android.sync.engine.SyncItem;
import com.belvinia.labi.android.sync.engine.SyncUploadList;

import java.util.Iterator;

public class ContactGroupListBuilder extends SyncUploadList {
    public ContactGroupListBuilder() {
        super();
    }

    @Override
    public String toXml() {
        StringBuilder builder = new StringBuilder();

        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            SyncItem item = (SyncItem) iterator.next();

            // An item is written only when guid, luid and clistamp are all non-null and non-empty;
            // an item missing any of them is skipped without notice, while the timestamp is
            // appended with no such check.
            if (!TextUtils.isEmpty(item.getGuid())
                    && !TextUtils.isEmpty(item.getLuid())
                    && !TextUtils.isEmpty(item.getClistamp())) {
                builder.append("<item>").append("<gid>").append(item.getGuid()).append("</gid>");
                builder.append("<lid>").append(item.getLuid()).append("</lid>");
                builder.append("<clistamp>").append(item.getClistamp()).append("</clistamp>");
                builder.append("<actime>").append(item.getTimestamp()).append("</actime>").append("</item>");
            }
        }
        return builder.toString();
    }
}
