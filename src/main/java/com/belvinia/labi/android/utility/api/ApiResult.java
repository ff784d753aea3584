/*
 * Holds one outcome as a status (0 success, 1 error) plus an optional error code, text content,
 * request payload and remote URL. Each of* factory fills one of these, and the static is* checks
 * let callers test a result, including null, before reading its fields. Every check first runs
 * isError, which logs the reason, so a null result never reaches the getters.
 */
package com.belvinia.labi.android.utility.api;

import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.http.HttpResult;
import com.belvinia.labi.android.utility.iq.BaseRequest;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IqType;

/**
 * 此类负责将系统其它任务分派的操作结果转换为ui可以理解的结果
 */
public class ApiResult {
	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_ERROR = 1;

	/**
	 * Defaults to 0, so the no-argument constructor yields a success result.
	 */
	private int status = 0;
	private int errorCode = 0;
	private String content = null;
	private BaseRequest payload = null;
	private String remoteUrl = null;

	public ApiResult() {

	}

	public ApiResult(int status) {
		this.status = status;
	}

	public int getStatus() {
		return this.status;
	}

	public int getErrorCode() {
		return this.errorCode;
	}

	public String getContent() {
		return this.content;
	}

	public BaseRequest getPayload() {
		return this.payload;
	}

	public String getRemoteUrl() {
		return this.remoteUrl;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPayload(BaseRequest payload) {
		this.payload = payload;
	}

	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}

	/**
	 * Always returns an error-status result; only the code varies. A null response gives 256,
	 * network codes 16, 256 and 4096 collapse to 1, 65536 becomes 16, 1114112 becomes 256, and any
	 * other code, including 0, becomes 0.
	 */
	public static ApiResult fromResponse(HttpResult response) {
		ApiResult result = new ApiResult(STATUS_ERROR);
		if (response == null) {
			result.setErrorCode(256);
		} else {

			// 将网络层的错误码转换为界面使用的错误码
			int code = response.getErrorCode();

			if (16 == code) {
				code = 1;
			} else if (256 == code) {
				code = 1;
			} else if (4096 == code) {
				code = 1;
			} else if (65536 == code) {
				code = 16;
			} else if (1114112 == code) {
				code = 256;
			} else {
				code = 0;
			}
			result.setErrorCode(code);
		}
		return result;
	}

	public static boolean isError(ApiResult result) {
		if (result == null) {
			LogUtils.logInfo("LabiApiResult", "result is null");
			return true;
		} else if (STATUS_ERROR == result.getStatus()) {
			LogUtils.logInfo("LabiApiResult",
					"result is error, errorCode = " + result.getErrorCode());
			return true;
		} else {
			return false;
		}
	}

	public static boolean isMissingRemoteUrl(ApiResult result) {
		if (isError(result)) {
			return true;
		}

		if (result.getRemoteUrl() == null) {
			LogUtils.logInfo("LabiApiResult", "remoteUrl is null");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Runs the same checks and logging as isMissingRemoteUrl.
	 */
	public static boolean isMissingRemoteUrl2(ApiResult result) {
		if (isError(result)) {
			return true;
		}

		if (result.getRemoteUrl() == null) {
			LogUtils.logInfo("LabiApiResult", "remoteUrl is null");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The payload must be a ChangeBundle or the cast throws ClassCastException. A success result
	 * built by ofRemoteUrl or ofContent has a null payload and so counts as a failure, as does any
	 * IQ whose type is not IqType.RESULT.
	 */
	public static boolean isIqFailure(ApiResult result) {
		if (isError(result)) {
			return true;
		}

		ChangeBundle iq = (ChangeBundle) result.getPayload();
		if (iq == null) {
			LogUtils.logInfo("LabiApiResult", "iq is null");
			return true;
		} else if (IqType.RESULT != iq.getType()) {
			LogUtils.logInfo("LabiApiResult", "iq result is " + iq.getType().toString());
			return true;
		} else {
			return false;
		}
	}

	public static ApiResult success() {
		return new ApiResult(STATUS_SUCCESS);
	}

	public static ApiResult ofErrorCode(int errorCode) {
		ApiResult result = new ApiResult(STATUS_ERROR);
		result.setErrorCode(errorCode);
		return result;
	}

	public static ApiResult ofPayload(BaseRequest payload) {
		ApiResult result = new ApiResult(STATUS_SUCCESS);
		result.setPayload(payload);
		return result;
	}

	public static ApiResult ofRemoteUrl(String remoteUrl) {
		ApiResult result = new ApiResult(STATUS_SUCCESS);
		result.setRemoteUrl(remoteUrl);
		return result;
	}

	public static ApiResult ofContent(String content) {
		ApiResult result = new ApiResult(STATUS_SUCCESS);
		result.setContent(content);
		return result;
	}
}
