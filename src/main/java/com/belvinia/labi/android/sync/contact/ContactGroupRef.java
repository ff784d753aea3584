/*
 * Collects a group id together with its member raw contact ids, kept as one comma-separated
 * string.
 */
package com.belvinia.labi.android.sync.contact;

public class ContactGroupRef {
	private String groupId;
	private String rawContactIds;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getRawContactIds() {
		return rawContactIds;
	}

	/**
	 * For example, appending "4" and then "9" gives "4,9".
	 */
	public void appendRawContactId(String rawContactId) {
		if (rawContactIds == null)
			rawContactIds = rawContactId;
		else
			rawContactIds = rawContactIds + "," + rawContactId;
	}

}
