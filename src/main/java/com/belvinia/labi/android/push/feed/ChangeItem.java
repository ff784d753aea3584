/*
 * Holds one field change as plain strings and renders it into several XML fragment shapes that
 * ChangeList chooses between. Every renderer appends only the non-empty scalar elements and always
 * writes an ndata and an odata element, self-closing when the value is empty. The tag value picks
 * the inner markup of those two: "addr" wraps the value in address, "name" in name, and anything
 * else is written bare. The renderers differ in the item wrapper with the id, whether tag and type
 * appear, the src element for "addr", and escaping.
 */
package com.belvinia.labi.android.push.feed;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.FormatUtils;

public class ChangeItem {
	private String id;
	private String updateStatus;
	private String tag;
	private String type;
	private String op;
	private String ndata;
	private String odata;	
	/**
	 * -1 means unset. Only the value 1 makes the renderers emit a datoutieFlag element, so values
	 * such as 0 or 2 are kept and copied but produce no XML. FeedItem.getDataFlag reads this to
	 * find the first item whose flag was set.
	 */
	private int flag = -1;
	
	/**
	 * The id starts as "0" rather than null, so before setId is called the wrapper still has an id
	 * attribute value and FeedItem's id lookups compare against a real string.
	 */
	public ChangeItem() {
		this.id = "0";
	}
	
	public String getId() {
		return this.id;
	}
	
	public void setFlag(int value) {
		this.flag = value;
	}
	
	public void setId(String value) {
		this.id = value;
	}
	
	public String getUpdateStatus() {
		return this.updateStatus;
	}
	
	public void setUpdateStatus(String value) {
		this.updateStatus = value;
	}
	
	public String getTag() {
		return this.tag;
	}
	
	public void setTag(String value) {
		this.tag = value;
	}
	
	public String getType() {
		return this.type;
	}
	
	public void setType(String value) {
		this.type = value;
	}
	
	public String getOp() {
		return this.op;
	}
	
	public void setOp(String value) {
		this.op = value;
	}
	
	public String getNdata() {
		return this.ndata;
	}
	
	public void setNdata(String value) {
		this.ndata = value;
	}
	
	public String getOdata() {
		return this.odata;
	}
	
	public void setOdata(String value) {
		this.odata = value;
	}

	/**
	 * Full item form used by ChangeList.toItemsXml and toBodyXml. The id, updateStatus, type and
	 * op go in unescaped, while tag, ndata and odata pass through FormatUtils.escapeHtml. For
	 * example, id "7", tag "name" and ndata "Ann" with nothing else set gives <item
	 * id="7"><tag>name</tag><ndata><name>Ann</name></ndata><odata/></item>.
	 */
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("<item id=\"").append(id).append("\">");
		if(! TextUtils.isEmpty(updateStatus)) {
			sb.append("<updateStatus>").append(updateStatus).append("</updateStatus>");
		}
		if(! TextUtils.isEmpty(tag)) {
			sb.append("<tag>").append(FormatUtils.escapeHtml(tag)).append("</tag>");
		}
		if(! TextUtils.isEmpty(type)) {
			sb.append("<type>").append(type).append("</type>");
		}
		if(! TextUtils.isEmpty(op)) {
			sb.append("<op>").append(op).append("</op>");
		}
		// TextUtils.isEmpty treats null and "" alike, so both give <ndata/> and the output cannot
		// tell an unset value from an empty one.
		if(TextUtils.isEmpty(ndata)) {
			sb.append("<ndata/>");
		}
		else {
			sb.append("<ndata>");
			// Only the new value of an "addr" change gets the extra <src>0</src> before the
			// address; the odata branch below has none. The comparison is exact, so a tag
			// differing only in case falls through to the bare branch.
			if("addr".equals(tag)) {
				sb.append("<src>0</src>");
				sb.append("<address>").append(FormatUtils.escapeHtml(ndata)).append("</address>");
			}
			else if("name".equals((tag))) {
				sb.append("<name>").append(FormatUtils.escapeHtml(ndata)).append("</name>");
			}
			else {
				sb.append(FormatUtils.escapeHtml(ndata));
			}
			sb.append("</ndata>");
		}
		
		if(TextUtils.isEmpty(odata)) {
			sb.append("<odata/>");
		}
		else {
			sb.append("<odata>");
			if("addr".equals(tag)) {
				sb.append("<address>").append(FormatUtils.escapeHtml(odata)).append("</address>");
			}
			else if("name".equals((tag))) {
				sb.append("<name>").append(FormatUtils.escapeHtml(odata)).append("</name>");
			}
			else {
				sb.append(FormatUtils.escapeHtml(odata));
			}
			sb.append("</odata>");
		}
		if(this.flag > -1) {
			if(this.flag == 1) {
				sb.append("<datoutieFlag>").append(1).append("</datoutieFlag>");
			}
		}
		sb.append("</item>");
		
		return sb.toString();
	}

	/**
	 * Same layout as toXml except that the tag is written unescaped; used by
	 * ChangeList.toIdItemsXml. Its output matches toSrcXml's.
	 */
	public String toRawXml() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("<item id=\"").append(this.id).append("\">");
		if(! TextUtils.isEmpty(updateStatus)) {
			sb.append("<updateStatus>").append(updateStatus).append("</updateStatus>");
		}
		if(! TextUtils.isEmpty(this.tag)) {
			sb.append("<tag>").append(this.tag).append("</tag>");
		}
		if(! TextUtils.isEmpty(this.type)) {
			sb.append("<type>").append(this.type).append("</type>");
		}
		if(! TextUtils.isEmpty(this.op)) {
			sb.append("<op>").append(this.op).append("</op>");
		}
		if(TextUtils.isEmpty(this.ndata)) {
			sb.append("<ndata/>");
		}
		else {
			sb.append("<ndata>");
			if("addr".equals(tag)) {
				sb.append("<src>0</src>");
				sb.append("<address>").append(FormatUtils.escapeHtml(ndata)).append("</address>");
			}
			else if("name".equals((tag))) {
				sb.append("<name>").append(FormatUtils.escapeHtml(ndata)).append("</name>");
			}
			else {
				sb.append(FormatUtils.escapeHtml(ndata));
			}
			sb.append("</ndata>");
		}
		
		if(TextUtils.isEmpty(this.odata)) {
			sb.append("<odata/>");
		}
		else {
			sb.append("<odata>");
			if("addr".equals(tag)) {
				sb.append("<address>").append(FormatUtils.escapeHtml(odata)).append("</address>");
			}
			else if("name".equals((tag))) {
				sb.append("<name>").append(FormatUtils.escapeHtml(odata)).append("</name>");
			}
			else {
				sb.append(FormatUtils.escapeHtml(odata));
			}
			sb.append("</odata>");
		}
		if(this.flag > -1) {
			if(this.flag == 1) {
				sb.append("<datoutieFlag>").append(1).append("</datoutieFlag>");
			}
		}
		sb.append("</item>");
		
		return sb.toString();
	}
	
	/**
	 * Body-only form for ChangeList.toSimpleXml: no item wrapper, no id, tag or type elements, and
	 * no src element for "addr". The tag still chooses the address or name wrapper, and values are
	 * still escaped.
	 */
	public String toDataXml() {
		StringBuilder sb = new StringBuilder();
		if(! TextUtils.isEmpty(updateStatus)) {
			sb.append("<updateStatus>").append(updateStatus).append("</updateStatus>");
		}
		if(! TextUtils.isEmpty(this.op)) {
			sb.append("<op>").append(this.op).append("</op>");
		}
		if(TextUtils.isEmpty(this.ndata)) {
			sb.append("<ndata/>");
		}
		else {
			sb.append("<ndata>");
			if("addr".equals(tag)) {
				sb.append("<address>").append(FormatUtils.escapeHtml(ndata)).append("</address>");
			}
			else if("name".equals((tag))) {
				sb.append("<name>").append(FormatUtils.escapeHtml(ndata)).append("</name>");
			}
			else {
				sb.append(FormatUtils.escapeHtml(ndata));
			}
			sb.append("</ndata>");
		}

		if(TextUtils.isEmpty(this.odata)) {
			sb.append("<odata/>");
		}
		else {
			sb.append("<odata>");
			if("addr".equals(tag)) {
				sb.append("<address>").append(FormatUtils.escapeHtml(odata)).append("</address>");
			}
			else if("name".equals((tag))) {
				sb.append("<name>").append(FormatUtils.escapeHtml(odata)).append("</name>");
			}
			else {
				sb.append(FormatUtils.escapeHtml(odata));
			}
			sb.append("</odata>");
		}
		if(this.flag > -1) {
			if(this.flag == 1) {
				sb.append("<datoutieFlag>").append(1).append("</datoutieFlag>");
			}
		}

		return sb.toString();
	}

	/**
	 * Produces the same output as toRawXml. ChangeList.toPayloadXml uses it for every feed type
	 * except the one that selects toPlainXml.
	 */
	public String toSrcXml() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("<item id=\"").append(this.id).append("\">");
		if(! TextUtils.isEmpty(updateStatus)) {
			sb.append("<updateStatus>").append(updateStatus).append("</updateStatus>");
		}
		if(! TextUtils.isEmpty(tag)) {
			sb.append("<tag>").append(tag).append("</tag>");
		}
		if(! TextUtils.isEmpty(type)) {
			sb.append("<type>").append(type).append("</type>");
		}
		if(! TextUtils.isEmpty(op)) {
			sb.append("<op>").append(op).append("</op>");
		}
		if(TextUtils.isEmpty(ndata)) {
			sb.append("<ndata/>");
		}
		else {
			sb.append("<ndata>");
			if("addr".equals(tag)) {
				sb.append("<src>0</src>");
				sb.append("<address>").append(FormatUtils.escapeHtml(ndata)).append("</address>");
			}
			else if("name".equals((tag))) {
				sb.append("<name>").append(FormatUtils.escapeHtml(ndata)).append("</name>");
			}
			else {
				sb.append(FormatUtils.escapeHtml(ndata));
			}
			sb.append("</ndata>");
		}
		
		if(TextUtils.isEmpty(odata)) {
			sb.append("<odata/>");
		}
		else {
			sb.append("<odata>");
			if("addr".equals(tag)) {
				sb.append("<address>").append(FormatUtils.escapeHtml(odata)).append("</address>");
			}
			else if("name".equals((tag))) {
				sb.append("<name>").append(FormatUtils.escapeHtml(odata)).append("</name>");
			}
			else {
				sb.append(FormatUtils.escapeHtml(odata));
			}
			sb.append("</odata>");
		}
		if(this.flag > -1) {
			if(this.flag == 1) {
				sb.append("<datoutieFlag>").append(1).append("</datoutieFlag>");
			}
		}
		sb.append("</item>");
		
		return sb.toString();
	}
	
	/**
	 * Like toDataXml, but ndata and odata are written unescaped, so any markup inside a value goes
	 * into the result as is. ChangeList.toPayloadXml then escapes the whole fragment.
	 */
	public String toPlainXml() {
		StringBuilder sb = new StringBuilder();
		
		if(! TextUtils.isEmpty(updateStatus)) {
			sb.append("<updateStatus>").append(updateStatus).append("</updateStatus>");
		}
		if(! TextUtils.isEmpty(op)) {
			sb.append("<op>").append(op).append("</op>");
		}
		if(TextUtils.isEmpty(ndata)) {
			sb.append("<ndata/>");
		}
		else {
			sb.append("<ndata>");
			if("addr".equals(tag)) {
				sb.append("<address>").append(ndata).append("</address>");
			}
			else if("name".equals((tag))) {
				sb.append("<name>").append(ndata).append("</name>");
			}
			else {
				sb.append(ndata);
			}
			sb.append("</ndata>");
		}
		
		if(TextUtils.isEmpty(odata)) {
			sb.append("<odata/>");
		}
		else {
			sb.append("<odata>");
			if("addr".equals(tag)) {
				sb.append("<address>").append(odata).append("</address>");
			}
			else if("name".equals((tag))) {
				sb.append("<name>").append(odata).append("</name>");
			}
			else {
				sb.append(odata);
			}
			sb.append("</odata>");
		}
		if(this.flag > -1) {
			if(this.flag == 1) {
				sb.append("<datoutieFlag>").append(1).append("</datoutieFlag>");
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Copies every field, flag included, into a new ChangeItem. The Strings are shared but
	 * immutable, so setters on the copy leave this item unchanged.
	 */
	public ChangeItem copy() {
		ChangeItem copied = new ChangeItem();
		
		copied.setId(this.id);
		copied.setUpdateStatus(this.updateStatus);
		copied.setTag(this.tag);
		copied.setType(this.type);
		copied.setOp(this.op);
		copied.setNdata(this.ndata);
		copied.setOdata(this.odata);
		copied.setFlag(this.flag);
		
		return copied;
	}
	
	public int getFlag() {
		return this.flag;
	}
}
