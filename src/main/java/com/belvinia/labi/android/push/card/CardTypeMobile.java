/*
 * Serializes a type and a mobile number into one item element, escaping both values.
 */
package com.belvinia.labi.android.push.card;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

/**
 * <item>
 * <type>0</type>
 * <mobile></mobile>
 * </item>
 */
public class CardTypeMobile extends ChangeBundle {

	private String type;
	private String mobile;
	
	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		
		// A null type yields the empty string with no item element. An empty type or mobile only
		// drops its own tag; for example, type "0" with mobile "" gives
		// <item><type>0</type></item>.
		if(type != null) {
			sb.append("<item>");
			if(!TextUtils.isEmpty(type)) {
				sb.append("<type>").append(FormatUtils.escapeHtml(type)).append("</type>");
			}
			if(!TextUtils.isEmpty(mobile)) {
				sb.append("<mobile>").append(FormatUtils.escapeHtml(mobile)).append("</mobile>");
			}			
			sb.append("</item>");
		}
		
		return sb.toString();
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	
}
