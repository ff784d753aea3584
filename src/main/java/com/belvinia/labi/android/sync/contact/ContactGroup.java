/*
 * Holds one contact group and writes it as an item element. Optional parts are written only when
 * set: lid when localId is not -1, clistamp, gn, and the account type and name elements, whose
 * tags are the RawContacts column constants. gid is always written and is 0 unless set.
 */
package com.belvinia.labi.android.sync.contact;

import android.provider.ContactsContract.RawContacts;

import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.XmlSerializable;

public class ContactGroup implements XmlSerializable {

	/**
	 * -1 means there is no local id; toXml then omits lid.
	 */
	private long localId = -1;
	private long groupId = 0;
	private String clistStamp = null;
	private String name; // gn
	private String accountType;
	private String accountName;

	public void setLocalId(long localId) {
		this.localId = localId;
	}

	/**
	 * A null text leaves the current id unchanged; a non-numeric one throws NumberFormatException
	 * from Long.parseLong. setGroupIdText below behaves the same way.
	 */
	public void setLocalIdText(String localId) {
		if (localId != null) {
			this.localId = Long.parseLong(localId);
		}
	}

	@Override
	public String toXml() {
		// For localId 7, groupId 3 and nothing else set, the result is
		// <item><lid>7</lid><gid>3</gid></item>.
		StringBuilder sb = new StringBuilder();
		sb.append("<item>");
		if (localId != -1) {
			sb.append("<lid>").append(localId).append("</lid>");
		}
		// The stamp is written as stored, without escaping, unlike the name and account values.
		if (clistStamp != null) {
			sb.append("<clistamp>").append(clistStamp).append("</clistamp>");
		}
		sb.append("<gid>").append(groupId).append("</gid>");
		if (name != null) {
			sb.append("<gn>").append(FormatUtils.escapeHtml(name)).append(
					"</gn>");
		}
		if(accountType != null){
			sb.append("<")
			.append(RawContacts.ACCOUNT_TYPE)
			.append(">").append(FormatUtils.escapeHtml(accountType))
			.append("</")
			.append(RawContacts.ACCOUNT_TYPE)
			.append(">");
		}
		if(accountName != null){
			sb.append("<")
			.append(RawContacts.ACCOUNT_NAME)
			.append(">").append(FormatUtils.escapeHtml(accountName))
			.append("</")
			.append(RawContacts.ACCOUNT_NAME)
			.append(">");
		}
		sb.append("</item>");
		return sb.toString();
	}

	public long getLocalId() {
		return localId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public void setGroupIdText(String groupId) {
		if (groupId != null) {
			this.groupId = Long.parseLong(groupId);
		}
	}

	public long getGroupId() {
		return groupId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setClistStamp(String clistStamp) {
		this.clistStamp = clistStamp;
	}

	public String getClistStamp() {
		return clistStamp;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountName() {
		return accountName;
	}
	
}
