/*
 * Loads images for ImageViews by URL, checking three cache tiers in order: an access-ordered
 * memory map capped at 30 entries, soft references to bitmaps evicted from it, and files in the
 * app cache directory named by the URL's MD5. On a miss it downloads according to downloadMode, on
 * an AsyncTask or on the calling thread. A bitmap is set on a view only when the view's tag equals
 * the URL, so each view must be tagged with its URL, which lets reused views ignore stale results.
 */
package com.belvinia.labi.android.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.belvinia.labi.android.ui.LaBiApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageLoader {

	private static ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * Shared by all loaders and filled by LruBitmapMap with soft references that the garbage
	 * collector may clear under memory pressure.
	 */
	static final ConcurrentHashMap softCache = new ConcurrentHashMap(15);

	/**
	 * Resource shown when a download yields no bitmap; 0 leaves the view as it is.
	 */
	int errorImageResId = 0;

	DownloadMode downloadMode = DownloadMode.NO_DOWNLOADED_DRAWABLE;

	/**
	 * Every read and write is synchronized on this map because access order makes even get change
	 * its structure.
	 */
	public final HashMap memoryCache = new LruBitmapMap(this, 0xf, 0.75F, true);
	private final Handler handler = new Handler();
	private final Runnable clearCacheRunnable = new ClearCacheRunnable(this);

	/**
	 * Finds the task behind a view's AsyncDrawable placeholder; returns null for a null view, any
	 * other drawable, or a task already collected.
	 */
	static BitmapDownloadTask getBitmapTask(ImageView imageView) {
		if (null != imageView) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapTask();
			}
		}

		return null;
	}

	/**
	 * Returns false when the view is already downloading this same URL, so no second task starts;
	 * a task for a different or unset URL is cancelled and true returned, as it is when there is
	 * no task.
	 */
	public static boolean cancelPotentialDownload(String url, ImageView imageView) {

		BitmapDownloadTask bitmapDownloadTask = getBitmapTask(imageView);
		if (bitmapDownloadTask != null) {
			String taskUrl = bitmapDownloadTask.url;
			if ((taskUrl == null) || (!taskUrl.equals(url))) {
				bitmapDownloadTask.cancel(true);
			} else {
				// The same URL is already being downloaded.
				return false;
			}
		}

		return true;
	}

	private void forceDownload(String url, ImageView imageView) {
		if (null == url) {
			imageView.setImageDrawable(null);
			return;
		}

		if (cancelPotentialDownload(url, imageView)) {
			switch (downloadMode) {
			case NO_DOWNLOADED_DRAWABLE: {
				BitmapDownloadTask task = new BitmapDownloadTask(this, imageView);
				try {
					task.execute(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;

			case NO_ASYNC_TASK: {
				// Downloads on the calling thread and blocks it until the request ends.
				Bitmap bitmap = downloadBitmap(url);
				addBitmapToCache(url, bitmap);
				if (url.equals(imageView.getTag())) {
					// for imageView be reused, we must check the tag
					imageView.setImageBitmap(bitmap);
				}
			}
				break;

			case CORRECT: {
				BitmapDownloadTask task = new BitmapDownloadTask(this, imageView);

				// The placeholder links the view to its task, which lets cancelPotentialDownload
				// and BitmapDownloadTask find it later.
				imageView.setImageDrawable(new AsyncDrawable(task));
				task.execute(url);
			}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Returns null on a non-200 status, a missing entity, undecodable data or any error. A decoded
	 * bitmap is also written to the cache dir under the MD5 of the whole URL, so URLs ending in the
	 * same segment keep their own files.
	 */
	Bitmap downloadBitmap(String url) {
		// Android's own AndroidHttpClient is gone from the SDK: a DefaultHttpClient serves every mode.
		final HttpClient client = new DefaultHttpClient();
		final HttpGet getRequest = new HttpGet(url);
		try {
			HttpResponse response = client.execute(getRequest);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				Log.w("ImageDownloader", "Error " + statusCode + " while retrieving bitmap from " + url);
				return null;
			}

			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream inputStream = null;
				try {
					inputStream = entity.getContent();

					Bitmap bitmap = BitmapFactory.decodeStream(new ReliableSkipInputStream(inputStream));
					if (bitmap != null) {
						// The disk copy is written only for URLs that contain a slash, matching
						// the lookup in getBitmapFromCache.
						int lastNdx = url.lastIndexOf("/");
						if (lastNdx != -1) {
							String name = Md5Utils.md5Hex(url);
							LogUtils.logInfo("ImageDownloader", "name:" + name);
							try {
								File file = LaBiApp.getInstance().getCacheDir();
								File imageFile = new File(file, name);
								if ((null != imageFile) && (imageFile.exists())) {
									imageFile.delete();
								}
								FileOutputStream out = new FileOutputStream(imageFile);
								// PNG URLs are re-encoded as PNG and everything else as JPEG at
								// quality 90.
								bitmap.compress(url.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
								out.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					return bitmap;
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
					// Closing the stream and consuming the entity in finally releases the
					// connection even when decoding throws.
					entity.consumeContent();
				}
			}
		} catch (IOException e) {
			// Each failure path aborts the request before logging and falls through to return
			// null.
			getRequest.abort();
			LogUtils.writeLog("ImageDownloader", "I/O error while retrieving bitmap from " + url, 16);
		} catch (IllegalStateException e) {
			getRequest.abort();
			LogUtils.writeLog("ImageDownloader", "Incorrect URL: " + url, 16);
		} catch (Exception e) {
			getRequest.abort();
			LogUtils.writeLog("ImageDownloader", "Error while retrieving bitmap from " + url, 16);
		} finally {
			// The client is closed after each use.
			client.getConnectionManager().shutdown();
		}

		return null;
	}

	public void clearCache() {
		LogUtils.logInfo("ImageDownloader", "clearCache() start");
		memoryCache.clear();
		softCache.clear();
	}

	/**
	 * Null bitmaps are never stored, so a failed download leaves no entry and the URL is fetched
	 * again next time.
	 */
	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (bitmap != null) {
			synchronized (memoryCache) {
				this.memoryCache.put(url, bitmap);
			}
		}
	}

	public void displayImage(String url, ImageView imageView) {
		Bitmap bitmap = getBitmapFromCache(url);

		if (null == bitmap) {
			forceDownload(url, imageView);
		} else {
			// A cache hit still cancels any task loading a different URL into this view, so a late
			// result cannot replace it.
			cancelPotentialDownload(url, imageView);
			if (url.equals(imageView.getTag())) {
				imageView.setImageDrawable(new BitmapDrawable(bitmap));
			}
		}
	}

	public Bitmap getBitmapFromCache(String url) {
		Bitmap bitmap;
		synchronized (memoryCache) {
			bitmap = (Bitmap) memoryCache.get(url);
			if (bitmap != null) {
				// Removing and re-adding moves the entry to the most recently used end before it
				// is returned.
				memoryCache.remove(url);
				memoryCache.put(url, bitmap);
				return bitmap;
			}
		}

		// ConcurrentHashMap rejects null keys, so a null URL must stop before the soft cache is
		// read.
		if (url == null) {
			return null;
		}

		SoftReference bitmapReference = (SoftReference) softCache.get(url);
		if (bitmapReference != null) {
			bitmap = (Bitmap) bitmapReference.get();
			if (bitmap != null) {
				return bitmap;
			}
			// An entry whose bitmap was collected is dropped so later lookups skip it.
			softCache.remove(url);
		}

		int lastNdx = url.lastIndexOf("/");
		if (lastNdx != -1) {
			String name = Md5Utils.md5Hex(url);
			LogUtils.logInfo("ImageDownloader", "name:" + name);
			try {
				File file = LaBiApp.getInstance().getCacheDir();
				File f = new File(file, name);
				if (null != f && (f.exists())) {
					bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
					if (bitmap != null) {
						// A disk hit is promoted into the memory cache; a soft-cache hit is
						// returned without promotion.
						synchronized (memoryCache) {
							memoryCache.remove(url);
							memoryCache.put(url, bitmap);
						}
						return bitmap;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}
}
