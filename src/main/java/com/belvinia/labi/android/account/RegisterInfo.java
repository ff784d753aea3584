/*
 * Holds a registration email and status; toXml wraps only the escaped email in an item element,
 * which SetRegisterEmailTask sends as its request packet.
 */
package com.belvinia.labi.android.account;

import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class RegisterInfo extends ChangeBundle{
	
	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<item>");
		// Only email is serialized; regStatus stays on the object and never reaches the XML.
		sb.append("<regEmail>").append(FormatUtils.escapeHtml(email)).append("</regEmail>");
		sb.append("</item>");
		return sb.toString();
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getEmail() {
		return email;
	}
	
	public void setRegStatus(String regStatus) {
		this.regStatus = regStatus;
	}
	
	public String getRegStatus() {
		return regStatus;
	}
	
	private String email;
	private String regStatus;
}
