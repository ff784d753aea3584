/*
 * Holds one synced record's fields as parsed from, or written to, the sync XML, plus three
 * transfer flags. It does no validation, and any field may stay null or 0.
 */
package com.belvinia.labi.android.sync.engine;

public class SyncItem {

	/**
	 * Server timestamp from the item attribute; it is 0 when the attribute is missing or not a
	 * number.
	 */
	private long timestamp;
	private String action;
	private long createTime;
	private String guid;
	private String luid;
	/**
	 * Neither the parser nor SyncQuery.toXml reads or writes this field.
	 */
	private String extraInfo;
	private String clistamp;
	private String lid;
	private String gid;

	/**
	 * By default a new item is marked for upload and download but not for deletion. Because the
	 * type is boxed, a setter may store null, and the getters return it unchanged.
	 */
	private Boolean uploadFlag = true;
	private Boolean downloadFlag = true;
	private Boolean deleteFlag = false;

	public long getTimestamp() {
		return this.timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setUploadFlag(Boolean bool) {
		this.uploadFlag = bool;
	}

	public void setAction(String actionStr) {
		this.action = actionStr;
	}

	public long getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDownloadFlag(Boolean bool) {
		this.downloadFlag = bool;
	}

	public void setLuid(String luid) {
		this.luid = luid;
	}

	public String getAction() {
		return this.action;
	}

	public void setDeleteFlag(Boolean bool) {
		this.deleteFlag = bool;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getLuid() {
		return this.luid;
	}

	public void setExtraInfo(String info) {
		this.extraInfo = info;
	}

	public String getGuid() {
		return this.guid;
	}

	public void setClistamp(String clistamp) {
		this.clistamp = clistamp;
	}

	public String getExtraInfo() {
		return this.extraInfo;
	}

	public void setLid(String lid) {
		this.lid = lid;
	}

	public String getClistamp() {
		return this.clistamp;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public Boolean getUploadFlag() {
		return this.uploadFlag;
	}

	public Boolean getDownloadFlag() {
		return this.downloadFlag;
	}

	public String getLid() {
		return lid;
	}

	public String getGid() {
		return gid;
	}

}
