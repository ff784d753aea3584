/*
 * Runs one download on an AsyncTask worker. A first request follows redirects by hand and learns
 * the file name, the size, and whether the server honours a byte range. A second request then
 * fetches the body and writes it into the file under saveDir. State and progress live in the
 * shared DownloadInfo; pause and cancel only set its state, which the copy loop checks between
 * buffers. Each notification goes first to DownloadManager.onTaskStopped and then to the info's
 * listener, on whichever thread raised it.
 */
package com.belvinia.labi.android.download;

import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.URLUtil;

import com.belvinia.labi.android.utility.DeviceUtils;
import com.belvinia.labi.android.utility.TlsSocketFactory;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class DownloadTask extends AsyncTask<Object, Object, DownloadInfo> {
	final DownloadManager manager;
	private DownloadInfo info;
	/**
	 * FINISHED, STOPPED, FAILED and CANCELLED are terminal; only these make the manager release
	 * the task.
	 */
	public final static int STATUS_READY = 0;
	public final static int STATUS_PENDING = 1;
	public final static int STATUS_STOPPED = 2;
	public final static int STATUS_FINISHED = 3;
	public final static int STATUS_FAILED = 4;
	public final static int STATUS_CANCELLED = 5;

	// error codes stored in DownloadInfo.errorCode
	public final static int NO_ENOUGH_MEMORY = 0;
	public final static int NETWORK_ERROR = 2;
	public final static int FILENAME_NOT_FOUND = 3;
	public final static int STOP_ERROR = 4;
	public final static int TRANSFORM_ERROR = 5;

	public DownloadTask(DownloadManager manager, DownloadInfo info) {
		this.manager = manager;
		this.info = info;
	}

	/**
	 * Cancelled downloads report nothing, since cancelTask and cancelAll have already removed them
	 * from the manager. Progress calls come from the worker thread, so the listener runs there
	 * too.
	 */
	private void notifyState() {
		if (this.info.state != STATUS_CANCELLED) {
			manager.onTaskStopped(this.info);
			this.info.listener.onDownloadChanged(this.info);
		}
	}

	protected DownloadInfo download(Object... args) {
		// PENDING lasts through the whole transfer; progress notifications carry this state, which
		// the manager ignores.
		this.info.state = STATUS_PENDING;
		// check partially downloaded file
		if (this.info.filePath != null) {
			File filePartial = new File(this.info.filePath);
			if (!filePartial.exists()) {
				this.info.downloadedBytes = 0;
			} else if (filePartial.exists()) {
				// The length of an existing file is taken as the bytes already downloaded, so that
				// file must hold a prefix of the same content.
				this.info.downloadedBytes = filePartial.length();
			}
		}

		HttpResponse response = null;
		HttpGet httpGet = null;
		DefaultHttpClient client = null;
		// follow moved addresses, at most 10 times.
		for (int i = 0; i < 10; i++) {
			// A Range header is sent only for a partial file shorter than the known size, which
			// lets the probe see whether the server resumes.
			httpGet = new HttpGet(this.info.url);
			try {
				// set partial download header
				if (this.info.downloadedBytes > 0
						&& this.info.downloadedBytes < this.info.totalBytes)
					httpGet.addHeader("Range", "bytes="
							+ this.info.downloadedBytes + "-");
				client = createHttpClient();
				response = client.execute(httpGet);
			} catch (Exception e) {
				e.printStackTrace();
				// With no response at all the probe has failed, and the download ends as a network
				// error.
				if (response == null) {
					this.info.state = STATUS_FAILED;
					this.info.errorCode = NETWORK_ERROR;
					this.notifyState();
					return this.info;
				}
			}

			String realUrl = null;
			if (response.getLastHeader("Location") != null) {
				realUrl = response.getLastHeader("Location").getValue();
			}

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_MOVED_TEMPORARILY
					|| statusCode == HttpStatus.SC_MOVED_PERMANENTLY
					|| statusCode == HttpStatus.SC_TEMPORARY_REDIRECT) {
				if (realUrl == null) {
					// no new address, stop following redirects
					break;
				}

				if (realUrl.startsWith("http")) {
					this.info.url = realUrl;
				} else {
					this.info.url = URI.create(this.info.url).resolve(realUrl).toString();
				}
				// The client that got the redirect is shut down before the next iteration creates
				// a new one.
				if (client != null) {
					httpGet.abort();
					client.getConnectionManager().shutdown();
				}
			} else
				break;
		}

		// Only the probe's status and headers are used; its body is never read. After ten
		// redirects the last reply still has a redirect status and fails the check below.
		if (client != null) {
			client.getConnectionManager().shutdown();
		}
		int firstStatus = response.getStatusLine().getStatusCode();
		if (firstStatus != HttpStatus.SC_OK && firstStatus != HttpStatus.SC_PARTIAL_CONTENT) {
			this.info.state = STATUS_FAILED;
			this.info.errorCode = NETWORK_ERROR;
			this.notifyState();
			return this.info;
		}

		// try to get filename, we should get it from HTTP response!

		// filename from Content-Disposition header
		if (this.info.fileName == null) {
			Header hdrDispo = response.getFirstHeader("Content-Disposition");
			String contentDispo = null;
			if (hdrDispo != null) {
				contentDispo = hdrDispo.getValue();
			}
			// content type from Content-Type header
			Header hdrContent = response.getFirstHeader("Content-Type");
			String contentType = null;
			if (hdrContent != null) {
				contentType = hdrContent.getValue();
			}

			// guessFileName draws on the URL, Content-Disposition and Content-Type.
			this.info.fileName = URLUtil.guessFileName(this.info.url,
					contentDispo, contentType);
		}
		if (this.info.saveDir == null)
			this.info.saveDir = Environment.getExternalStorageDirectory()
					.getPath() + "/" + "labi" + "/" + "tempDownload";

		// This also refuses names that would resolve outside saveDir.
		this.info.filePath = this.info.buildFilePath();
		if (this.info.filePath == null) {
			// no filename got, do not download
			this.info.state = STATUS_FAILED;
			this.info.errorCode = FILENAME_NOT_FOUND;
			this.notifyState();
			return this.info;
		}

		// get file length
		long fileLength = response.getEntity().getContentLength();

		// A missing length is reported as a negative value and fails here as well.
		if (fileLength <= 0) {
			// no file to be downloaded
			this.info.state = STATUS_FAILED;
			this.info.errorCode = FILENAME_NOT_FOUND;
			this.notifyState();
			return this.info;
		}

		// A reply of exactly the remaining length means the range was honoured: with totalBytes
		// 1000 and 400 on disk it expects 600 and sets PARTIAL. Any other length, such as a full
		// 1000-byte 200 reply, deletes the partial file and restarts from zero in FORCE mode. A
		// file already at full size sent no Range, so the full length differs, but the file is
		// kept because downloadedBytes equals the new totalBytes; it is then reported finished
		// below.
		if (this.info.downloadedBytes == 0) {
			this.info.totalBytes = fileLength;
		} else if (this.info.downloadedBytes > 0) {
			if (fileLength != this.info.totalBytes - this.info.downloadedBytes) {
				this.info.totalBytes = fileLength;
				if (this.info.filePath != null) {
					File fileTmp = new File(this.info.filePath);
					if (fileTmp.exists()
							&& this.info.downloadedBytes != this.info.totalBytes) {
						fileTmp.delete();
						this.info.downloadedBytes = 0;
						this.info.setResumeMode(DownloadInfo.RESUME_MODE_FORCE);
					}
				}
			} else {
				this.info.setResumeMode(DownloadInfo.RESUME_MODE_PARTIAL);
			}
		}
		// Only this reply's length is compared, so a resumed download needs room only for the
		// rest.
		if (fileLength > DeviceUtils.getAvailableBytes(DeviceUtils
				.getExternalStoragePath())) {
			// no room to download
			this.info.state = STATUS_FAILED;
			this.info.errorCode = NO_ENOUGH_MEMORY;
			this.notifyState();
			return this.info;
		}

		// download has already been completed.
		if (this.info.totalBytes == this.info.downloadedBytes
				&& this.info.totalBytes > 0) {
			this.info.state = STATUS_FINISHED;
			this.notifyState();
			return this.info;
		}

		// create file
		RandomAccessFile outputStream = null;
		BufferedInputStream bis = null;
		DefaultHttpClient fileClient = null;
		try {
			File folderTmp = new File(this.info.saveDir);
			if (!folderTmp.exists()) {
				folderTmp.mkdirs();
			}
			File file = new File(this.info.filePath);

			// A partial download asks for the rest here too and takes the 206 reply.
			httpGet = new HttpGet(this.info.url);
			if (this.info.getResumeMode() == DownloadInfo.RESUME_MODE_PARTIAL)
				httpGet.addHeader("Range", "bytes=" + this.info.downloadedBytes + "-");

			fileClient = createHttpClient();
			HttpResponse filePart = fileClient.execute(httpGet);
			int status = filePart.getStatusLine().getStatusCode();
			// Any other status writes nothing, and the check after the transfer then marks the
			// download failed.
			if (status == HttpStatus.SC_OK || status == HttpStatus.SC_PARTIAL_CONTENT) {
				// "rwd" writes content synchronously to the device. FORCE mode starts at offset 0
				// of a file that was just deleted.
				outputStream = new RandomAccessFile(file, "rwd");

				if (this.info.getResumeMode() == DownloadInfo.RESUME_MODE_PARTIAL) {
					outputStream.seek(this.info.downloadedBytes);
				}
				byte[] buf = new byte[8192];
				int bytesRead = -1;

				long lastNotifyTime = 0;

				HttpEntity entity = filePart.getEntity();
				InputStream is = entity.getContent();
				bis = new BufferedInputStream(is);
				// totalBytes is taken from this response's length (plus the bytes it skips) from here on.
				this.info.totalBytes = (status == HttpStatus.SC_PARTIAL_CONTENT ? this.info.downloadedBytes : 0)
						+ entity.getContentLength();
				// With 400 bytes on disk and a 206 reply of 600 bytes, totalBytes is 1000, and the
				// loop writes until downloadedBytes reaches it or the stream ends.
				while (((bytesRead = bis.read(buf)) != -1)) {
					if (this.info.downloadedBytes >= this.info.totalBytes) {
						break;
					}
					// pause() and cancel() run on another thread and only change state; they take
					// effect here, before the next buffer is written.
					if (this.info.state == STATUS_STOPPED
							|| this.info.state == STATUS_CANCELLED) {
						// if pause or cancel, stop the task
						outputStream.close();
						if (httpGet != null) {
							httpGet.abort();
						}
						break;
					}

					outputStream.write(buf, 0, bytesRead);
					this.info.downloadedBytes += bytesRead;
					long current = System.currentTimeMillis();
					// Progress is reported at most once a second. lastNotifyTime starts at 0, so the
					// first buffer reports at once.
					if (current > lastNotifyTime + 1000) {
						lastNotifyTime = current;
						this.notifyState();
					}
				}
				outputStream.close();
				is.close();
				bis.close();
			}
		} catch (Exception e) {
			// A stop that ends in an exception is recorded as STOP_ERROR; any other failure as
			// TRANSFORM_ERROR.
			if (this.info.state == STATUS_STOPPED)
				this.info.errorCode = STOP_ERROR;
			else
				this.info.errorCode = TRANSFORM_ERROR;
			e.printStackTrace();
		} finally {
			// Closing again after the normal close is allowed by Closeable; these calls cover the
			// exception path.
			closeQuietly(outputStream);
			closeQuietly(bis);
			if (fileClient != null) {
				fileClient.getConnectionManager().shutdown();
			}
		}

		// A stopped download keeps STATUS_STOPPED, so the manager keeps its info and the partial
		// file stays on disk for resuming.
		if (this.info.downloadedBytes == this.info.totalBytes
				&& this.info.totalBytes > 0) {
			this.info.state = STATUS_FINISHED;
		} else {
			if (this.info.state != STATUS_STOPPED) {
				this.info.state = STATUS_FAILED;
				this.info.errorCode = TRANSFORM_ERROR;
			}
		}
		this.notifyState();
		return this.info;
	}

	public void pause() {
		info.state = STATUS_STOPPED;
	}

	public void cancel() {
		info.state = STATUS_CANCELLED;
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Automatic redirects are off so that download() sees each 3xx reply itself. Every call builds
	 * a new connection manager, which the caller must shut down.
	 */
	public DefaultHttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpClientParams.setRedirecting(params, false);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		TlsSocketFactory socketFactory = new TlsSocketFactory();
		schemeRegistry.register(new Scheme("https", socketFactory, 443));
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
				schemeRegistry);

		return new DefaultHttpClient(cm, params);
	}

	/**
	 * Runs on the AsyncTask worker thread.
	 */
	@Override
	protected DownloadInfo doInBackground(Object... params) {
		return this.download(params);
	}

	/**
	 * Runs on the UI thread before the worker starts. READY is not terminal, so only the listener
	 * acts on it.
	 */
	@Override
	public void onPreExecute() {
		this.info.state = STATUS_READY;
		this.notifyState();
	}
}
