/*
 * Fetches the welcome image and caches it on external storage. loadWelcomeImage starts
 * WelcomeImageTask, which gets the URL from the server and, if no file for it exists yet, runs
 * downloadTask on a new thread. Both tasks share this object's url, fileName and bitmap fields.
 * The welcome picture setting holds the path of the current image, and loadCachedBitmap reads it
 * back.
 */
package com.belvinia.labi.android.sync.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.belvinia.labi.android.account.LaBiSettings;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader {
	final static String IMAGE_DIR = Environment.getExternalStorageDirectory()
			+ "/labi/";
	private Context context;
	Runnable downloadTask = new ImageDownloadTask(this);
	Bitmap bitmap;
	String url;
	String fileName;

	public ImageDownloader(Context context) {
		this.context = context;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, and closes the input stream
	 * too.
	 */
	public static byte[] readStream(InputStream instream) throws IOException {
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = instream.read(buffer)) != -1) {
			outstream.write(buffer, 0, len);
		}
		outstream.close();
		instream.close();
		return outstream.toByteArray();
	}

	public void loadWelcomeImage() {
		new WelcomeImageTask(this).execute();
	}

	public void saveBitmap(Bitmap bm, String fileName) throws IOException {
		File imageDir = new File(IMAGE_DIR);
		if (!imageDir.exists()) {
			imageDir.mkdir();
		}
		File imageFile = new File(IMAGE_DIR + "/" + fileName);
		BufferedOutputStream bos2 = new BufferedOutputStream(
				new FileOutputStream(imageFile));
		// If compress or flush throws, the partial file is deleted before the exception
		// propagates.
		boolean saved = false;
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos2);
			bos2.flush();
			saved = true;
		} finally {
			bos2.close();
			if (!saved) {
				imageFile.delete();
			}
		}
	}

	public byte[] downloadBytes(String urlString) throws IOException {
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// The connect timeout is 5 seconds, and any response code other than 200 returns null
		// instead of data.
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		InputStream inputStream = conn.getInputStream();
		try {
			if (conn.getResponseCode() == 200) {
				byte[] data = readStream(inputStream);
				return data;
			}
			return null;
		} finally {
			inputStream.close();
			conn.disconnect();
		}
	}

	/**
	 * Returns null when no path is stored, when the file is missing, or when decoding throws or
	 * runs out of memory.
	 */
	public Bitmap loadCachedBitmap() {
		Bitmap bitmap = null;
		String imageUrl = LaBiSettings.getWelcomePictureUrl();
		if (imageUrl != null) {
			File imageFile = new File(imageUrl);
			if (imageFile.exists()) {
				try {
					bitmap = BitmapFactory.decodeFile(imageFile.getPath());

				} catch (Exception e) {
				} catch (OutOfMemoryError e) {
				}
			}
		}
		return bitmap;
	}

	public void deleteCachedImage() {
		String imageUrl = LaBiSettings.getWelcomePictureUrl();
		if (imageUrl == null) {
			return;
		}

		File imageFile = new File(imageUrl);
		if (imageFile.exists()) {
			imageFile.delete();
		}
	}

}
