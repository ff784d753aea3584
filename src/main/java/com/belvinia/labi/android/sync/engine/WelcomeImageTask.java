/*
 * Fetches the welcome image URL and the label and version keys from the server off the UI thread,
 * then stores them in settings in onPostExecute.
 */
package com.belvinia.labi.android.sync.engine;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.Md5Utils;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

import java.io.File;

class WelcomeImageTask extends AsyncTask {
	final ImageDownloader owner;

	WelcomeImageTask(ImageDownloader owner) {
		this.owner = owner;
	}

	/**
	 * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
	 * main thread.
	 */
	ApiResult result;

	@Override
	protected Object doInBackground(Object... params) { 
		result = LabiApi.sendPacket(new WelcomeUrlRequest().toXml(),
				WelcomeUrlRequest.getMethodName(), new WelcomeUrlProvider());
		return null;
	}

	@Override
	protected void onPostExecute(Object taskResult) {
		if (!ApiResult.isIqFailure(result)) {
			WelcomeUrlResult welcomeUrlRet = (WelcomeUrlResult) result
					.getPayload();
			owner.url = welcomeUrlRet.getUrl();
			if (!TextUtils.isEmpty(owner.url)) {
				// The file name is the MD5 hex of the URL, so a URL already on disk is reused and
				// only a new URL starts the download thread.
				owner.fileName = Md5Utils.md5Hex(owner.url);
				File file = new File(ImageDownloader.IMAGE_DIR + owner.fileName);
				if (file.exists()) {
					LaBiSettings.setWelcomePictureUrl(ImageDownloader.IMAGE_DIR
							+ owner.fileName);
				} else {
					new Thread(owner.downloadTask).start();
				}
			} else {
				// An empty URL clears the stored picture path.
				LaBiSettings.setWelcomePictureUrl(null);
			}
			String keyA = welcomeUrlRet.getLabel();
			String keyV = welcomeUrlRet.getVersion();
			// An empty label or version is stored as null rather than keeping the earlier value.
			if (!TextUtils.isEmpty(keyA)) {
				LaBiSettings.setKeyA(keyA);
			} else {
				LaBiSettings.setKeyA(null);
			}

			if (!TextUtils.isEmpty(keyV)) {
				LaBiSettings.setKeyV(keyV);
			} else {
				LaBiSettings.setKeyV(null);
			}
		}

		super.onPostExecute(taskResult);
	}
}
