/*
 * A reply with no payload: toXml always returns null, and the object keeps the provider that
 * created it.
 */
package com.belvinia.labi.android.push.card;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

class EmptyResultIQ extends ChangeBundle {
	final  SetUserAvatarIQProvider owner;

	EmptyResultIQ(SetUserAvatarIQProvider owner) {
		this.owner = owner;
	}

	@Override
	public String toXml() {
		return null;
	}
}
