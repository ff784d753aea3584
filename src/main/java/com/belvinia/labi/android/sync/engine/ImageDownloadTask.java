/*
 * Downloads the owner's url on a background thread, decodes it and saves it as a JPEG under
 * fileName. It then points the welcome picture setting at that file.
 */
package com.belvinia.labi.android.sync.engine;

import android.graphics.BitmapFactory;

import com.belvinia.labi.android.account.LaBiSettings;

class ImageDownloadTask implements Runnable {
	final ImageDownloader owner;

	ImageDownloadTask(ImageDownloader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			byte[] data = owner.downloadBytes(owner.url);
			if (data != null) {
				owner.bitmap = BitmapFactory.decodeByteArray(data, 0,
						data.length);
				try {
					owner.saveBitmap(owner.bitmap, owner.fileName);
					// This must run before the setting is overwritten, because deleteCachedImage
					// finds the old file through that setting.
					owner.deleteCachedImage();
					LaBiSettings.setWelcomePictureUrl(ImageDownloader.IMAGE_DIR
							+ owner.fileName);

				} catch (java.io.IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

}
