/*
 * Holds one sync task's progress: a state string in account, a numeric result code and several
 * counters. updateFromResponse turns an API error code into a result code, and getStatusMessage
 * turns a result code into a user-facing string.
 */
package com.belvinia.labi.android.sync.engine;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.api.ApiResult;

public class SyncStatus {
	/**
	 * These state values are written into account by BaseSyncTask.setAccount and
	 * setStatusWithCounts.
	 */
	public static String SYNC_FAIL_BUT_WAIT = "SyncFailbutwait";
	public static String SYNC_FAIL = "SyncFail";
	public static String SYNC_SUCCESS = "SyncSuccess";
	public static String SYNC_START = "SyncStart";
	public static String SYNC_END = "SyncEnd";
	public static String SYNC_IN_C2S = "Sync_in_c2s";
	public static String SYNC_IN_S2C = "Sync_in_s2c";
	public static String RESTORE_COUNT_IN_SVR = "Restore_Count_in_svr";
	public static String RESTORE_COUNT_FAIL = "Restore_Count_Fail";
	public static String RESTORE_NOTHING = "Restore_Nothing";

	private String account;
	/**
	 * Starts at 0, which getStatusMessage maps to the OK message.
	 */
	private int resultCode = 0;
	private int successCount;
	private int failCount;
	private int totalCount;
	private int syncedCount;
	private int skipCount;
	private int errorCount;

	/**
	 * Only 0, 16, 256, 257 and 4096 have messages. Any other code, such as 65544 from runSync,
	 * gives the empty string.
	 */
	public static String getStatusMessage(int errorCode) {
		String statusMessage = "";
		if (errorCode == 0) {
			statusMessage = LaBiApp.getInstance().getString(R.string.error_ok);
		} else if (errorCode == 16) {
			statusMessage = LaBiApp.getInstance().getString(R.string.error_db);
		} else if (errorCode == 256) {
			statusMessage = LaBiApp.getInstance().getString(R.string.error_network);
		} else if (errorCode == 257) {
			statusMessage = LaBiApp.getInstance().getString(R.string.error_network_block);
		} else if (errorCode == 4096) {
			statusMessage = LaBiApp.getInstance().getString(R.string.error_server);
		}

		return statusMessage;
	}

	public String getAccount() {
		return account;
	}

	public void setResultCode(int errorCode) {
		this.resultCode = errorCode;
	}

	// Translates the API's error code into a sync result code
	public void updateFromResponse(ApiResult response) {
		// A null response counts as 4096. API codes 1, 16 and 256 shift to 16, 256 and 4096, and
		// other codes pass through unchanged. For example, API code 16 becomes 256, which
		// getStatusMessage shows as the network error.
		if (response == null) {
			setResultCode(4096);
		} else {
			int errorCode = response.getErrorCode();
			if (1 == errorCode) {
				setResultCode(16);
			} else if (16 == errorCode) {
				setResultCode(256);
			} else if (256 == errorCode) {
				setResultCode(4096);
			} else {
				setResultCode(errorCode);
			}
		}
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setSuccessCount(int successCount) {
		this.successCount = successCount;
	}

	public int getSuccessCount() {
		return successCount;
	}

	public void setFailCount(int failCount) {
		this.failCount = failCount;
	}

	public int getFailCount() {
		return failCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setSyncedCount(int syncedCount) {
		this.syncedCount = syncedCount;
	}

	public int getSyncedCount() {
		return syncedCount;
	}

	public void setSkipCount(int skipCount) {
		this.skipCount = skipCount;
	}

	public int getSkipCount() {
		return skipCount;
	}

	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	public int getErrorCount() {
		return errorCount;
	}

}
