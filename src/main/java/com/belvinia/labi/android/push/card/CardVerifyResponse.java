/*
 * Holds the result of a card verification: only the status set by CardVerifyResponseParser. toXml
 * returns null.
 */
package com.belvinia.labi.android.push.card;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class CardVerifyResponse extends ChangeBundle {
	private CardVerifyStatus status = null;

	@Override
	public String toXml() {
		return null;
	}

	public void setStatus(CardVerifyStatus status) {
		this.status = status;
	}

	public CardVerifyStatus getStatus() {
		return status;
	}
}
