/*
 * Downloads each contact's avatar and attaches it as PNG bytes. It then saves the whole list
 * through ContactManager in one batch call and reports the outcome to TeamManager under key 8.
 */
package com.belvinia.labi.android.team;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.belvinia.labi.android.push.card.PersonCardManager;
import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.ContactManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 下载联系人头像并批量保存联系人
 */
class SyncContactsTask extends AsyncTask {
	final TeamManager manager;
	ArrayList contacts;

	SyncContactsTask(TeamManager manager) {
		this.manager = manager;
	}

	/**
	 * A null list, or an IOException from the batch save, yields false. Downloads run one after
	 * another on the background thread before anything is saved.
	 */
	protected Boolean syncContacts(ArrayList... params) {
		Boolean result = false;
		contacts = params[0];
		if (contacts != null) {
			for (int i = 0; i < contacts.size(); i++) {
				String photoUrl = ((Contact) contacts.get(i)).getAvatar();
				if (!TextUtils.isEmpty(photoUrl)) {

					// A leading slash decides whether a separator is added, so the paths /a.png
					// and a.png build the same address.
					if (photoUrl.startsWith("/")) {
						photoUrl = "http://img.photohost.example" + photoUrl;

					} else {
						photoUrl = "http://img.photohost.example/" + photoUrl;

					}
					Bitmap bmpFriendPhoto = PersonCardManager.downloadBitmap(photoUrl);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// PNG is lossless, so the quality argument of 100 has no effect on the output.
					bmpFriendPhoto.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byte[] avartarBuff = baos.toByteArray();

					Contact contact = (Contact) contacts.get(i);
					contact.setPhotoBytes(avartarBuff);

				}
			}
			try {
				ContactManager.getInstance().addContactsInBatches(contacts);
				result = true;
			} catch (IOException e) {
				result = false;
			}

		}
		return result;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return syncContacts((ArrayList[]) params);
	}

	protected void onSyncResult(Boolean result) {
		if (result)
			manager.sendMessage(1, 8);
		else
			manager.sendMessage(2, 8);
		super.onPostExecute(result);
	}

	@Override
	protected void onPostExecute(Object result) {
		onSyncResult((Boolean) result);
	}
}
