/*
 * Callback that receives a selected key together with its numeric type.
 */
package com.belvinia.labi.android.push.card;

public interface SelectionListener {
	public void onSelect(String key, int type);
}
