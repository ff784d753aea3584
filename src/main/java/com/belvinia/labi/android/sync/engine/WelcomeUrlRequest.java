/*
 * Request for the welcome image URL: its body is an empty item element, sent under the method name
 * sync.welcomeurl.get.
 */
package com.belvinia.labi.android.sync.engine;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class WelcomeUrlRequest extends ChangeBundle{
	
	public static String METHOD_NAME = "sync.welcomeurl.get";
	
	public static String getMethodName(){
		return METHOD_NAME;
	}
	
	
	@Override
	public String toXml() {
		StringBuilder builder = new StringBuilder();
		builder.append("<item>");
		builder.append("</item>");
		return builder.toString();
	}
	
}
