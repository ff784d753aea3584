/*
 * Collects ChangeItem objects in insertion order and joins their XML renderings into fragments.
 * Each method picks one ChangeItem renderer and one wrapper. FeedItem builds and reads this list
 * and calls these methods from its own renderers.
 */
package com.belvinia.labi.android.push.feed;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.FormatUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ChangeList {
	/**
	 * Stays null until the first non-null add, so every reader checks for null before iterating.
	 */
	private ArrayList changes;

	/**
	 * Returns "" when there are no changes. feedItem must be non-null when changes exist.
	 */
	public String toPayloadXml(FeedItem feedItem) {
		StringBuilder sb = new StringBuilder();
		if (changes != null && changes.size() > 0) {
			sb.append("<item>");
			// The destination is the settings username with a fixed domain suffix.
			sb.append("<destJid>").append(LaBiSettings.getUsername() + "@im.example").append("</destJid>");
			sb.append("<ariseType>").append("0").append("</ariseType>");
			// For this one type code the items are written flat with toPlainXml. Every other type
			// gets a changeData wrapper around toSrcXml items.
			if("010010002".equals(feedItem.getType())){
				for(Iterator it = changes.iterator(); it.hasNext();) {
					ChangeItem change =(ChangeItem) it.next();
					String oldXml = change.toPlainXml();
					sb.append(oldXml);
				}
			} else {
				sb.append("<changeData>");
				for(Iterator it = changes.iterator(); it.hasNext();) {
					ChangeItem change =(ChangeItem) it.next();
					String oldXml = change.toSrcXml();
					sb.append(oldXml);
				}
				sb.append("</changeData>");
			}
			sb.append("</item>");
		}

		// The whole fragment, tags included, goes through FormatUtils.escapeHtml, on top of the
		// per-value escaping toSrcXml already did.
		return FormatUtils.escapeHtml(sb.toString());
	}
	
	/**
	 * Returns the live list, or null. FeedItem.removeChange deletes entries through its iterator.
	 */
	public ArrayList getChanges() {
		return changes;
	}
	
	public void add(ChangeItem value) {
		if(value != null) {
			if(changes == null) {
				changes = new ArrayList();
			}
			changes.add(value);
		}
	}

	/**
	 * Always emits the item and changeData wrapper. An empty list therefore gives
	 * <item><changeData></changeData></item>, where toBodyXml gives "".
	 */
	public String toItemsXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<item>");
		sb.append("<changeData>");
		if(changes != null && changes.size() > 0){
			for(Iterator it = changes.iterator(); it.hasNext();) {
				ChangeItem change =(ChangeItem) it.next();
				String oldXml = change.toXml();
				sb.append(oldXml);
			}
		}
		sb.append("</changeData>");
		sb.append("</item>");
		return sb.toString();
	}

	public String toIdItemsXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<item>");
		sb.append("<changeData>");
		if(changes != null && changes.size() > 0){
			for(Iterator it = changes.iterator(); it.hasNext();) {
				ChangeItem change =(ChangeItem) it.next();
				String oldXml = change.toRawXml();
				sb.append(oldXml);
			}
		}
		sb.append("</changeData>");
		sb.append("</item>");
		return sb.toString();
	}

	public String toBodyXml() {
		StringBuilder sb = new StringBuilder();
		if(changes != null && changes.size() > 0){
			sb.append("<changeData>");
			for(Iterator it = changes.iterator(); it.hasNext();) {
				ChangeItem change =(ChangeItem) it.next();
				String oldXml = change.toXml();
				sb.append(oldXml);
			}
			sb.append("</changeData>");
		}
		return sb.toString();
	}

	public String toSimpleXml() {
		StringBuilder sb = new StringBuilder();
		if(changes != null && changes.size() > 0){
			for(Iterator it = changes.iterator(); it.hasNext();) {
				ChangeItem change =(ChangeItem) it.next();
				String oldXml = change.toDataXml();
				sb.append(oldXml);
			}
		}
		return sb.toString();
	}


}
