/*
 * Holds the order id, amount text and jid parsed by PayOrderIdProvider; all three stay null until
 * their elements are read, and toXml yields null.
 */
package com.belvinia.labi.android.push.download;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class PayOrderResult extends ChangeBundle {

	private String money;

	private String orderId;
	
	private String jid;
	
	@Override
	public String toXml() {
		return null;
	}
	
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getMoney() {
		return money;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}
}
