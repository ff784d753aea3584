/*
 * Serializes a list of SmsItem objects into the item XML sent by the upload call, one item element
 * per entry in insertion order.
 */
package com.belvinia.labi.android.sync.sms;

import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;

public class SmsPayload extends ChangeBundle {
	private ArrayList items;

	public SmsPayload() {
		items = new ArrayList();
	}

	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder();

		if (items != null) {
			for (Object oItem : items) {
				// Every element must be an SmsItem, because the raw list is cast without a check;
				// getItems returns this same list, so callers can add to it directly.
				SmsItem item = (SmsItem) oItem;
				sb.append("<item><guid>");
				sb.append("0</guid>");
				sb.append("<luid>").append(item.getLuid())
						.append("</luid>");
				sb.append("<clistamp>").append(item.getExtra())
						.append("</clistamp>");
				sb.append("<class>").append(item.getClassName())
						.append("</class>");
				sb.append("<box>").append(item.getBox()).append("</box>");
				// Phone number, alias and content are written only when non-null and are
				// HTML-escaped; the other fields are appended as they are.
				if (item.getPnum() != null) {
					sb.append("<pnum>");
					sb.append(FormatUtils.escapeHtml(item.getPnum()));
					sb.append("</pnum>");
				}
				if (item.getAlias() != null) {
					sb.append("<alias>");
					sb.append(FormatUtils.escapeHtml(item.getAlias()));
					sb.append("</alias>");
				}

				if (item.getContent() != null) {
					sb.append("<cont>");
					sb.append(FormatUtils.escapeHtml(item.getContent()));
					sb.append("</cont>");
				}
				Long dt = item.getDt();
				// The date is held in milliseconds and sent in seconds, e.g. 1700000000123 becomes
				// 1700000000; a null date fails here when unboxed.
				sb.append("<dt>").append(dt / 1000).append("</dt>");
				sb.append("<typ>").append(item.getType()).append("</typ>");
				sb.append("<ir>").append(item.getRemark()).append("</ir>");
				sb.append("</item>");
			}
		}

		return sb.toString();
	}

	public void add(SmsItem item) {
		if (item != null) {
			items.add(item);
		}
	}

	public ArrayList getItems() {
		return items;
	}

	public int size() {
		return items != null ? items.size() : 0;
	}

}
