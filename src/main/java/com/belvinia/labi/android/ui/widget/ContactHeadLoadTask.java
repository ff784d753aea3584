/*
 * Loads a contact's head photo off the main thread and shows it in the row's image view.
 * doInBackground asks ContactManager for the photo only when the contact has no bytes yet, then
 * converts the bytes to a Bitmap. onPostExecute sets that Bitmap if the conversion produced one.
 */
package com.belvinia.labi.android.ui.widget;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.belvinia.labi.android.sync.contact.ContactManager;

class ContactHeadLoadTask extends AsyncTask<Void, Void, Long>{
	/**
	 * Written on the background thread and read in onPostExecute, which AsyncTask runs after
	 * doInBackground returns.
	 */
	private Bitmap headBitmap = null;
	final DuplicateContactItem item;
	
	ContactHeadLoadTask(DuplicateContactItem item) {
        this.item = item;
    }
	
	protected Long loadHeadImage(Void... params) {
		if (item.contact.getPhotoBytes() == null) {
			try {
				ContactManager.getInstance().loadPhoto(item.contact);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		headBitmap = item.byteToDrawable(item.contact.getPhotoBytes());
		return null;
	}
	
	protected void showHeadImage(Long result) {
		super.onPostExecute(result);
		// When there is no bitmap, the row keeps whatever image it already shows.
		if (headBitmap != null) {
			item.iv_head.setImageBitmap(headBitmap);
		}
	}

	@Override
	protected Long doInBackground(Void... params) {
		return loadHeadImage(params);
	}

	@Override
	protected void onPostExecute(Long result) {
		showHeadImage(result);
	}

}
