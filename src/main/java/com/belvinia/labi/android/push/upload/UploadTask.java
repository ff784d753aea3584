/*
 * Uploads one file in the background and reports state changes to a DownloadListener.
 * doInBackground takes the file's MD5 and sends it in a check packet. If the reply carries a URL,
 * that URL becomes the result and no bytes are sent. Otherwise the file is posted as a
 * ProgressEntity: its CountingOutputStream feeds UploadProgressListener, which calls
 * updateProgress so that percentages reach onProgressUpdate on the UI thread. After a successful
 * post, an add packet links the MD5 to the returned URL, and onPostExecute marks the shared
 * DownloadInfo as done with that URL or as failed.
 */
package com.belvinia.labi.android.push.upload;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.belvinia.labi.android.download.DownloadInfo;
import com.belvinia.labi.android.download.DownloadListener;
import com.belvinia.labi.android.push.handler.PushMd5Item;
import com.belvinia.labi.android.sync.engine.SyncQueryProvider;
import com.belvinia.labi.android.sync.photo.CheckMediaIQ;
import com.belvinia.labi.android.sync.photo.CheckMediaQueryProvider;
import com.belvinia.labi.android.sync.photo.Md5Util;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.http.HttpResult;
import com.belvinia.labi.android.utility.http.RetryHttpClient;
import com.belvinia.labi.android.utility.http.RetryHttpPost;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("unchecked")
public class UploadTask extends AsyncTask<File, Integer, ApiResult> {

	private File file;
	private DownloadListener listener;
	private DownloadInfo state = new DownloadInfo();
	private String uploadUrl = "http://files.example/upload!mobileClient.action";
	/**
	 * Holds the MD5 of the file. It is set only when the file exists.
	 */
	String fileContent;
	/**
	 * Kept in a field so onCancelled can abort a post that is still running.
	 */
	RetryHttpPost currentRequest;
	private String responseText;
	/**
	 * Set from the multipart entity before posting. UploadProgressListener divides by it.
	 */
	long contentLength;

	private final String checkMethod = "sync.syncFileCheck.check";
	private final String addMethod = "sync.syncFileCheck.add";

	/**
	 * Retries recursively on the same request while canRetry allows it. A null response, a
	 * ClientProtocolException, or a timeout or unknown-host IOException each trigger another
	 * attempt. Other IOExceptions, and any failure once retries run out, propagate to post.
	 * ClientProtocolException is an IOException subclass, so its catch must come first.
	 */
	private HttpResponse executeWithRetry(RetryHttpClient httpClient,
			RetryHttpPost currentRequest) throws IOException {
		HttpResponse response = null;
		try {
			response = httpClient.execute(currentRequest);

			if (response == null && currentRequest.canRetry()) {
				response = executeWithRetry(httpClient, currentRequest);
			}
			return response;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			if (currentRequest.canRetry()) {
				response = executeWithRetry(httpClient, currentRequest);
			} else {
				throw e;
			}
		} catch (IOException e) {
			if ((e instanceof ConnectTimeoutException
					|| e instanceof SocketTimeoutException
					|| e instanceof UnknownHostException || e instanceof ConnectionPoolTimeoutException)
					&& currentRequest.canRetry()) {
				response = executeWithRetry(httpClient, currentRequest);
			} else {
				throw e;
			}
		}
		return response;
	}

	/**
	 * Uses only the first argument. A null file returns null, which notifyPostExecute treats as
	 * failure.
	 */
	protected ApiResult uploadFile(File... uploadFile) {
		ApiResult apiResult = null;
		file = uploadFile[0];
		if (file != null) {
			PushMd5Item md5Item = new PushMd5Item();
			if (file.exists()) {
				fileContent = Md5Util.md5OfFile(file);
			}
			md5Item.setMd5Key(fileContent);
			ApiResult apiResult2 = LabiApi.sendPacket(md5Item.toXml(),
					checkMethod, new CheckMediaQueryProvider());
			// If the check packet fails, the result is fromResponse(null) and no upload is
			// attempted.
			if (!ApiResult.isIqFailure(apiResult2)) {
				CheckMediaIQ response = (CheckMediaIQ) apiResult2.getPayload();
				String url = response.getUrl();
				String guid = response.getGuid();
				// A non-empty URL from the check becomes the result directly.
				if (!TextUtils.isEmpty(url)) {
					apiResult = ApiResult.ofRemoteUrl(url);
				} else {
					try {
						ProgressEntity reqEntity = new ProgressEntity(
								new UploadProgressListener(this));
						reqEntity.addPart("upload", new FileBody(file));
						// Measured before post so that progress callbacks during writeTo already
						// have a denominator.
						contentLength = reqEntity.getContentLength();
						HttpResult httpResult = post(getUploadUrl(), reqEntity);
						if (HttpResult.isInvalid(httpResult)) {
							LogUtils.logInfo("UploadTask", " upload is Error ");
							apiResult = ApiResult.fromResponse(httpResult);
						} else {
							responseText = new String(EntityUtils.toString(httpResult.getEntity()));
							// A body starting with "300" counts as failure with code 16. Any other
							// body is taken as the file's remote URL.
							if (responseText != null && !responseText.startsWith("300")) {
								// add to server 
								md5Item.setUrl(responseText);
								// Registers the MD5 with the new URL. The outcome of this packet
								// does not change the returned result.
								ApiResult md5Result = LabiApi.sendPacket(md5Item.toXml(),
										addMethod, new SyncQueryProvider());
								if (ApiResult.isIqFailure(md5Result)) {
								}
								apiResult = ApiResult.ofRemoteUrl(responseText);
							} else {
								apiResult = ApiResult.ofErrorCode(16);
							}
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						// Any exception while building, sending or reading the upload gives error
						// code 256.
						apiResult = ApiResult.ofErrorCode(256);
					}
				}
			} else {
				apiResult = ApiResult.fromResponse((HttpResult) null);
			}
		}
		return apiResult;
	}

	/**
	 * Returns an HttpResult with the response entity only for HTTP 200. With no network it returns
	 * code 16 without sending. A URL rejected by RetryHttpPost gives 1114112, and a non-200 status
	 * gives 65536.
	 */
	public HttpResult post(String url, HttpEntity entity) {
		HttpResult httpResult = null;
		if (!DeviceInfo.isNetworkAvailable()) {
			httpResult = HttpResult.fromErrorCode(16);
			return httpResult;
		}
		HttpResponse httpResponse = null;
		RetryHttpClient httpClient = RetryHttpClient.getInstance();

		// Reset first so that, if the constructor throws, onCancelled has no earlier request to
		// abort.
		currentRequest = null;
		try {
			currentRequest = new RetryHttpPost(url);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			httpResult = HttpResult.fromErrorCode(1114112);
			return httpResult;
		}
		currentRequest.addHeader("Accept-Encoding", "GZIP");
		if (entity != null) {
			currentRequest.setEntity(entity);
		}
		try {
			httpResponse = executeWithRetry(httpClient, currentRequest);
		} catch (Exception e) {
			e.printStackTrace();
			// Timeouts map to 256, an unknown host to 4096 and protocol errors to 65536. Any other
			// exception leaves the code at 0.
			int errorCode = 0;
			if (e instanceof ConnectTimeoutException ||
					e instanceof SocketTimeoutException) {
				errorCode = 256;
			} else if (e instanceof UnknownHostException) {
				errorCode = 4096;
			} else if (e instanceof ConnectionPoolTimeoutException) {
				errorCode = 1114112;
			} else if (e instanceof ClientProtocolException) {
				errorCode = 65536;
			}
			httpResult = HttpResult.fromErrorCode(errorCode);
			return httpResult;
		}
		if (HttpURLConnection.HTTP_OK != httpResponse.getStatusLine()
				.getStatusCode()) {
			httpResult = HttpResult
					.fromErrorCode(65536);
			return httpResult;
		}
		httpResult = new HttpResult();
		HttpEntity httpEntity = httpResponse.getEntity();
		httpResult.setEntity(httpEntity);
		return httpResult;
	}

	/**
	 * Falls back to the default upload address when the field is null.
	 */
	public String getUploadUrl() {
		if (uploadUrl == null) {
			return "http://files.example/upload!mobileClient.action";
		}
		return uploadUrl;
	}

	/**
	 * Must be set before execute, because the state callbacks call the listener without a null
	 * check.
	 */
	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	// lets the progress listener publish from outside the AsyncTask subclass
	void updateProgress(Integer... values) {
		publishProgress(values);
	}

	/**
	 * Marks the state as 2, notifies the listener, then defers to the base callback.
	 */
	protected void notifyCancelled(ApiResult result) {
		this.state.state = 2;
		listener.onDownloadChanged(this.state);
		super.onCancelled(result);
	}

	/**
	 * Stores the percentage from values[0] in state.timestamp, which is the field the listener
	 * reads progress from.
	 */
	protected void notifyProgress(Integer... values) {
		this.state.timestamp = values[0];
		listener.onDownloadChanged(this.state);
		super.onProgressUpdate(values);
	}

	/**
	 * Sets state 3 with the URL when a non-empty remote URL came back, and 4 otherwise. A null
	 * result also counts as failure.
	 */
	protected void notifyPostExecute(ApiResult apiResult) {
		if (apiResult != null && !TextUtils.isEmpty(apiResult.getRemoteUrl())) {
			this.state.state = 3;
			this.state.url = apiResult.getRemoteUrl();
		} else {
			this.state.state = 4;
		}
		listener.onDownloadChanged(this.state);
		super.onPostExecute(apiResult);
	}

	@Override
	protected ApiResult doInBackground(File... params) {
		return uploadFile(params);
	}

	@Override
	protected void onCancelled() {
		if (currentRequest != null) {
			this.currentRequest.abort();
		}
		this.state.state = 2;
		listener.onDownloadChanged(this.state);
		super.onCancelled();
	}

	/**
	 * Only calls the base method, which in AsyncTask calls the no-argument onCancelled above.
	 * Cancellation therefore still aborts the request and reports state 2.
	 */
	@Override
	protected void onCancelled(ApiResult result) {
		super.onCancelled(result);
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		notifyPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground. The listener is not told of state 1 until a
		// later progress or final callback.
		this.state.state = 1;
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		notifyProgress(values);
	}

}
