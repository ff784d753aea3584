/*
 * Wraps a single md5Key in an item element; when the key is null or empty, toXml returns an empty
 * string.
 */
package com.belvinia.labi.android.sync.photo;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class Md5KeyIQ extends ChangeBundle{
private String md5Key;
	
	
	@Override
	public String toXml() {
		StringBuilder buf = new StringBuilder();
		if (!TextUtils.isEmpty(md5Key))
		{
			buf.append("<item>");
			buf.append("<md5Key>").append(md5Key).append("</md5Key>");
			buf.append("</item>");
		}
		return buf.toString();
	}
	
	public void setMd5Key(String str)
	{
		md5Key = str;
	}

}
