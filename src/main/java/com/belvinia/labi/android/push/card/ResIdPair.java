/*
 * Holds the key and value string-array resource ids that CardResourceMap reads for one type.
 */
package com.belvinia.labi.android.push.card;

public class ResIdPair {
	public int keyArrayRes;
	public int valueArrayRes;
	
	public ResIdPair(int keyArrayRes, int valueArrayRes) {
		this.keyArrayRes = keyArrayRes;
		this.valueArrayRes = valueArrayRes;
	}
}
