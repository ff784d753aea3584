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
		for (FormData.Part part : FormData.parts(headers.getFirst("Content-Type"), body)) {
			if (part.name.equals("content")) {
				byte[] content = part.content;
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
		}
		return 400;
	}
}
