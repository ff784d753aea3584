/*
 * Sends an action for one guid as an item element; if either guid or action is null or empty,
 * toXml returns an empty string instead.
 */
package com.belvinia.labi.android.sync.photo;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class SyncActionIQ extends ChangeBundle {
	private String guid;
	private String action;
	
	
	@Override
	public String toXml() {
		StringBuilder buf = new StringBuilder();
		if (!TextUtils.isEmpty(guid) && !TextUtils.isEmpty(action))
		{
			buf.append("<item>");
			buf.append("<guid>").append(guid).append("</guid>");
			buf.append("<action>").append(action).append("</action>");
			buf.append("</item>");
		}
		return buf.toString();
	}
	
	public void setGuid(String str)
	{
		guid = str;
	}
	
	public void setAction(String str)
	{
		action = str;
	}

}
