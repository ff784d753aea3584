package com.belvinia.labi.android.push.service;

import com.belvinia.labi.android.utility.iq.BaseRequest;

/**
 * What TransactionDispatch hands a packet to: onPacket gets the answer to a request sent with this
 * callback and its session key, handlePacket a packet whose xmlns it registered (or a presence),
 * onPushMessage a message no registration took. handlePacket returning false ends delivery.
 */
public interface SyncCallback {
	public Boolean onPushMessage(BaseRequest req);

	public Boolean onPacket(BaseRequest req, String sessionKey);

	public Boolean handlePacket(BaseRequest req);
}
