package com.belvinia.labi.android.push.sms;

/**
 * One entry of a mark-as-read request, read from an <item> element.
 */
public class SmsReadItem {
	private String luid;
	private String ir;

	public String getLuid() {
		return luid;
	}

	public void setLuid(String luid) {
		this.luid = luid;
	}

	public String getIr() {
		return ir;
	}

	public void setIr(String ir) {
		this.ir = ir;
	}

}
