/*
 * Holds one message's local and global ids together with its address and time; DeleteSmsRequest
 * reads only luid and guid.
 */
package com.belvinia.labi.android.sync.sms;

public class SmsIdentity {
	private String luid;
	private String guid;
	private String address;
	private long time;

	public String getLuid() {
		return luid;
	}
	public void setTime(long time) {
		this.time = time;
	}

	public void setLuid(String luid) {
		this.luid = luid;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Null is ignored and the old address is kept; every plus sign is stripped, so "+123" is
	 * stored as "123".
	 */
	public void setAddress(String address) {
		if (address != null) {
			if (address.contains("+")) {
				address = address.replace("+", "");
			}
			this.address = address;
		}
	}

	public long getTime() {
		return time;
	}

}
