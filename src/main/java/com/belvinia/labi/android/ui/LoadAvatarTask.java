/*
 * Background task that downloads a bitmap for params[0] and stores it as PNG bytes on the card
 * activity's contact. Once finished, it shows the bitmap in photoView.
 */
package com.belvinia.labi.android.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.belvinia.labi.android.push.card.PersonCardManager;

import java.io.ByteArrayOutputStream;

class LoadAvatarTask extends AsyncTask {
	// Enclosing AdvanceGroupContactCardActivity
	final AdvanceGroupContactCardActivity activity;
	/**
	 * Written in the background step and read in onPostExecute; it stays null when the download
	 * returns nothing.
	 */
	Bitmap bitmap;
	
	LoadAvatarTask(AdvanceGroupContactCardActivity activity){
		this.activity = activity;
	}

	protected String loadAvatarBitmap(String... param) {
		try {
			bitmap = PersonCardManager.downloadBitmap(param[0]);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			if (bitmap != null) {
				// The quality value of 100 is ignored for PNG, which is lossless.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				activity.contact
						.setPhotoBytes(baos.toByteArray());
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void displayAvatar(String result) {
		super.onPostExecute(result);
		// Both null checks let a failed download, or a screen without a photo view, finish without
		// touching the UI.
		if (activity.photoView != null && bitmap != null) {
			activity.photoView.setImageBitmap(bitmap);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadAvatarBitmap((String[])params);
	}
	@Override
	protected void onPostExecute(Object result) {
		displayAvatar((String)result);
	}


}
