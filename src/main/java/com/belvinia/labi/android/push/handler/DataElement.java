/*
 * Holds one push data item and turns it into XML for the push data namespace. Callers fill the
 * fields through setters and then call toXml. toXml writes a data element that wraps one item
 * element named by node. Inside the item it writes a notify group with name, SMS contact and
 * content, and a link group with url, file name, operation and URL title.
 */
package com.belvinia.labi.android.push.handler;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.iq.ExtensionElement;

public class DataElement  implements ExtensionElement{
	/**
	 * Kept with a getter and setter only; toXml does not write it.
	 */
	private long time;
	private String node = null;
	private String url = null;
	private String fileName = null;
	/**
	 * Stays 0 until set; toXml does not write it.
	 */
	private long fileSize = 0; 
	private String operate = null;
	private String name = null;
	private String contactSms = null;
	private String content = null;
	private String urlTitle = null;
	
	public String getElementName(){
		return "data";
		
	}
	
	public void setNode(String node) {
		this.node = node;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setOperate(String operate) {
		this.operate = operate;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setContactSms(String contactSms) {
		this.contactSms = contactSms;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public void setUrlTitle(String title) {
		this.urlTitle = title;
	}

	public void setTime(long time) {
		this.time = time;
	}
	

	public String getNode() {
		return node;
	}

	public String getUrl() {
		return url;
	}

	public String getFileName() {
		return fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getOperate() {
		return operate;
	}

	public String getName() {
		return name;
	}

	public String getContactSms() {
		return contactSms;
	}

	public String getContent() {
		return content;
	}
	
	public String getUrlTitle() {
		return urlTitle;
	}

	public long getTime()
	{
		return this.time;
	}

	public String getNamespace() {
		return "http://push.example/protocol/push#data";
	}

	public String toXml() {
		StringBuilder outBuf = new StringBuilder();
		
		// The namespace written here comes from getNamespace, so changing that method also changes
		// the serialized data.
		outBuf.append("<data xmlns=\"" ).append( getNamespace()).append("\">");
		// node is appended without escaping, unlike the child values below, so it must already be
		// safe inside a double-quoted attribute.
		outBuf.append("<item node=\"").append(node).append("\">");
		
		// The notify and link wrappers are always written, even when every optional child is
		// skipped, for example <notify></notify> when name, contactSms and content are all null or
		// empty.
		outBuf.append("<notify>");
		// TextUtils.isEmpty treats null and the empty string alike, so a child element appears
		// only for a non-empty value, and htmlEncode escapes markup characters such as < and & in
		// its text.
		if(!TextUtils.isEmpty(name)){
			outBuf.append("<name>").append(TextUtils.htmlEncode(name)).append("</name>");
		}
		if(!TextUtils.isEmpty(contactSms)){
			outBuf.append("<contact_sms>").append(TextUtils.htmlEncode(contactSms)).append("</contact_sms>");
		}
		if(!TextUtils.isEmpty(content)){
			outBuf.append("<content>").append(TextUtils.htmlEncode(content)).append("</content>");
		}
		outBuf.append("</notify>");
		
		outBuf.append("<link>");
		if(!TextUtils.isEmpty(url)){
			outBuf.append("<url>").append(TextUtils.htmlEncode(url)).append("</url>");
		}
		if(!TextUtils.isEmpty(fileName)){
			outBuf.append("<fileName>").append(TextUtils.htmlEncode(fileName)).append("</fileName>");
		}
		if(!TextUtils.isEmpty(operate)){
			outBuf.append("<operate>").append(TextUtils.htmlEncode(operate)).append("</operate>");
		}
		if(!TextUtils.isEmpty(urlTitle)){
			outBuf.append("<urlTitle>").append(TextUtils.htmlEncode(urlTitle)).append("</urlTitle>");
		}

		outBuf.append("</link>");
		outBuf.append("</item>");
		outBuf.append("</data>");
		
		return outBuf.toString();
	}
}
