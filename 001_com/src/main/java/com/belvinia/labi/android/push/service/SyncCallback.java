package com.belvinia.labi.android.push.service;

import com.belvinia.labi.android.utility.iq.BaseRequest;

/**
 * Callbacks for a BaseRequest. One handleRequest overload also receives an error type string.
 */
public interface SyncCallback {
	public Boolean handleRequest(BaseRequest req);

	public Boolean handleRequest(BaseRequest req, String errorType);

	public Boolean finishRequest(BaseRequest req);
}
