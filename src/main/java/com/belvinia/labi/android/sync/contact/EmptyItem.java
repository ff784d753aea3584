/*
 * A change bundle whose XML is always the empty item element <item></item>.
 */
package com.belvinia.labi.android.sync.contact;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class EmptyItem extends ChangeBundle {

	@Override
	public String toXml() {
		return "<item></item>";
	}

}
