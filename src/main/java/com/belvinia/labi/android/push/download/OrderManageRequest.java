/*
 * Builds the order-management request body from the jid, rank, pay type and product set through
 * the setters, wrapping each in its own element inside item.
 */
package com.belvinia.labi.android.push.download;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class OrderManageRequest extends ChangeBundle {

	private String jid;

	private String rank;
	
	private String product;
	
	private String payType;

	private String requestName="iq.ordermanage.set";
	
	@Override
	public String toXml() {

		StringBuilder sb=new StringBuilder();
		// Values are appended verbatim in the order jid, rank, pay_type, product, so callers must
		// supply text valid inside XML, and any unset field is written as null.
		sb.append("<item>");
			sb.append("<jid>");sb.append(jid);sb.append("</jid>");
			sb.append("<rank>").append(rank).append("</rank>");
			sb.append("<pay_type>").append(payType).append("</pay_type>");
			sb.append("<product>").append(product).append("</product>");
		sb.append("</item>");
		return sb.toString();
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getRequestName() {
		return requestName;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}
}
