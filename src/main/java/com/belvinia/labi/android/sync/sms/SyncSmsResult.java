/*
 * Holds the items and count taken from a sync reply and can write the items back as XML. toXml
 * emits one item element per SmsItem in insertion order, with timestamp and action as attributes
 * and the other fields as child elements. count is not written.
 */
package com.belvinia.labi.android.sync.sms;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;
import java.util.Iterator;

public class SyncSmsResult extends ChangeBundle {
	private int count = 0;
	private ArrayList items = new ArrayList();

	@Override
	public String toXml() {
		StringBuilder builder = new StringBuilder();
		if (items != null) {
			for (Iterator iterator = items.iterator(); iterator.hasNext();) {
				SmsItem item = (SmsItem) iterator.next();
				// Values are appended as they are (pnum, alias and cont XML-escaped), so a field that
				// was never set is written as the text "null".
				builder.append("<item timestamp=\"").append(item.getTimestamp())
						.append("\" action=\"").append(item.getAction())
						.append("\">");
				builder.append("<luid>").append(item.getLuid()).append("</luid>");
				builder.append("<guid>").append(item.getGuid()).append("</guid>");
				builder.append("<class>").append(item.getClassName())
						.append("</class>");
				// box and dt are primitives, so they print as numbers, 0 when never set.
				builder.append("<box>").append(item.getBox()).append("</box>");
				builder.append("<pnum>").append(escape(item.getPnum())).append("</pnum>");
				builder.append("<alias>").append(escape(item.getAlias()))
						.append("</alias>");
				builder.append("<cont>").append(escape(item.getContent())).append("</cont>");
				builder.append("<dt>").append(item.getDt()).append("</dt>");
				builder.append("<typ>").append(item.getType()).append("</typ>");
				builder.append("<createTime>").append(item.getCreateTime())
						.append("</createTime>");
				builder.append("</item>");
			}

		}
		return builder.toString();
	}

	/**
	 * String.valueOf turns null into "null" before escaping. & is replaced first so the entities
	 * added by the later replaces are not escaped again; for example a<b&c becomes a&lt;b&amp;c.
	 * Single quotes pass through unchanged.
	 */
	private static String escape(Object value) {
		String text = String.valueOf(value);
		return text.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;");
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Null items are dropped here.
	 */
	public void addItem(SmsItem item) {
		if (item != null) {
			items.add(item);
		}
	}

	public int getCount() {
		return count;
	}

	/**
	 * Returns the live list, so changes the caller makes show up in the next toXml.
	 */
	public ArrayList getItems() {
		return items;
	}

}
