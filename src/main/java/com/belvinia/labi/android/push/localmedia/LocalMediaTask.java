package com.belvinia.labi.android.push.localmedia;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.http.HttpResult;
import com.belvinia.labi.android.utility.http.RetryHttpClient;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * One job of the LAN transfer to a desktop client (labiAir), run by MediaTaskThread. What was
 * sent to a client is kept in LocalMediaStore under the client's jid (the session's name).
 *
 * count 0, check: tells the client how many photos, videos and audio files it has not had yet,
 * as a form POST to http://host:port/check with session, jid (this user's), photo, video and
 * audio. The client asks for them with an uploadStart command.
 *
 * count 1, upload: the flags come from that command. photoCheckFlag (localEmpty: the client holds
 * nothing from this phone) forgets everything sent to it, videoCheckFlag (localPhotoEmpty) the
 * photos, audioCheckFlag (localVideoEmpty) and unusedFlag (localAudioEmpty) the videos and audio,
 * which the store keeps under one type. Then every kind whose upload flag is "1" (photoStatus,
 * videoStatus, audioStatus) is sent file by file, each a multipart POST to http://host:port/upload
 * with session, kind (photo, video or audio), name, date (seconds), latitude, longitude, md5,
 * duration (seconds) and the file itself. A file the client takes (HTTP 200) is recorded as sent;
 * the first one it does not take ends the job.
 */
class LocalMediaTask {

	private static final String TAG = "LocalMediaManager";

	int count;

	UploadJob session;

	int photoCheckFlag;

	int videoCheckFlag;

	int audioCheckFlag;

	int unusedFlag;

	String photoUploadFlag;

	String videoUploadFlag;

	String audioUploadFlag;

	private LocalMediaStore store() {
		return LocalMediaStore.getInstance(LaBiApp.getInstance());
	}

	private static int size(List list) {
		return list == null ? 0 : list.size();
	}

	void syncWithServer() {
		WebServer server = session.getServer();
		if (server == null) {
			return;
		}
		String air = session.getName();
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("session", server.getSession()));
		form.add(new BasicNameValuePair("jid", LaBiSettings.getUsername() + "@push.example"));
		form.add(new BasicNameValuePair("photo", String.valueOf(size(store().getNewPhotos(air)))));
		form.add(new BasicNameValuePair("video", String.valueOf(size(store().getNewVideos(air)))));
		form.add(new BasicNameValuePair("audio", String.valueOf(size(store().getNewAudios(air)))));
		try {
			HttpResult res = RetryHttpClient.executePost(server.getUrl("check"),
					new UrlEncodedFormEntity(form, "UTF-8"));
			LogUtils.logInfo(TAG, "check " + air + " ok=" + !HttpResult.isInvalid(res));
			RetryHttpClient.releaseResponse(res);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	void uploadPendingFiles() {
		WebServer server = session.getServer();
		if (server == null) {
			return;
		}
		String air = session.getName();
		if (photoCheckFlag == 1) {
			store().deleteRecords(air);
		}
		if (videoCheckFlag == 1) {
			store().removeRecord(air, 1);
		}
		if (audioCheckFlag == 1 || unusedFlag == 1) {
			store().removeRecord(air, 4);
		}
		boolean sent = true;
		if ("1".equals(photoUploadFlag)) {
			sent = upload(server, air, store().getNewPhotos(air), "photo");
		}
		if (sent && "1".equals(videoUploadFlag)) {
			sent = upload(server, air, store().getNewVideos(air), "video");
		}
		if (sent && "1".equals(audioUploadFlag)) {
			upload(server, air, store().getNewAudios(air), "audio");
		}
	}

	/**
	 * False when the client did not take a file.
	 */
	private boolean upload(WebServer server, String air, List items, String kind) {
		if (items == null) {
			return true;
		}
		for (Object o : items) {
			MediaItem item = (MediaItem) o;
			File file = new File(item.getPath());
			if (!file.exists()) {
				continue;
			}
			MultipartEntity entity = new MultipartEntity();
			addText(entity, "session", server.getSession());
			addText(entity, "kind", kind);
			addText(entity, "name", item.getTitle());
			addText(entity, "date", item.getDate());
			addText(entity, "latitude", item.getLatitude());
			addText(entity, "longitude", item.getLongitude());
			addText(entity, "md5", item.getMd5());
			addText(entity, "duration", item.getDuration());
			entity.addPart("file", new FileBody(file));
			HttpResult res = RetryHttpClient.executePost(server.getUrl("upload"), entity);
			boolean ok = !HttpResult.isInvalid(res);
			RetryHttpClient.releaseResponse(res);
			if (!ok) {
				LogUtils.logError(TAG, "upload of " + item.getPath() + " to " + air + " failed");
				return false;
			}
			store().saveRecord(air, item);
		}
		return true;
	}

	private static void addText(MultipartEntity entity, String name, String value) {
		if (value != null) {
			entity.addPart(name, new StringBody(value, ContentType.create("text/plain", Consts.UTF_8)));
		}
	}
}
