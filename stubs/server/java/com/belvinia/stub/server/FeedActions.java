// Stand-in for the app's cloud server (not the real one): the contact-change feed.
package com.belvinia.stub.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * When a user's card changes (CardActions: sync.card.set, sync.cardAvatar.set), every other user
 * whose backed-up contacts hold one of that user's bound numbers gets a feed entry: type
 * 010010001 with one data item per changed card field (op 0 added, 1 changed, 2 removed; new and
 * old value), type 010010002 for the avatar. feed.FeedRcvd.get lists the user's entries newer than
 * prev, or older than next, newest first, in the elements FeedResponseParser reads;
 * feed.FeedRcvdAction.get gives back the named entries that changed after the actionTime sent.
 * feed.FeedRcvd.set sets an entry's status (1 read); sync.FeedRcvd.set marks it read and its
 * changes taken. An unknown feedId is 404.
 */
public final class FeedActions {
	private FeedActions() {
	}

	public static final class Feed {
		public final String id;
		public String srcJid, name, ava, type;
		/** "0" new, "1" read. */
		public String status = "0";
		public long created, actionTime;
		/** One per changed field: {op, tag, t attribute, new value, old value, updateStatus}. */
		public final List<String[]> changes = new ArrayList<String[]>();

		Feed(String id) {
			this.id = id;
		}
	}

	/** The card of src went from oldCard to newCard (item children as stored): feeds its followers. */
	static void cardChanged(Store store, Store.User src, String oldCard, String newCard) throws Exception {
		Map<String, String> before = fields(oldCard);
		Map<String, String> after = fields(newCard);
		List<String[]> changes = new ArrayList<String[]>();
		String[] avatar = null;
		for (Map.Entry<String, String> e : after.entrySet()) {
			String old = before.get(e.getKey());
			if (!e.getValue().equals(old)) {
				String[] change = change(old == null ? "0" : "1", e.getKey(), e.getValue(), old);
				if (change[1].equals("ava")) {
					avatar = change;
				} else {
					changes.add(change);
				}
			}
		}
		for (Map.Entry<String, String> e : before.entrySet()) {
			if (!after.containsKey(e.getKey())) {
				String[] change = change("2", e.getKey(), "", e.getValue());
				if (change[1].equals("ava")) {
					avatar = change;
				} else {
					changes.add(change);
				}
			}
		}
		synchronized (store) {
			for (Store.User u : store.users.values()) {
				if (u != src && follows(u, src)) {
					if (!changes.isEmpty()) {
						u.feeds.add(feed(store, src, after, "010010001", changes));
					}
					if (avatar != null) {
						u.feeds.add(feed(store, src, after, "010010002", Arrays.asList(new String[][] { avatar })));
					}
				}
			}
		}
	}

	/** Whether one of u's backed-up contacts carries a number bound to src. */
	private static boolean follows(Store.User u, Store.User src) {
		for (ContactActions.Entry c : u.contacts.contacts.values()) {
			for (String number : src.phones.keySet()) {
				if (!c.deleted && c.body.contains(">" + number + "<")) {
					return true;
				}
			}
		}
		return false;
	}

	private static String[] change(String op, String key, String value, String old) {
		String[] k = key.split("\\|", -1);
		return new String[] { op, k[0], k[1], value, old == null ? "" : old, "0" };
	}

	private static Feed feed(Store store, Store.User src, Map<String, String> card, String type, List<String[]> changes) {
		Feed f = new Feed(store.randomHex(8));
		f.srcJid = src.name + "@im.example";
		f.name = card.containsKey("name||0") ? card.get("name||0") : src.name;
		f.ava = card.get("ava||0");
		f.type = type;
		f.created = Store.tick();
		f.actionTime = f.created;
		f.changes.addAll(changes);
		return f;
	}

	/**
	 * The card's fields by "tag|t attribute|n-th of that kind": leaf elements by their text, name
	 * and addr by their parts' texts joined with spaces.
	 */
	private static Map<String, String> fields(String card) throws Exception {
		Map<String, String> out = new LinkedHashMap<String, String>();
		for (Element e : Xml.children(Xml.parse("<card>" + card + "</card>"), null)) {
			StringBuilder value = new StringBuilder();
			List<Element> parts = Xml.children(e, null);
			for (Element part : parts) {
				if (!"src".equals(part.getLocalName()) && part.getTextContent().trim().length() > 0) {
					value.append(value.length() == 0 ? "" : " ").append(part.getTextContent().trim());
				}
			}
			String key = e.getLocalName() + "|" + e.getAttribute("t") + "|";
			int n = 0;
			while (out.containsKey(key + n)) {
				n++;
			}
			out.put(key + n, parts.isEmpty() ? e.getTextContent().trim() : value.toString());
		}
		return out;
	}

	private static String data(Feed f) {
		StringBuilder sb = new StringBuilder();
		int id = 0;
		for (String[] c : f.changes) {
			String body = Xml.el("updateStatus", c[5]) + Xml.el("op", c[0]) + Xml.el("tag", c[1])
					+ (c[2].isEmpty() ? "" : Xml.el("type", c[2])) + "<ndata>" + value(c[1], c[3]) + "</ndata><odata>"
					+ value(c[1], c[4]) + "</odata>";
			sb.append(f.type.equals("010010001") ? "<item id=\"" + (++id) + "\">" + body + "</item>" : body);
		}
		return "<data>" + sb + "</data>";
	}

	/** name and addr values go in the child FeedResponseParser reads for them. */
	private static String value(String tag, String v) {
		return tag.equals("name") ? Xml.el("name", v) : tag.equals("addr") ? Xml.el("address", v) : Xml.esc(v);
	}

	private static String item(Feed f) {
		return "<item timestamp=\"" + f.actionTime + "\">" + Xml.el("feedId", f.id)
				+ (f.ava == null ? "" : Xml.el("ava", f.ava)) + Xml.el("name", f.name) + Xml.el("srcjid", f.srcJid)
				+ Xml.el("feedGuid", f.id) + Xml.el("type", f.type) + Xml.el("status", f.status)
				+ Xml.el("receiveGuid", f.id) + Xml.el("createTime", f.created) + data(f) + "</item>";
	}

	private static boolean own(Store.User u, Element item) {
		String destJid = Xml.text(item, "destJid");
		return destJid != null && destJid.replaceFirst("@.*", "").equalsIgnoreCase(u.name);
	}

	private static Feed find(Store.User u, String feedId) {
		for (Feed f : u.feeds) {
			if (f.id.equals(feedId)) {
				return f;
			}
		}
		return null;
	}

	static void register(HttpSide http, Store store) {
		http.handle("feed.FeedRcvd.get", (u, req) -> {
			Element item = Xml.child(req, "item");
			if (item == null || !own(u, item)) {
				return HttpSide.reply("403", null);
			}
			long prev = Xml.number(Xml.text(item, "prev"), 0L);
			long next = Xml.number(Xml.text(item, "next"), 0L);
			List<String> types = Arrays.asList(String.valueOf(Xml.text(item, "type")).split(","));
			List<String> statuses = Arrays.asList(String.valueOf(Xml.text(item, "status")).split(","));
			int page = Math.max(1, Xml.number(Xml.text(item, "page"), 1));
			int pages = Math.max(1, Xml.number(Xml.text(item, "pages"), 20));
			List<Feed> matched = new ArrayList<Feed>();
			StringBuilder sb = new StringBuilder();
			synchronized (store) {
				for (int i = u.feeds.size() - 1; i >= 0; i--) {
					Feed f = u.feeds.get(i);
					if (f.created > prev && (next <= 0 || f.created < next) && types.contains(f.type)
							&& statuses.contains(f.status)) {
						matched.add(f);
					}
				}
				for (int i = (page - 1) * pages; i < Math.min(matched.size(), page * pages); i++) {
					sb.append(item(matched.get(i)));
				}
			}
			return HttpSide.reply("200", " items=\"" + matched.size() + "\"", sb.toString());
		});
		http.handle("feed.FeedRcvdAction.get", (u, req) -> {
			StringBuilder sb = new StringBuilder();
			int n = 0;
			synchronized (store) {
				for (Element asked : Xml.children(req, "item")) {
					Feed f = find(u, Xml.text(asked, "feedId"));
					if (f != null && f.actionTime > Xml.number(Xml.text(asked, "actionTime"), 0L)) {
						sb.append(item(f));
						n++;
					}
				}
			}
			return HttpSide.reply("200", " items=\"" + n + "\"", sb.toString());
		});
		http.handle("feed.FeedRcvd.set", (u, req) -> set(store, u, Xml.child(req, "item"), false));
		http.handle("sync.FeedRcvd.set", (u, req) -> set(store, u, Xml.child(req, "item"), true));
	}

	/** Sets the entry's status as sent (read when none is); taken: the user took its changes too. */
	private static String set(Store store, Store.User u, Element item, boolean taken) {
		if (item == null || !own(u, item)) {
			return HttpSide.reply("403", null);
		}
		synchronized (store) {
			Feed f = find(u, Xml.text(item, "feedId"));
			if (f == null) {
				return HttpSide.reply("404", null);
			}
			String status = Xml.text(item, "status");
			f.status = status == null ? "1" : status;
			if (taken) {
				for (String[] c : f.changes) {
					c[5] = "1";
				}
			}
			f.actionTime = Store.tick();
		}
		return HttpSide.reply("200", " timestamp=\"" + System.currentTimeMillis() + "\"", null);
	}
}
