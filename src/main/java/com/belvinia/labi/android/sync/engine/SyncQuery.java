/*
 * Collects parsed SyncItems together with the server's declared item count and can serialize them
 * back into the query XML. addItem creates the list lazily, and toXml writes one item element per
 * entry in list order.
 */
package com.belvinia.labi.android.sync.engine;

import java.util.ArrayList;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class SyncQuery extends ChangeBundle {
	private int itemCount = 0;
	/**
	 * This stays null until the first addItem, so getItems returns null for a query with no items.
	 */
	private ArrayList items;

	@Override
	public String toXml() {
		SyncItem item;
		StringBuilder buf = new StringBuilder();
		// With no items the result is the empty string, not an empty query element.
		if ((items != null) && (items.size() > 0)) {
			buf.append(
					"<query version=\"1.0\" xmlns=\"jabber:iq:syncContactsS2C\" items=\"")
					.append(itemCount).append("\">");
			for (int i = 0; i < items.size(); ++i) {
				buf.append("<item timestamp=")
						.append("\"")
						.append(((SyncItem) items.get(i)).getTimestamp())
						.append("\"");
				buf.append(" action=\"")
						.append(((SyncItem) items.get(i)).getAction()).append("\">");
				// A null string field is appended as the text "null".
				buf.append("<guid>")
						.append(((SyncItem) items.get(i)).getGuid())
						.append("</guid>");
				buf.append("<luid>")
						.append(((SyncItem) items.get(i)).getLuid())
						.append("</luid>");
				buf.append("<lid>")
						.append(((SyncItem) items.get(i)).getLid()).append("</lid>");
				buf.append("<gid>")
						.append(((SyncItem) items.get(i)).getGid()).append("</gid>");
				buf.append("<clistamp>")
						.append(((SyncItem) items.get(i)).getClistamp())
						.append("</clistamp>");
				buf.append("<createTime>")
						.append(((SyncItem) items.get(i)).getCreateTime())
						.append("</createTime>");
				buf.append("</item>");
			}
			buf.append("</query>");
		}

		return buf.toString();
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public void addItem(SyncItem item) {
		if (null != item) {
			if (null == items) {
				items = new ArrayList();
			}
			items.add(item);
		}
	}

	public int getItemCount() {
		return itemCount;
	}

	public ArrayList getItems() {
		return this.items;
	}
}
