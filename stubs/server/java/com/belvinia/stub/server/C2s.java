// Stand-in for the app's cloud server (not the real one): the c2s stream on TCP 5222.
package com.belvinia.stub.server;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

/**
 * What LaBiConnection, PacketWriter and PacketReader expect: the client opens with a stream header
 * and waits for an element named features; then iq/message/presence stanzas and single-space
 * keep-alives flow both ways until {@code </stream:stream>}. Iqs are answered by namespace of
 * their child element (the map below); jabber:iq:auth and jabber:iq:register work before logon,
 * the rest need it.
 */
final class C2s {
	static final String DOMAIN = "push.example";

	/** One iq namespace: the reply stanza for the request, or null for none. */
	interface IqHandler {
		String handle(Session s, Element iq, Element query) throws Exception;
	}

	final class Session implements Runnable {
		final Socket socket;
		final Writer out;
		Store.User user;
		String resource;
		long lastSpace;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}

		String jid() {
			return user.name + "@" + DOMAIN + "/" + resource;
		}

		void send(String xml) {
			try {
				synchronized (out) {
					out.write(xml);
					out.flush();
				}
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}

		/**
		 * Splits the stream into stanzas: an element that opens inside the stream and closes again
		 * at that depth is one stanza.
		 */
		public void run() {
			try {
				Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
				StringBuilder stanza = new StringBuilder();
				int depth = 0;
				int c;
				while ((c = in.read()) != -1) {
					if (c != '<') {
						if (depth > 1) {
							stanza.append((char) c);
						} else if (depth == 1 && c == ' ') {
							keepAlive();
						}
						continue;
					}
					String tag = readTag(in);
					if (tag.startsWith("<?") || tag.startsWith("<!--")) {
						continue;
					}
					if (tag.startsWith("</")) {
						depth--;
						if (depth == 0) {
							send("</stream:stream>");
							break;
						}
					} else if (depth == 0) {
						// the stream header (no self-closing form)
						depth = 1;
						send("<stream:stream xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\" from=\""
								+ DOMAIN + "\" id=\"" + store.randomHex(4) + "\" version=\"1.0\"><stream:features/>");
						continue;
					} else if (!tag.endsWith("/>")) {
						depth++;
					}
					stanza.append(tag);
					if (depth == 1) {
						String xml = stanza.toString();
						stanza.setLength(0);
						try {
							stanza(Xml.parse(xml));
						} catch (Exception e) {
							System.err.println("stub c2s: bad stanza " + xml + ": " + e);
						}
					}
				}
			} catch (IOException e) {
				// the client went away
			} finally {
				sessions.remove(this);
				if (user != null && lastPresence.remove(this) != null) {
					broadcast(this, "<presence type=\"unavailable\"/>");
				}
				close();
			}
		}

		/** Answers a client's keep-alive space, at most once every 10 s. */
		private void keepAlive() {
			long now = System.currentTimeMillis();
			if (now - lastSpace > 10000L) {
				lastSpace = now;
				send(" ");
			}
		}

		/** The rest of a tag after its '<', quotes and comments respected. */
		private String readTag(Reader in) throws IOException {
			StringBuilder sb = new StringBuilder("<");
			char quote = 0;
			int c;
			while ((c = in.read()) != -1) {
				sb.append((char) c);
				if (sb.length() == 4 && sb.toString().equals("<!--")) {
					while (!sb.toString().endsWith("-->") && (c = in.read()) != -1) {
						sb.append((char) c);
					}
					return sb.toString();
				}
				if (quote != 0) {
					if (c == quote) {
						quote = 0;
					}
				} else if (c == '"' || c == '\'') {
					quote = (char) c;
				} else if (c == '>') {
					return sb.toString();
				}
			}
			throw new IOException("stream ended inside a tag");
		}

		private void stanza(Element e) throws Exception {
			String name = e.getLocalName();
			if ("iq".equals(name)) {
				iq(e);
			} else if ("presence".equals(name) && user != null) {
				presence(e);
			} else if ("message".equals(name) && user != null) {
				PushActions.received(store, user, e);
			}
		}

		private void iq(Element iq) throws Exception {
			String type = iq.getAttribute("type");
			if (user != null && PushActions.fetchReport(store, user, iq)) {
				return;
			}
			synchronized (store) {
				if (user != null && user.commandReplies.containsKey(iq.getAttribute("id")) && !"set".equals(type)) {
					Element err = Xml.child(iq, "error"); // answers to CloudServer.command: "error 101" and the like
					user.commandReplies.get(iq.getAttribute("id")).add(err == null ? type : type + " " + err.getAttribute("code"));
					return;
				}
			}
			if (!"get".equals(type) && !"set".equals(type)) {
				return; // answers to iqs the server sent
			}
			Element query = Xml.child(iq, null);
			String ns = query == null ? "" : query.getNamespaceURI();
			IqHandler handler = handlers.get(ns);
			String reply;
			if (handler == null) {
				reply = error(iq, "501", "cancel", "feature-not-implemented", ns);
			} else if (user == null && !"jabber:iq:auth".equals(ns) && !"jabber:iq:register".equals(ns)) {
				reply = error(iq, "401", "auth", "not-authorized", "log on first");
			} else {
				reply = handler.handle(this, iq, query);
			}
			if (reply != null) {
				send(reply);
			}
		}

		/** Own presence goes to the user's other connections, and theirs come back. */
		private void presence(Element p) {
			String xml = inner(p);
			String type = p.getAttribute("type");
			String stanza = "<presence" + (type.length() > 0 ? " type=\"" + Xml.esc(type) + "\"" : "") + ">" + xml
					+ "</presence>";
			broadcast(this, stanza);
			if ("unavailable".equals(type)) {
				lastPresence.remove(this);
			} else {
				lastPresence.put(this, stanza);
				for (Session other : sessions) {
					String theirs = lastPresence.get(other);
					if (other != this && theirs != null && other.user == user) {
						send(theirs.replaceFirst("<presence", "<presence from=\"" + Xml.esc(other.jid()) + "\""));
					}
				}
			}
		}
	}

	private final Store store;
	private final ServerSocket listener;
	private final Thread acceptor;
	private final Map<String, IqHandler> handlers = new HashMap<String, IqHandler>();
	private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
	private final Map<Session, String> lastPresence = new java.util.concurrent.ConcurrentHashMap<Session, String>();
	/** Interval the heartbeat reply gives, in seconds. */
	int heartbeatInterval = 300;

	C2s(Store store, InetAddress address, int port) throws IOException {
		this.store = store;
		listener = new ServerSocket();
		listener.setReuseAddress(true);
		listener.bind(new InetSocketAddress(address, port));
		C2sIqs.register(this, store);
		acceptor = new Thread(new Runnable() {
			public void run() {
				accept();
			}
		}, "stub c2s");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	void handle(String namespace, IqHandler handler) {
		handlers.put(namespace, handler);
	}

	private void accept() {
		while (!listener.isClosed()) {
			try {
				Session s = new Session(listener.accept());
				sessions.add(s);
				Thread t = new Thread(s, "stub c2s session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	/** The stanza, from the sender, to the sender's user's other logged-on connections. */
	void broadcast(Session from, String stanza) {
		String withFrom = stanza.replaceFirst("^<(\\w+)", "<$1 from=\"" + Xml.esc(from.jid()) + "\"");
		for (Session s : sessions) {
			if (s != from && s.user != null && s.user == from.user) {
				s.send(withFrom);
			}
		}
	}

	/** The stanza to every logged-on connection of the user; how many there were. */
	int sendTo(Store.User u, String stanza) {
		int n = 0;
		for (Session s : sessions) {
			if (u != null && s.user == u) {
				s.send(stanza.replaceFirst("^<(\\w+)", "<$1 to=\"" + Xml.esc(s.jid()) + "\""));
				n++;
			}
		}
		return n;
	}

	void stop() {
		try {
			listener.close();
			// The port is released only when the accept thread has left accept().
			acceptor.join();
		} catch (IOException e) {
			// already closed
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		for (Session s : sessions) {
			s.close();
		}
	}

	static String result(Element iq, String child) {
		return "<iq type=\"result\" id=\"" + Xml.esc(iq.getAttribute("id")) + "\" from=\"" + DOMAIN + "\">"
				+ (child == null ? "" : child) + "</iq>";
	}

	/** An error reply as PacketReader parses it: code and type attributes, a text child. */
	static String error(Element iq, String code, String type, String condition, String text) {
		return "<iq type=\"error\" id=\"" + Xml.esc(iq.getAttribute("id")) + "\" from=\"" + DOMAIN + "\"><error code=\""
				+ code + "\" type=\"" + type + "\"><" + condition
				+ " xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/><text xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\">"
				+ Xml.esc(text) + "</text></error></iq>";
	}

	/** The element's children serialised again. */
	static String inner(Element e) {
		try {
			javax.xml.transform.Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringBuilder sb = new StringBuilder();
			for (Element child : Xml.children(e, null)) {
				java.io.StringWriter w = new java.io.StringWriter();
				t.transform(new javax.xml.transform.dom.DOMSource(child), new javax.xml.transform.stream.StreamResult(w));
				sb.append(w);
			}
			return sb.toString();
		} catch (Exception ex) {
			return "";
		}
	}
}
