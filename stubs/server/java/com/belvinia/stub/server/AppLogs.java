// Stand-in for the app's cloud server (not the real one): the analytics log upload, POST /uploadAppLogs.
package com.belvinia.stub.server;

import com.sun.net.httpserver.Headers;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * AnalyticsReporter posts its JSON log as the multipart part "content", gzip-compressed when the request
 * says Content-Encoding: gzip. The log's text is kept in Store.appLogs; the status is 200, or 400 when
 * there is no part "content" or it is not JSON.
 */
final class AppLogs {
	private AppLogs() {
	}

	static int upload(Store store, Headers headers, byte[] body) throws IOException {
		String type = headers.getFirst("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at < 0) {
			return 400;
		}
		byte[] boundary = ("--" + type.substring(at + 9).split(";")[0].replace("\"", "").trim())
				.getBytes(StandardCharsets.ISO_8859_1);
		int start = HttpSide.indexOf(body, boundary, 0);
		while (start >= 0) {
			int headersEnd = HttpSide.indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = HttpSide.indexOf(body, boundary, start + boundary.length);
			if (headersEnd < 0 || next < 0) {
				break;
			}
			if (new String(body, start, headersEnd - start, StandardCharsets.UTF_8).contains("name=\"content\"")) {
				byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
				if ("gzip".equalsIgnoreCase(headers.getFirst("Content-Encoding"))) {
					content = new GZIPInputStream(new ByteArrayInputStream(content)).readAllBytes();
				}
				String json = new String(content, StandardCharsets.UTF_8).trim();
				if (!json.startsWith("{")) {
					return 400;
				}
				synchronized (store) {
					store.appLogs.add(json);
				}
				return 200;
			}
			start = next;
		}
		return 400;
	}
}
