/*
 * Holds the status message that FeedSetParser sets from the reply code. toXml returns null, so
 * this type produces no XML.
 */
package com.belvinia.labi.android.push.feed;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class FeedSetResponse extends ChangeBundle {
	
	private String message = null;

	@Override
	public String toXml() {
		return null;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getMessage() {
		return this.message;
	}

}
