// Stand-in for the app's cloud server (not the real one): its HTTP side on port 80.
package com.belvinia.stub.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Every *.example host of the hosts file reaches this one server; it tells requests apart by path.
 * <ul>
 * <li>POST /api (LabiApi): form method, accesstoken, data. The action is looked up in the map
 * below and runs for the user the token belongs to (code 400013 without a valid one). The reply is
 * {@code <result><query><code>200</code>items</query></result>}.</li>
 * <li>POST /upload!mobileClient.action: multipart part "upload"; the reply text is the stored
 * file's path, which every image host serves.</li>
 * <li>POST /mobileFeedback!addUserMainFeedback.action, /passport/client/sendActivateEmail and
 * GET /passport/activate?key=: feedback and e-mail activation.</li>
 * <li>POST /uploadAppLogs: the analytics log (AppLogs).</li>
 * <li>GET of a stored file's path: the file (200), or its rest from N for "Range: bytes=N-" (206); a
 * photo's path also with the size the gallery asks for (PhotoActions.original).</li>
 * <li>GET /service/rest.htm: the payment gateway stand-in (PayGateway), never paid.</li>
 * </ul>
 */
final class HttpSide {
	/** One API action: the reply document for the request (root element wrapping data). */
	interface Action {
		String handle(Store.User user, Element request) throws Exception;
	}

	private final Store store;
	private final HttpServer server;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stub http");
		t.setDaemon(true);
		return t;
	});
	private final Map<String, Action> actions = new HashMap<String, Action>();
	/** Actions that need no access token. */
	private final Set<String> open = new HashSet<String>();
	/** The slow link of CloudServer.holdFiles: bytes sent before waiting, and the latch waited on. */
	volatile int holdAt;
	volatile java.util.concurrent.CountDownLatch hold;

	HttpSide(Store store, InetAddress address, int port) throws IOException {
		this.store = store;
		ApiActions.register(this, store);
		server = HttpServer.create(new InetSocketAddress(address, port), 0);
		server.createContext("/", this::serve);
		server.createContext("/service/rest.htm", new PayGateway(store)::serve);
		server.setExecutor(pool);
		server.start();
	}

	void handle(String action, Action handler) {
		actions.put(action, handler);
	}

	void handleOpen(String action, Action handler) {
		actions.put(action, handler);
		open.add(action);
	}

	void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	static String reply(String code, String items) {
		return reply(code, "", items);
	}

	static String reply(String code, String queryAttributes, String items) {
		return "<result><query" + queryAttributes + ">" + Xml.el("code", code) + (items == null ? "" : items)
				+ "</query></result>";
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.equals("/api")) {
				send(ex, 200, "text/xml; charset=utf-8", api(FormData.form(body)));
			} else if (path.equals("/upload!mobileClient.action")) {
				send(ex, 200, "text/plain; charset=utf-8", upload(ex.getRequestHeaders().getFirst("Content-Type"), body));
			} else if (path.equals("/mobileFeedback!addUserMainFeedback.action")) {
				synchronized (store) {
					store.feedback.add(FormData.form(body));
				}
				send(ex, 200, "text/plain; charset=utf-8", "200");
			} else if (path.equals("/uploadAppLogs")) {
				int status = AppLogs.upload(store, ex.getRequestHeaders(), body);
				send(ex, status, "text/plain", String.valueOf(status));
			} else if (path.equals("/passport/client/sendActivateEmail")) {
				send(ex, 200, "text/plain; charset=utf-8", sendActivateEmail(FormData.form(body).get("destJid")));
			} else if (path.equals("/passport/activate")) {
				send(ex, 200, "text/plain; charset=utf-8", activateEmail(FormData.form(
						String.valueOf(ex.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8)).get("key")));
			} else {
				byte[] file;
				String range = ex.getRequestHeaders().getFirst("Range");
				synchronized (store) {
					file = store.files.get(path);
					// A photo asked for at a size (the gallery's thumbnails, the viewer): the picture as stored.
					if (file == null) {
						file = store.files.get(PhotoActions.original(path));
					}
					if (file != null) {
						store.fileRequests.add(range == null ? path : path + " " + range);
					}
				}
				// Range "bytes=N-" (the form DownloadTask sends) gives the rest from N; another form is ignored.
				int from = range != null && range.matches("bytes=\\d{1,9}-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
				if (file == null) {
					send(ex, 404, "text/plain", "not found");
				} else if (from >= file.length && from > 0) {
					ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
					send(ex, 416, "text/plain", "range not satisfiable");
				} else if (from > 0) {
					ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
					send(ex, 206, "application/octet-stream", java.util.Arrays.copyOfRange(file, from, file.length));
				} else {
					sendHeld(ex, file);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private String api(Map<String, String> form) throws Exception {
		String method = form.get("method");
		Action action = actions.get(method);
		if (action == null) {
			System.err.println("stub http: no action " + method);
			return reply("501", null);
		}
		Store.User user = store.byToken(form.get("accesstoken"));
		if (user == null && !open.contains(method)) {
			return reply("400013", null);
		}
		String data = form.get("data");
		return action.handle(user, Xml.parse("<request>" + (data == null ? "" : data) + "</request>"));
	}

	/** Stores the part "upload" and answers with its path; "300" when there is none. */
	private String upload(String contentType, byte[] body) {
		for (FormData.Part part : FormData.parts(contentType, body)) {
			if (part.name.equals("upload")) {
				String name = part.filename == null ? "file" : part.filename;
				return store(name.replaceAll("[^A-Za-z0-9._-]", "_"), part.content);
			}
		}
		return "300 no part upload";
	}

	String store(String name, byte[] content) {
		synchronized (store) {
			String path = "/files/" + store.randomHex(8) + "/" + name;
			store.files.put(path, content);
			return path;
		}
	}

	private String sendActivateEmail(String destJid) {
		synchronized (store) {
			Store.User u = store.user(destJid == null ? null : destJid.replaceFirst("@.*", ""));
			if (u == null || u.email == null) {
				return "404";
			}
			String key = store.randomHex(16);
			store.mailKeys.put(key, u.name);
			store.sentMail.add(new String[] { u.email, "Activate your e-mail: http://www.app.example/passport/activate?key=" + key });
			return "200";
		}
	}

	private String activateEmail(String key) {
		synchronized (store) {
			Store.User u = store.user(store.mailKeys.remove(key));
			if (u == null) {
				return "404";
			}
			u.regStatus = "1";
			return "200";
		}
	}

	/**
	 * A whole file; while a hold is set (CloudServer.holdFiles), a slow link: only the first holdAt
	 * bytes go out until the hold is released.
	 */
	private void sendHeld(HttpExchange ex, byte[] file) throws IOException, InterruptedException {
		java.util.concurrent.CountDownLatch gate = hold;
		int at = holdAt;
		if (gate == null || file.length <= at) {
			send(ex, 200, "application/octet-stream", file);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.sendResponseHeaders(200, file.length);
		OutputStream out = ex.getResponseBody();
		out.write(file, 0, at);
		out.flush();
		gate.await(60, java.util.concurrent.TimeUnit.SECONDS);
		out.write(file, at, file.length - at);
		out.close();
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
