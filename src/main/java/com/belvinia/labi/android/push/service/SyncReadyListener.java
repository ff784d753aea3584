/*
 * Callback for the activation query sent from event 1005. On status OK it starts the service's
 * REST and sync events; any other value is ignored.
 */
package com.belvinia.labi.android.push.service;

import com.belvinia.labi.android.sync.engine.SyncActivator;
import com.belvinia.labi.android.sync.engine.SyncListener;

class SyncReadyListener implements SyncListener {
	final ServiceEventHandler owner;

	SyncReadyListener(ServiceEventHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onProgress(int percent) {
		if (percent == SyncActivator.ACTIVATE_STATUS_OK) {
			owner.service.initialRestEvent();
			owner.service.initialSyncEvent();
		}
	}
}
