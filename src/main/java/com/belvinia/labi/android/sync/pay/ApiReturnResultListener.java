/*
 * Callbacks for an API task identified by taskId: a loading signal, and success or failure with
 * its ApiResult.
 */
package com.belvinia.labi.android.sync.pay;

import com.belvinia.labi.android.utility.api.ApiResult;

public interface ApiReturnResultListener {
	void onReturnLoading(int taskId);
	void onReturnSucceedResult(int taskId, ApiResult apiResult);
	void onReturnFailResult(int taskId, ApiResult apiResult);
}
