package com.belvinia.labi.android.sync.mms;

/**
 * Mms地址信息的抽象
 *
 */
public class MmsAddress {
	public int id;		//地址ID
	/**
	 * Filled from the addr row's msg_id column by queryAddress.
	 */
	public int msgId;
	public String contactId;
	public String address;
	/**
	 * queryAddress never sets this; MmsSync looks it up from the address when null.
	 */
	public String name;
}
