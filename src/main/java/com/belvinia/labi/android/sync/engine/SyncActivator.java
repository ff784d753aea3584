/*
 * Decides whether the account still needs activation and, if it does, starts a background status
 * check. queryActivateStatus answers at once when the stored bind value is "1". Otherwise it
 * passes the listener to a new thread through runActivateStatusAsync, throttled by the shared
 * static lastSyncTime.
 */
package com.belvinia.labi.android.sync.engine;

import android.app.Activity;
import android.text.TextUtils;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;

public class SyncActivator {

	public static int ACTIVATE_STATUS_OK = 0;
	public static int ACTIVATE_STATUS_PENDING = 1;
	static long lastSyncTime = 0;
	/**
	 * This is set on the first showActivateDialog call and never cleared here, so the dialog
	 * appears at most once while the class stays loaded.
	 */
	static boolean activateDialogShown = false;
	static String activateStatusKey = "sync.ActivateStatus.get";

	public static void showActivateDialog(Activity activity) {
		if (!activateDialogShown) {
			activateDialogShown = true;

			new LaBiAlertDialog.Builder(activity)
					.setTitle(R.string.label_support)
					.setMessage(PushOpener.getString(R.string.label_bind_too))
					.setPositiveButton(
							R.string.label_mainmenu_setting,
							new DismissDialogListener())
					.setNegativeButton(R.string.label_bind_now,
							new BindDialogListener(activity))
					.setCanceledOnTouchOutside(false).show();
		}
	}

	public static synchronized void runActivateStatusAsync(SyncListener listener) {
		new Thread(new AccountCheckTask(listener)).start();
	}

	public static synchronized void queryActivateStatus(SyncListener listener) {
		String bindPhoneNum = LaBiSettings.getBindPhoneNum();
		if (!TextUtils.isEmpty(bindPhoneNum) && "1".equals(bindPhoneNum)) {
			listener.onProgress(ACTIVATE_STATUS_OK);
		} else {
			// Throttle status queries to at most one every 3 seconds.
			long current = System.currentTimeMillis();
			// lastSyncTime starts at 0, so the first call always passes. After a call at 10000 ms,
			// a call at 12000 ms is dropped (2000 < 3000), and its listener gets no callback at
			// all.
			if (current - lastSyncTime >= 3000) {
				runActivateStatusAsync(listener);
				lastSyncTime = current;
			}
		}
	}

}
