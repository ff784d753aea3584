/*
 * Builds the membership-standard request, whose body is always an empty item element since the
 * request takes no parameters; getRequestName returns its fixed name.
 */
package com.belvinia.labi.android.push.download;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class MembershipStandardRequest extends ChangeBundle {

	private String requestName="iq.memshipstandard.get";
	
	@Override
	public String toXml() {

		StringBuffer sb=new StringBuffer();
		sb.append("<item></item>");
		return sb.toString();
	}

	public String getRequestName() {
		return requestName;
	}
}
