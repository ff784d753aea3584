/*
 * Converts a FilePushMessage into a PushNotifyItem addressed to the signed-in user. For pushes of
 * type "file", the name and size come from the File object. The content is HTML-escaped before it
 * is set.
 */
package com.belvinia.labi.android.push.handler;

import android.text.TextUtils;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.service.PushNotifyItem;
import com.belvinia.labi.android.utility.FormatUtils;

import java.io.File;

public class PushTaskFactory {

	// Returns null when no user is signed in.
	public static PushNotifyItem toPushTask(FilePushMessage push) {
		PushNotifyItem item = new PushNotifyItem();
		String email = LaBiSettings.getUsername();

		if (!TextUtils.isEmpty(email)) {
			item.setContactEmail(email + "@mail.example");

			if (push.getType().equals("file")) {
				File file = push.getFile();
				item.setFileName(file.getName());
				// File.length returns 0 when the file does not exist, so a missing file yields a
				// size of zero instead of an error.
				item.setFileSize(file.length());
			}
			item.setNode(push.getCategory());
			item.setPushType(push.getType());
			item.setUrl(push.getLink());

			item.setContent(FormatUtils.escapeHtml(push.getContent()));
		} else {
			return null;
		}
		return item;
	}
}
