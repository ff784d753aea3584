/*
 * Collects SyncItems parsed from the server and writes them back as item elements, all fields
 * HTML-encoded. Output is produced only when count is positive, so a result whose count was set to
 * 0 or -1 serializes to an empty string even if it holds items.
 */
package com.belvinia.labi.android.sync.calllog;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;
import java.util.Iterator;

public class SyncCallLogResult extends ChangeBundle {
	/**
	 * Works as a gate for toXml: code 200 sets it to 1, and all items are written, not just one.
	 */
	private int count = 0;
	private ArrayList items = new ArrayList();
	
	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		if(count > 0 && items != null){
			Iterator iter = items.iterator();
			while(iter.hasNext()){
				SyncItem syncItem = (SyncItem)iter.next();
				// Attribute and child order matches what SyncCallLogFromSvrProvider reads:
				// timestamp from sourceId, action from version.
				sb.append("<item timestamp=\"").append(escape(syncItem.getSourceId())).append("\"");
				sb.append(" ").append("action=\"").append(escape(syncItem.getVersion())).append("\">");
				sb.append("<guid>").append(escape(syncItem.getGuid())).append("</guid>");
				sb.append("<luid>").append(escape(syncItem.getLuid())).append("</luid>");
				sb.append("<clistamp>").append(escape(syncItem.getListStamp())).append("</clistamp>");
				sb.append("<class>").append(escape(syncItem.getRemoteId())).append("</class>");
				sb.append("<pnum>").append(escape(syncItem.getNumber())).append("</pnum>");
				sb.append("<alias>").append(escape(syncItem.getName())).append("</alias>");
				sb.append("<datetime>").append(escape(syncItem.getDate())).append("</datetime>");
				sb.append("<duration>").append(escape(syncItem.getDuration())).append("</duration>");
				sb.append("<type>").append(escape(syncItem.getType())).append("</type>");
				sb.append("<note>").append(escape(syncItem.getNote())).append("</note>");
				sb.append("<createTime>").append(escape(syncItem.getLastModified())).append("</createTime>");
				sb.append("</item>");
			}
		}
		return sb.toString();
	}

	/**
	 * String.valueOf turns a null field into the text "null" before encoding, so missing fields
	 * come out as <tag>null</tag> and not as empty tags.
	 */
	private static String escape(Object value){
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	public void setCount(int nCount){
		count = nCount;
	}
	
	public void addItem(SyncItem info){
		// Unlike the other result classes, a null item is added as is, and toXml would later fail
		// on it.
		items.add(info);
	}
	
	public int getCount(){
		return count;
	}
	
	public ArrayList getItems(){
		return items;
	}
}
