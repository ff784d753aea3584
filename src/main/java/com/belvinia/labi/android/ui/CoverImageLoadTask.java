/*
 * Loads a contact's photo off the main thread and shows it under a cover button. The background
 * step takes the contact and the button as its two parameters, fetches the photo when the contact
 * has no bytes yet, and decodes them through the activity. The post-execute step sets the bitmap
 * on the button only when decoding produced one.
 */
package com.belvinia.labi.android.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.ContactManager;
import com.belvinia.labi.android.ui.widget.CoverImageButton;

class CoverImageLoadTask extends AsyncTask {
	final ContactDuplicateMergeActivity activity;
	private Contact contact;
	private CoverImageButton button;
	private Bitmap bitmap = null;

	CoverImageLoadTask(ContactDuplicateMergeActivity act) {
		activity = act;
	}

	protected Long loadCoverImage(Object... parmas) {
		contact = (Contact) parmas[0];
		button = (CoverImageButton) parmas[1];
		if (contact.getPhotoBytes() == null) {
			try {
				// A failed load is only logged; decoding then runs on whatever bytes the contact
				// holds, possibly none, which leaves the button unchanged.
				ContactManager.getInstance().loadPhoto(contact);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		bitmap = activity.decodePhoto(contact.getPhotoBytes());
		return null;
	}

	protected void showCoverImage(Long result) {
		super.onPostExecute(result);
		if (bitmap != null) {
			button.setUnderImage(bitmap);
		}
	}

	@Override
	protected Object doInBackground(Object[] paramss) {
		return loadCoverImage(paramss);
	}

	@Override
	protected void onPostExecute(Object aLong) {
		showCoverImage((Long) aLong);
	}
}
