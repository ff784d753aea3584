// Stand-in for the app's cloud server (not the real one): pushes and their replies.
package com.belvinia.stub.server;

import org.w3c.dom.Element;

/**
 * Pushes the server sends over the c2s stream (CloudServer.push) and what the client answers to
 * them: a message of type ack carrying {@code <x xmlns="jabber:x:ack"><id/></x>}, or a message of
 * type error with the push's id. Each reply is kept on the user (Store.User.pushReplies).
 */
public final class PushActions {
	static final String DATA_NS = "http://push.example/protocol/push#data";

	/** One push a device sent: its payload (the children of data) and when the server took it. */
	public static final class Push {
		public final String id;
		public final String from;
		public final String destJid;
		public final String pushType;
		public final String opFlag;
		public final String data;
		public final long createTime;

		Push(String id, String from, String destJid, String pushType, String opFlag, String data, long createTime) {
			this.id = id;
			this.from = from;
			this.destJid = destJid;
			this.pushType = pushType;
			this.opFlag = opFlag;
			this.data = data;
			this.createTime = createTime;
		}
	}

	private PushActions() {
	}

	static void register(HttpSide http, Store store) {
		// UploadTask: a url when a file with that md5 was uploaded before, else an empty item.
		http.handle("sync.syncFileCheck.check", (u, req) -> {
			String md5 = Xml.text(Xml.child(req, "item"), "md5key");
			synchronized (store) {
				String url = md5 == null ? null : u.fileMd5s.get(md5);
				return HttpSide.reply("200", "<item>" + (url == null ? "" : Xml.el("url", url)) + "</item>");
			}
		});
		http.handle("sync.syncFileCheck.add", (u, req) -> {
			Element item = Xml.child(req, "item");
			String md5 = Xml.text(item, "md5key");
			String url = Xml.text(item, "url");
			if (md5 == null || url == null) {
				return HttpSide.reply("406", null);
			}
			synchronized (store) {
				u.fileMd5s.put(md5, url);
			}
			return HttpSide.reply("200", null);
		});
		// PushNotifyItem: destJid, deviceId, opFlag, pushType and the push#data payload.
		http.handle("sync.Push.add", (u, req) -> {
			Element item = Xml.child(req, "item");
			Element data = Xml.child(item, "data");
			if (data == null || !DATA_NS.equals(data.getNamespaceURI())) {
				return HttpSide.reply("406", null);
			}
			synchronized (store) {
				long now = System.currentTimeMillis();
				long time = u.pushes.isEmpty() ? now : Math.max(now, u.pushes.get(u.pushes.size() - 1).createTime + 1);
				u.pushes.add(new Push(store.randomHex(6), u.name + "@" + C2s.DOMAIN, Xml.text(item, "destJid"),
						Xml.text(item, "pushType"), Xml.text(item, "opFlag"), C2s.inner(data), time));
			}
			return HttpSide.reply("200", null);
		});
		// PageProgressItem: prev > 0 asks for pushes newer than prev, last > 0 for older than last;
		// newest first, pages per page.
		http.handle("sync.Push.get", (u, req) -> {
			Element item = Xml.child(req, "item");
			long prev = Xml.number(Xml.text(item, "prev"), 0L);
			long last = Xml.number(Xml.text(item, "last"), 0L);
			int page = (int) Math.max(1, Xml.number(Xml.text(item, "page"), 1L));
			int pages = (int) Math.max(1, Xml.number(Xml.text(item, "pages"), 20L));
			java.util.List<Push> found = new java.util.ArrayList<Push>();
			synchronized (store) {
				for (int i = u.pushes.size() - 1; i >= 0; i--) {
					Push p = u.pushes.get(i);
					if ((prev <= 0 || p.createTime > prev) && (last <= 0 || p.createTime < last)) {
						found.add(p);
					}
				}
			}
			StringBuilder sb = new StringBuilder();
			for (Push p : found.subList(Math.min(found.size(), (page - 1) * pages), Math.min(found.size(), page * pages))) {
				sb.append("<item><pushData><message id=\"").append(p.id).append("\" to=\"").append(Xml.esc(p.destJid))
						.append("\" from=\"").append(Xml.esc(p.from)).append("\" type=\"push\"><data xmlns=\"")
						.append(DATA_NS).append("\">").append(p.data).append("</data></message></pushData>")
						.append(Xml.el("createTime", p.createTime)).append(Xml.el("opFlag", p.opFlag == null ? "1" : p.opFlag))
						.append("</item>");
			}
			return HttpSide.reply("200", " items=\"" + found.size() + "\"", sb.toString());
		});
	}

	/**
	 * An iq answering a syncPush the server sent (CloudServer.askToFetch): the PushStatusItem's
	 * {@code <item><status/></item>} ("1" fetched, "0" failed, "-1" not on Wi-Fi), or "error". False
	 * for any other iq.
	 */
	static boolean fetchReport(Store store, Store.User user, Element iq) {
		String id = iq.getAttribute("id");
		synchronized (store) {
			if (!user.fetchReports.containsKey(id) || user.fetchReports.get(id) != null) {
				return false;
			}
			String status = Xml.text(Xml.child(iq, "item"), "status");
			user.fetchReports.put(id, "error".equals(iq.getAttribute("type")) || status == null ? "error" : status);
		}
		return true;
	}

	/** A message the logged-on client sent on the stream. */
	static void received(Store store, Store.User user, Element message) {
		String type = message.getAttribute("type");
		String id = message.getAttribute("id");
		if ("ack".equals(type)) {
			Element x = Xml.child(message, "x");
			if (x != null && "jabber:x:ack".equals(x.getNamespaceURI()) && Xml.text(x, "id") != null) {
				id = Xml.text(x, "id");
			}
		}
		synchronized (store) {
			user.pushReplies.add(new String[] { type, id });
		}
	}
}
