/*
 * Asks the server whether the signed-in account is activated and reports exactly one status to the
 * listener on every path. With no stored username it reports pending and sends nothing. Otherwise
 * it sends a StatusItem carrying the username and reads the phone-number list from the reply.
 */
package com.belvinia.labi.android.sync.engine;

import android.text.TextUtils;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.service.ActivateStatusQuery;
import com.belvinia.labi.android.push.service.StatusItem;
import com.belvinia.labi.android.push.service.SyncActivateStatusIQProvider;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;
import com.belvinia.labi.android.utility.iq.IqType;

import java.util.LinkedList;

final class AccountCheckTask implements Runnable {
	final SyncListener listener;

	AccountCheckTask(SyncListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		StatusItem statusItem = new StatusItem();
		statusItem.setType(IqType.DEFAULT);
		String username = LaBiSettings.getUsername();
		if (TextUtils.isEmpty(username)) {
			// Reporting pending ends the run, so the listener receives a single
			// status.
			listener.onProgress(SyncActivator.ACTIVATE_STATUS_PENDING);
			return;
		}
		statusItem.setDetail(username + "@belvinia.com");
		ApiResult result = LabiApi
				.sendPacket(statusItem.toXml(), SyncActivator.activateStatusKey,
						new SyncActivateStatusIQProvider());
		// Only a parsed list decides the outcome. An empty list stores "0" and reports pending,
		// and a non-empty list stores "1" and reports OK. A null list or an IQ failure reports OK
		// and leaves the stored value untouched.
		if (!ApiResult.isIqFailure(result)) {
			ActivateStatusQuery query = (ActivateStatusQuery) result.getPayload();
			LinkedList list = query.getPnums();
			if (list != null) {
				if (list.size() == 0) {
					LaBiSettings.setBindPhoneNum("0");
					listener.onProgress(SyncActivator.ACTIVATE_STATUS_PENDING);
				} else {
					LaBiSettings.setBindPhoneNum("1");
					listener.onProgress(SyncActivator.ACTIVATE_STATUS_OK);
				}
			} else {
				listener.onProgress(SyncActivator.ACTIVATE_STATUS_OK);
			}
		} else {
			listener.onProgress(SyncActivator.ACTIVATE_STATUS_OK);
		}
	}
}
