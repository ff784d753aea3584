/*
 * Collects guid strings, such as the guid and gid texts that AddToSvrParser gathers, and writes
 * each one as its own item element. With guids a and b, toXml gives
 * <item><guid>a</guid></item><item><guid>b</guid></item>.
 */
package com.belvinia.labi.android.sync.engine;

import java.util.ArrayList;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class GuidList extends ChangeBundle {

	private ArrayList<String> guids = null; 
	
	public GuidList(){
		guids = new ArrayList<String>();
	}

	@Override
	public String toXml(){
		StringBuilder builder = new StringBuilder();
		if (guids != null) {
			for (String s : guids) {
				builder.append("<item>");
					builder.append("<guid>").append(s).append("</guid>");
				builder.append("</item>");
			}
		}
		return builder.toString();
	}
	
	public void addGuid(String value){
		// Null values are dropped, so the list never holds null.
		if (value != null)
		{
			guids.add(value);
		}
	}

	/**
	 * @return the guids
	 */
	public ArrayList getGuids() {
		return guids;
	}
}
