/*
 * Builds one item element naming the destJid and guid of a photo to delete, and logs the XML
 * before returning it.
 */
package com.belvinia.labi.android.sync.photo;

import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class DeletePhotoIQ extends ChangeBundle {

	private String destJid;
	
	private String guid;
	
	@Override
	public String toXml() {
		StringBuilder buf = new StringBuilder();
		buf.append("<item>");
		// Unset fields are not checked and appear as the text null.
		buf.append("<destJid>").append(this.destJid).append("</destJid>");
		buf.append("<guid>").append(this.guid).append("</guid>");
		buf.append("</item>");
		LogUtils.logInfo("DelPhotoFromSvrIQ", buf.toString());
		return buf.toString();  
	}

	public void setDestJid(String destJid) {
		this.destJid = destJid;
	}
	
	public void setGuid(String guid)
	{
		this.guid = guid;
	}

}
