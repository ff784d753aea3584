// Stand-in for the app's cloud server (not the real one): the one reader of the form bodies that the
// stand-ins are posted (url-encoded and multipart), for HttpSide, AppLogs and the desktop stand-in.
package com.belvinia.stub.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FormData {
	/** One part of a multipart body: its name, its file name (null: none) and its bytes. */
	public static final class Part {
		public final String name;
		public final String filename;
		public final byte[] content;

		Part(String name, String filename, byte[] content) {
			this.name = name;
			this.filename = filename;
			this.content = content;
		}
	}

	private FormData() {
	}

	/** The fields of an url-encoded body (or query). */
	public static Map<String, String> form(byte[] body) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	/** The parts of a multipart body; none when the content type names no boundary. */
	public static List<Part> parts(String contentType, byte[] body) {
		List<Part> parts = new ArrayList<Part>();
		int at = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (at < 0) {
			return parts;
		}
		byte[] boundary = ("--" + contentType.substring(at + 9).split(";")[0].replace("\"", "").trim())
				.getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, boundary, 0);
		while (start >= 0) {
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, boundary, start + boundary.length);
			if (headersEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			int n = headers.indexOf(" name=\"");
			int fn = headers.indexOf("filename=\"");
			parts.add(new Part(n < 0 ? "" : headers.substring(n + 7, headers.indexOf('"', n + 7)),
					fn < 0 ? null : headers.substring(fn + 10, headers.indexOf('"', fn + 10)),
					Arrays.copyOfRange(body, headersEnd + 4, next - 2)));
			start = next;
		}
		return parts;
	}

	static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
