/*
 * Holds the membership figures read by MembershipInfoIQProvider: count, maxCount, card and
 * activated text. It is only filled from responses, and toXml returns null instead of a request
 * body.
 */
package com.belvinia.labi.android.team;

import java.io.Serializable;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class MembershipInfo extends ChangeBundle implements Serializable{

	/**
	 * Stays 0 when the response lacks the element or its text is not an integer, because the
	 * provider catches the parse error.
	 */
	public int count;
	public int maxCount;
	public String card;
	public String activated;
	
	
	@Override
	public String toXml() {
		return null;
	}

	
	public void setCount(int count) {
		this.count = count;
	}

	public void setCard(String card) {
		this.card = card;
	}
	
	public String getCard() {
		return card;
	}
	
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public void setActivated(String activated) {
		this.activated = activated;
	}
	
	
	public String getActivated() {
		return activated;
	}

	public int getCount() {
		return count;
	}

	public int getMaxCount() {
		return maxCount;
	}

	
	

}
