// Stand-in for the app's cloud server (not the real one), written from what the client sends
// and expects. It stores what it is sent and answers from that.
package com.belvinia.stub.server;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Started in-process by the tests and the start command. It listens on this machine's loopback
 * address, which stubs/hosts maps every *.example host of the app to: TCP 5222 for the c2s stream
 * (C2s, C2sIqs) and port 80 for the HTTP side (HttpSide, ApiActions).
 */
public final class CloudServer {
	/** The service number the phone texts its activation code to (syncActivate). */
	static final String SMS_NUMBER = "10659000";

	public final Store store = new Store();
	private final C2s c2s;
	private final HttpSide http;

	private CloudServer(InetAddress address, int c2sPort, int httpPort) throws IOException {
		c2s = new C2s(store, address, c2sPort);
		try {
			http = new HttpSide(store, address, httpPort);
		} catch (IOException e) {
			c2s.stop();
			throw e;
		}
	}

	public static CloudServer start() throws IOException {
		return new CloudServer(InetAddress.getLoopbackAddress(), 5222, 80);
	}

	public void stop() {
		c2s.stop();
		http.stop();
	}

	/** Seconds the heartbeat reply asks the client to wait between heartbeats. */
	public void setHeartbeatInterval(int seconds) {
		c2s.heartbeatInterval = seconds;
	}

	/**
	 * An SMS reaching the service number: the text a phone was told to send (syncActivate) binds
	 * the sending number to that phone's user. False when no user waits for that text.
	 */
	public boolean smsReceived(String fromPnum, String text) {
		synchronized (store) {
			for (Store.User u : store.users.values()) {
				if (u.pendingActivation != null && u.pendingActivation.equals(text.trim())) {
					u.pendingActivation = null;
					u.phones.put(fromPnum, "1");
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A push from the sender's jid, with the push#data payload (its children), to each logged-on
	 * connection of the user. The message id, or null when the user has no connection.
	 */
	public String push(String user, String fromJid, String data) {
		String id = store.randomHex(6);
		String stanza = "<message from=\"" + Xml.esc(fromJid) + "\" id=\"" + id + "\" type=\"push\"><data xmlns=\""
				+ PushActions.DATA_NS + "\">" + data + "</data></message>";
		return c2s.sendTo(store.user(user), stanza) > 0 ? id : null;
	}

	/**
	 * Asks the user's logged-on connections, as fromJid, to fetch the url (jabber:iq:syncPush); the
	 * status each reports lands in Store.User.fetchReports under the returned id (null: no connection).
	 */
	public String askToFetch(String user, String fromJid, String url) {
		Store.User u = store.user(user);
		String id = store.randomHex(6);
		synchronized (store) {
			u.fetchReports.put(id, null);
		}
		String stanza = "<iq from=\"" + Xml.esc(fromJid) + "\" id=\"" + id + "\" type=\"set\"><query xmlns=\"jabber:iq:syncPush\">"
				+ Xml.el("url", url) + "</query></iq>";
		return c2s.sendTo(u, stanza) > 0 ? id : null;
	}

	/**
	 * A remote command from the web to the user's logged-on connections, as fromJid: an iq set with
	 * {@code <query xmlns=namespace>} holding the given children. The types of the answers ("reply",
	 * "result", "error 101") land in Store.User.commandReplies under the returned id (null: no connection).
	 */
	public String command(String user, String fromJid, String namespace, String children) {
		Store.User u = store.user(user);
		String id = store.randomHex(6);
		synchronized (store) {
			u.commandReplies.put(id, new java.util.ArrayList<String>());
		}
		String stanza = "<iq from=\"" + Xml.esc(fromJid) + "\" id=\"" + id + "\" type=\"set\"><query xmlns=\""
				+ Xml.esc(namespace) + "\">" + children + "</query></iq>";
		return c2s.sendTo(u, stanza) > 0 ? id : null;
	}

	/** A slow link: whole files stop after this many bytes until releaseFiles (or 60 s). */
	public void holdFiles(int bytes) {
		http.holdAt = bytes;
		http.hold = new java.util.concurrent.CountDownLatch(1);
	}

	public void releaseFiles() {
		java.util.concurrent.CountDownLatch gate = http.hold;
		http.hold = null;
		if (gate != null) {
			gate.countDown();
		}
	}

	/** A file as another device would have uploaded it; its path on every *.example host. */
	public String storeFile(String name, byte[] content) {
		return http.store(name, content);
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in cloud server on " + InetAddress.getLoopbackAddress() + " ports 5222 and 80");
		Thread.currentThread().join();
	}
}
