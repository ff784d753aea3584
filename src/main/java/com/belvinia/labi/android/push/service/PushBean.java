/*
 * Plain holder for a push entry's number, name, type, version and extra text. Setters store values
 * as given, getters return them unchanged, and every field starts as null.
 */
package com.belvinia.labi.android.push.service;

public class PushBean {
	private String pushNum;

	private String name;

	private String type;

	private String version;

	private String extra;

	public String getPushNum() {
		return pushNum;
	}

	public void setPushNum(String pushNum) {
		this.pushNum = pushNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
	
	
}
