/*
 * Holds one media check. Url, md5 key, guid and capacities are set by the caller or by the XML
 * providers, and toXml writes url, md5key, guid, curCap and maxCap inside one item element; urls
 * and action are only kept for reading back.
 */
package com.belvinia.labi.android.sync.photo;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;

public class CheckMediaIQ extends ChangeBundle {
    private String url;
    private String md5Key;
    private ArrayList urls;
    private String guid;
    private String action;
    /**
     * Both capacities start at -1, which toXml sends as is when no setter ran; the providers also
     * store -1 when a value fails to parse.
     */
    private long currentCapacity = -1;
    private long maxCapacity = -1;
    
	@Override
	public String toXml() {
	   StringBuffer buf = new StringBuffer();
       buf.append("<item>");
       buf.append("<url>").append(url).append("</url>");
       buf.append("<md5key>").append(md5Key).append("</md5key>");
       buf.append("<guid>").append(guid).append("</guid>");
       buf.append("<curCap>").append(currentCapacity).append("</curCap>");
       buf.append("<maxCap>").append(maxCapacity).append("</maxCap>");
       buf.append("</item>");
       return buf.toString();   
	}

	public void setCurrentCapacity(long currentCapacity) {
		this.currentCapacity = currentCapacity;
	}
	
	/**
	 * Empty or null strings are dropped, and the list is created only on the first accepted value,
	 * so getUrls returns null until then.
	 */
	public void addUrl(String url)
	{
		if (!TextUtils.isEmpty(url))
		{
			if (urls == null)
				urls = new ArrayList();
			
			urls.add(url);
		}
	}
	
	public long getCurrentCapacity() {
		return currentCapacity;
	}

	public void setMaxCapacity(long maxCapacity) {
		this.maxCapacity = maxCapacity;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getMaxCapacity() {
		return maxCapacity;
	}

	public void setMd5Key(String md5Key) {
		this.md5Key = md5Key;
	}

	public ArrayList getUrls() {
		return urls;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getUrl() {
		return url;
	}

	
	public void setAction(String str)
	{
		this.action = str;
	}
	
	public String getGuid() {
		return guid;
	}

	public String getAction() {
		return action;
	}
	
}
