/*
 * Mutable record for one SMS exchanged with the server. The two IQ providers fill it field by
 * field, and SyncSmsResult.toXml reads it back. Numeric fields default to 0, and strings default
 * to null except className, which starts as "1". No setter validates or converts its input.
 */
package com.belvinia.labi.android.sync.sms;

public class SmsItem {
	private String luid;
	private String guid;
	/**
	 * Defaults to "1", the same class value RecoverSmsRequest sends, so an item whose reply has no
	 * class element keeps it.
	 */
	private String className = "1";
	private int box;
	private String pnum;
	private String alias;
	private String content;
	/**
	 * Parsed from the reply as a long; a failed parse leaves 0.
	 */
	private long dt;
	private String type;
	/**
	 * Filled from the ir element by SyncSmsIqProvider.
	 */
	private String remark;
	private String extra;
	private boolean flagged;
	/**
	 * Set only by GetCloudMessageIqProvider, from a total_count child of each item.
	 */
	private int totalCount;
	
	/**
	 * createTime, timestamp and action are kept as the raw strings from the reply; timestamp and
	 * action come from attributes of the item element.
	 */
	private String createTime;
	private String timestamp;
	private String action;
	

	public void setBox(int box) {
		this.box = box;
	}

	public void setDt(long dt) {
		this.dt = dt;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public String getContent() {
		return content;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemark() {
		return remark;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getAlias() {
		return alias;
	}

	public void setLuid(String luid) {
		this.luid = luid;
	}

	public long getDt() {
		return dt;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getLuid() {
		return luid;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getGuid() {
		return guid;
	}

	public void setPnum(String pnum) {
		this.pnum = pnum;
	}

	public String getExtra() {
		return extra;
	}

	public void setClassName(String classVal) {
		this.className = classVal;
	}

	public int getBox() {
		return box;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPnum() {
		return pnum;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getClassName() {
		return className;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getAction() {
		return action;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
