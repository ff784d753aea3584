/*
 * Serializes luid and guid pairs, each held as a HashMap under the keys "luid" and "guid", into
 * one item element per pair, in the order they were added. An empty list gives an empty string.
 */
package com.belvinia.labi.android.sync.calllog;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LuidGuidList extends ChangeBundle {
	/**
	 * Raw list of HashMaps; toXml casts each element to HashMap and each value to String.
	 */
	private List entries = new ArrayList();

	/*
	 * <item>
	 *  <luid></luid>
	 *  <guid></guid>
	 * </item>
	 * <item>
	 *  <luid></luid>
	 *  <guid></guid>
	 * </item>
	 * */
	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		if(entries != null){
			Iterator iter = entries.iterator();
			while(iter.hasNext()){
				HashMap map = (HashMap)iter.next();
				sb.append("<item>");
				// A missing key turns into the text "null" through String.valueOf.
				sb.append("<luid>").append(TextUtils.htmlEncode(String.valueOf((String)map.get("luid")))).append("</luid>");
				sb.append("<guid>").append(TextUtils.htmlEncode(String.valueOf((String)map.get("guid")))).append("</guid>");
				sb.append("</item>");
			}
		}
		return sb.toString();
	}

	/**
	 * @hide Add luid and guid pair to the entries
	 */
	public void addEntry(HashMap guidLuid){
		// Null maps are ignored. The map reference itself is stored, so later changes to it show
		// up in toXml.
		if(guidLuid != null){
			entries.add(guidLuid);
		}
	}
	
	/**
	 * @hide 清除内置数据
	 */
	public void clear(){
		if (entries != null){
			entries.clear();
		}
	}

}
