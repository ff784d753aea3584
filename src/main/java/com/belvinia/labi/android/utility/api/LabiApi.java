package com.belvinia.labi.android.utility.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Xml;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.CipherUtil;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.http.HttpResult;
import com.belvinia.labi.android.utility.http.RetryHttpClient;
import com.belvinia.labi.android.utility.iq.IQProvider;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * The app's calls to its cloud server over HTTP, through RetryHttpClient.
 *
 * An action is a form POST to API_URL with method (the "module.Object.verb" action), accesstoken
 * and data (the request XML the caller built). The reply is XML such as
 * {@code <result><query><code>200</code><item>...</item></query></result>}; the caller's provider
 * reads it from the start of the document. With no stored token, one is first asked for with the
 * stored username and password, hashed with a fresh randKey as AuthIQ does. Providers clear the
 * token on codes 400013/400015, so the next call asks for a new one.
 *
 * Files go to FILE_URL as the multipart part "upload". The reply text is the file's path on the
 * image hosts; a text starting with "300" is a failure.
 */
public class LabiApi {
	static final String API_URL = "http://api.example/api";
	static final String FILE_URL = "http://files.example/upload!mobileClient.action";
	static final String FEEDBACK_URL = "http://www.app.example/mobileFeedback!addUserMainFeedback.action";
	private static final String TOKEN_ACTION = "radius.accessToken.get";
	private static final String MERGE_ACTION = "sync.PhotoMerge.set";
	private static final String TAG = "LabiApi";

	/**
	 * Posts the action and parses the reply with the provider; the payload is what it built.
	 */
	public static ApiResult sendPacket(String body, String action, IQProvider parser) {
		ApiResult reply = call(action, body, accessToken());
		if (reply.getStatus() == ApiResult.STATUS_ERROR) {
			return reply;
		}
		try {
			XmlPullParser xml = Xml.newPullParser();
			xml.setInput(new StringReader(reply.getContent()));
			return ApiResult.ofPayload(parser.parse(xml));
		} catch (Exception e) {
			LogUtils.logError(TAG, action + " reply unreadable: " + e);
			return ApiResult.ofErrorCode(16);
		}
	}

	/**
	 * Same exchange as sendPacket (the feed calls use this name).
	 */
	public static ApiResult request(String body, String action, IQProvider parser) {
		return sendPacket(body, action, parser);
	}

	/**
	 * Same exchange as sendPacket (the contact backup calls use this name).
	 */
	public static ApiResult sendPacketDecoded(String body, String action, IQProvider parser) {
		return sendPacket(body, action, parser);
	}

	public static ApiResult uploadFile(String path) {
		return upload(new FileBody(new File(path)));
	}

	public static ApiResult uploadMms(String path) {
		return uploadFile(path);
	}

	/**
	 * Uploads bytes start..end of the file, both included, as one piece.
	 */
	public static ApiResult uploadFileChunk(String path, Long start, long end) {
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(path, "r");
			byte[] bytes = new byte[(int) (end - start + 1)];
			file.seek(start);
			file.readFully(bytes);
			return upload(new ByteArrayBody(bytes, new File(path).getName()));
		} catch (IOException e) {
			LogUtils.logError(TAG, "read piece of " + path + ": " + e);
			return ApiResult.ofErrorCode(256);
		} finally {
			try {
				if (file != null) {
					file.close();
				}
			} catch (IOException e) {
				// nothing left to read
			}
		}
	}

	/**
	 * Asks the server to join the uploaded pieces listed in the segment item into one file with
	 * the given extension. The reply's code is the error code on failure (3002: a piece is
	 * missing).
	 */
	public static ApiResult mergeFile(String xml, String ext) {
		String body = xml.replace("</item>", "<ext>" + FormatUtils.escapeHtml(ext) + "</ext></item>");
		ApiResult reply = call(MERGE_ACTION, body, accessToken());
		if (reply.getStatus() == ApiResult.STATUS_ERROR) {
			return reply;
		}
		String[] codeAndUrl = readField(reply.getContent(), "url");
		if ("200".equals(codeAndUrl[0]) && !TextUtils.isEmpty(codeAndUrl[1])) {
			return ApiResult.ofRemoteUrl(codeAndUrl[1]);
		}
		try {
			return ApiResult.ofErrorCode(Integer.parseInt(codeAndUrl[0]));
		} catch (NumberFormatException e) {
			return ApiResult.ofErrorCode(16);
		}
	}

	public static ApiResult sendFeedback(String jid, String content, String title, String contact,
			String teamId) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("jid", jid));
		form.add(new BasicNameValuePair("content", content));
		form.add(new BasicNameValuePair("title", title));
		form.add(new BasicNameValuePair("contact", contact));
		form.add(new BasicNameValuePair("teamId", teamId == null ? "" : teamId));
		ApiResult reply = post(FEEDBACK_URL, form(form));
		return reply.getStatus() == ApiResult.STATUS_ERROR ? reply : ApiResult.success();
	}

	/**
	 * Null when the image cannot be fetched or decoded.
	 */
	public static Bitmap loadBitmap(String url) {
		HttpResult res = RetryHttpClient.executeGet(url, null);
		try {
			if (HttpResult.isInvalid(res)) {
				return null;
			}
			return BitmapFactory.decodeStream(res.getEntity().getContent());
		} catch (IOException e) {
			LogUtils.logError(TAG, "load " + url + ": " + e);
			return null;
		} finally {
			RetryHttpClient.releaseResponse(res);
		}
	}

	/**
	 * The stored token; when there is none, a new one asked for with the stored username and
	 * password, or "" when that fails.
	 */
	private static String accessToken() {
		String token = LaBiSettings.getAccessToken();
		String username = LaBiSettings.getUsername();
		String password = LaBiSettings.getPassword();
		if (!TextUtils.isEmpty(token) || TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			return token == null ? "" : token;
		}
		// A stored password marked "1" is scrambled; scrambling it again gives it back.
		if ("1".equals(LaBiSettings.getEncryptPw())) {
			password = CipherUtil.scrambleString(password);
		}
		String randKey = FormatUtils.randomAlphanumeric(32);
		String body = "<item><username>" + FormatUtils.escapeHtml(username) + "</username><password>"
				+ CipherUtil.chainedXorHash(password, randKey, "YOUR_JABBER_KEY")
				+ "</password><randKey>" + randKey + "</randKey></item>";
		ApiResult reply = call(TOKEN_ACTION, body, "");
		if (reply.getStatus() == ApiResult.STATUS_ERROR) {
			return "";
		}
		String[] codeAndToken = readField(reply.getContent(), "accesstoken");
		if (!"200".equals(codeAndToken[0]) || TextUtils.isEmpty(codeAndToken[1])) {
			LogUtils.logError(TAG, "no access token, code " + codeAndToken[0]);
			return "";
		}
		LaBiSettings.setAccessToken(codeAndToken[1]);
		return codeAndToken[1];
	}

	private static ApiResult call(String action, String body, String token) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("method", action));
		form.add(new BasicNameValuePair("accesstoken", token));
		form.add(new BasicNameValuePair("data", body == null ? "" : body));
		return post(API_URL, form(form));
	}

	private static HttpEntity form(List<NameValuePair> fields) {
		try {
			return new UrlEncodedFormEntity(fields, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static ApiResult upload(ContentBody body) {
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("upload", body);
		ApiResult reply = post(FILE_URL, entity);
		if (reply.getStatus() == ApiResult.STATUS_ERROR) {
			return reply;
		}
		String url = reply.getContent().trim();
		if (url.length() == 0 || url.startsWith("300")) {
			LogUtils.logError(TAG, "upload refused: " + url);
			return ApiResult.ofErrorCode(16);
		}
		return ApiResult.ofRemoteUrl(url);
	}

	/**
	 * The reply text as content, or an error result with the code ApiResult.fromResponse gives.
	 */
	private static ApiResult post(String url, HttpEntity entity) {
		HttpResult res = RetryHttpClient.executePost(url, entity);
		try {
			if (HttpResult.isInvalid(res)) {
				return ApiResult.fromResponse(res);
			}
			return ApiResult.ofContent(EntityUtils.toString(res.getEntity(), "UTF-8"));
		} catch (IOException e) {
			LogUtils.logError(TAG, "read reply of " + url + ": " + e);
			return ApiResult.fromResponse(null);
		} finally {
			RetryHttpClient.releaseResponse(res);
		}
	}

	/**
	 * The reply's code and the text of the named element (each null when absent). Codes 400013 and
	 * 400015 clear the stored token, as the providers do.
	 */
	private static String[] readField(String reply, String name) {
		String[] codeAndValue = new String[2];
		try {
			XmlPullParser xml = Xml.newPullParser();
			xml.setInput(new StringReader(reply));
			for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
				if (event == XmlPullParser.START_TAG && "code".equals(xml.getName())) {
					codeAndValue[0] = xml.nextText();
				} else if (event == XmlPullParser.START_TAG && name.equals(xml.getName())) {
					codeAndValue[1] = xml.nextText();
				}
			}
		} catch (Exception e) {
			LogUtils.logError(TAG, "reply unreadable: " + e);
		}
		if ("400013".equals(codeAndValue[0]) || "400015".equals(codeAndValue[0])) {
			LaBiSettings.setAccessToken("");
		}
		return codeAndValue;
	}
}
