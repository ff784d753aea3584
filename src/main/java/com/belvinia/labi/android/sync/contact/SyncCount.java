/*
 * Carries a single count, parsed from a server reply or set directly, and writes it as an item
 * holding one count element. With the default value this gives <item><count>0</count></item>.
 */
package com.belvinia.labi.android.sync.contact;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class SyncCount extends ChangeBundle {
	public int count = 0;

	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<item>");
		sb.append("<count>").append(count).append("</count>");
		sb.append("</item>");

		return sb.toString();
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
