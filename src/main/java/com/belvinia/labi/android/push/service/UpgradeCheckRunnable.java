package com.belvinia.labi.android.push.service;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.LogUtils;

class UpgradeCheckRunnable implements Runnable {
	final LaBiService service;
	final boolean manual;

	UpgradeCheckRunnable(LaBiService service, boolean manual) {
		this.service = service;
		this.manual = manual;
	}

	@Override
	public void run() {
		// A Looper is prepared so that Toast can be shown from this thread. Looper.loop at the end
		// serves it long enough to show and hide a long toast, then the looper quits.
		final boolean prepared = Looper.myLooper() == null;
		if (prepared) {
			Looper.prepare();
		}
		try {
			service.checkNewVersion(manual);

		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.logError("LaBiService", "DoCheckUpgrade exception");
			// Only an automatic check reports failure, with status 1012/2 and a toast. A failed
			// manual check is only logged.
			if (!manual) {
				service.sendDelayedStatus(1012, 2);
				Toast.makeText(LaBiApp.getInstance(),
						PushOpener.getString(R.string.upgrade_check_failed),
						Toast.LENGTH_LONG).show();
			}
		}
		if (prepared) {
			new Handler(Looper.myLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					Looper.myLooper().quit();
				}
			}, 5000);
			Looper.loop();
		}
	}
}
