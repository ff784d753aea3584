// Stand-in for the desktop client ("labiAir") that the phone's LAN transfer (push/localmedia) serves: not the
// real desktop program, only its side of the exchange, for the tests. JDK only.
package com.belvinia.stub.desktop;

import com.belvinia.stub.server.FormData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The desktop's side:
 * <ul>
 * <li>a web server on this machine's loopback address that takes the phone's POST /check (form:
 * session, jid, photo, video, audio: how many files it has not had yet) and POST /upload (multipart:
 * session, kind, name, date, latitude, longitude, md5, duration and the part "file"); a session
 * other than its own gets 403;</li>
 * <li>commands to the phone's TCP port 20481, one JSON line each ({action, ip, port, session, jid, ...}),
 * the reply read to the end ({"result":"ok"}, or "500", "501", "502"). {@link #connect} registers it
 * (any action but uploadStart does); when a check names new files it asks for them all at once with
 * uploadStart, before it answers the check.</li>
 * </ul>
 * The phone's UDP discovery (port 20480) is not played here: on one machine the phone's own socket holds
 * that port, so a second listener beside it cannot bind.
 */
public final class DesktopClient {
	public static final int COMMAND_PORT = 20481;

	/** A file the phone sent: its form fields and bytes. */
	public static final class Upload {
		public final Map<String, String> fields;
		public final byte[] bytes;

		Upload(Map<String, String> fields, byte[] bytes) {
			this.fields = fields;
			this.bytes = bytes;
		}
	}

	/** Its jid (the user's, resource labiAir) and the session it gives the phone. */
	public final String jid;
	public final String session = UUID.randomUUID().toString();
	private final HttpServer web;
	private volatile InetAddress phone;
	/** The checks the phone posted (their forms), and the files it sent, in order. Lock the list to read. */
	public final List<Map<String, String>> checks = new ArrayList<Map<String, String>>();
	public final List<Upload> uploads = new ArrayList<Upload>();

	/** The desktop of this user (jid user@push.example/labiAir), its web server started. */
	public DesktopClient(String user) throws IOException {
		jid = user + "@push.example/labiAir";
		web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		web.createContext("/", this::serve);
		web.start();
	}

	public void stop() {
		web.stop(0);
	}

	/**
	 * Registers with the phone at that address, as the desktop does once it has heard the phone's
	 * discovery answer; waits (up to 20 s) while the phone's command port is not open yet. The reply.
	 */
	public String connect(InetAddress phone) throws IOException, InterruptedException {
		this.phone = phone;
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			try {
				return command("connect", jid, session, "");
			} catch (ConnectException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
	}

	/** One command to the phone's command port, with the given jid and session; the reply. */
	public String command(String action, String asJid, String asSession, String moreFields) throws IOException {
		String line = "{\"action\":\"" + action + "\",\"ip\":\"" + web.getAddress().getAddress().getHostAddress()
				+ "\",\"port\":\"" + web.getAddress().getPort() + "\",\"session\":\"" + asSession + "\",\"jid\":\""
				+ asJid + "\"" + moreFields + "}\n";
		try (Socket s = new Socket(phone, COMMAND_PORT)) {
			s.setSoTimeout(20000);
			s.getOutputStream().write(line.getBytes(StandardCharsets.UTF_8));
			s.getOutputStream().flush();
			return new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		int status = 200;
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getPath();
			if (path.equals("/check")) {
				Map<String, String> form = FormData.form(body);
				if (!session.equals(form.get("session"))) {
					status = 403;
				} else {
					boolean empty;
					synchronized (checks) {
						checks.add(form);
						empty = uploads.isEmpty();
					}
					String photo = flag(form.get("photo")), video = flag(form.get("video")), audio = flag(form.get("audio"));
					if (photo.equals("1") || video.equals("1") || audio.equals("1")) {
						command("uploadStart", jid, session, ",\"localEmpty\":\"" + (empty ? "1" : "0") + "\",\"photoStatus\":\""
								+ photo + "\",\"videoStatus\":\"" + video + "\",\"audioStatus\":\"" + audio + "\"");
					}
				}
			} else if (path.equals("/upload")) {
				Map<String, String> fields = new HashMap<String, String>();
				byte[] file = null;
				for (FormData.Part part : FormData.parts(ex.getRequestHeaders().getFirst("Content-Type"), body)) {
					if (part.name.equals("file")) {
						file = part.content;
					} else {
						fields.put(part.name, new String(part.content, StandardCharsets.UTF_8));
					}
				}
				if (!session.equals(fields.get("session")) || file == null) {
					status = 403;
				} else {
					synchronized (checks) {
						uploads.add(new Upload(fields, file));
					}
				}
			} else {
				status = 404;
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
		}
		byte[] reply = String.valueOf(status).getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, reply.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply);
		out.close();
	}

	private static String flag(String count) {
		return count != null && !count.equals("0") ? "1" : "0";
	}
}
