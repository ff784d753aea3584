// Stand-in for the app's cloud server (not the real one): the SMS back-up actions that SmsService
// (through BaseSyncTask) posts.
package com.belvinia.stub.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * The messages a user backed up, kept per user (Store.User.sms) by the guid this server gives
 * them, with the elements SmsPayload sent and SyncSmsIqProvider reads back.
 * <ul>
 * <li>sync.Sms.add: items of messages; answers one guid per item, in order.</li>
 * <li>sync.Sms.sync: the messages of that class deleted on the server after prev, paged (page,
 * pages), as {@code <query items= timestamp=>} with {@code <item action="del" timestamp=>} guid
 * and luid.</li>
 * <li>sync.Sms.get: the kept messages of class 1 to restore, newest first, paged: type
 * "recovery" with box (the boxes, space-separated) or pnum (the numbers), at most count of them;
 * type "recovery_by_days" those sent in the latest_days days. items= is how many match.</li>
 * <li>sync.SmsLuid.set: the luid the phone gave each guid on restore.</li>
 * <li>sync.SmsThread.get: the numbers (threads), each with its newest message and total_count;
 * sync.SmsSess.get: the messages of the number in pnum; sync.Sms.search: those whose number, name
 * or text holds the key; all newest first, paged.</li>
 * <li>sync.Sms.del: deletes the message of guid; sync.SmsSess.del: those of the number in pnum.
 * sync.Sms.sync then reports them to the phone.</li>
 * </ul>
 */
public final class SmsActions {
	private SmsActions() {
	}

	/** One backed-up message. */
	public static final class Sms {
		public final String guid;
		public String luid;
		public String cls;
		public int box;
		public String pnum;
		public String alias;
		public String cont;
		/** Seconds, as sent. */
		public long dt;
		public String typ;
		public String ir;
		public boolean deleted;
		public long timestamp;

		Sms(String guid) {
			this.guid = guid;
		}
	}

	static void register(HttpSide http, Store store) {
		http.handle("sync.Sms.add", (u, req) -> {
			StringBuilder guids = new StringBuilder();
			synchronized (store) {
				for (Element item : Xml.children(req, "item")) {
					Sms s = new Sms(store.randomHex(12));
					s.luid = Xml.text(item, "luid");
					s.cls = Xml.text(item, "class");
					s.box = Xml.number(Xml.text(item, "box"), 0);
					s.pnum = Xml.text(item, "pnum");
					s.alias = Xml.text(item, "alias");
					s.cont = Xml.text(item, "cont");
					s.dt = Xml.number(Xml.text(item, "dt"), 0L);
					s.typ = Xml.text(item, "typ");
					s.ir = Xml.text(item, "ir");
					s.timestamp = Store.tick();
					u.sms.put(s.guid, s);
					guids.append("<item>").append(Xml.el("guid", s.guid)).append("</item>");
				}
			}
			return HttpSide.reply("200", guids.toString());
		});
		http.handle("sync.Sms.sync", (u, req) -> {
			Element item = Xml.child(req, "item");
			long prev = Xml.number(Xml.text(item, "prev"), 0L);
			String cls = Xml.text(item, "class");
			int page = Math.max(1, Xml.number(Xml.text(item, "page"), 1));
			int pages = Math.max(1, Xml.number(Xml.text(item, "pages"), 100));
			long now = Store.tick();
			synchronized (store) {
				List<Sms> dels = new ArrayList<Sms>();
				for (Sms s : u.sms.values()) {
					if (s.deleted && s.timestamp > prev && (cls == null || cls.equals(s.cls))) {
						dels.add(s);
					}
				}
				StringBuilder items = new StringBuilder();
				for (int i = (page - 1) * pages; i < Math.min(dels.size(), page * pages); i++) {
					Sms s = dels.get(i);
					items.append("<item action=\"del\" timestamp=\"").append(s.timestamp).append("\">")
							.append(Xml.el("guid", s.guid)).append(Xml.el("luid", s.luid)).append("</item>");
				}
				return HttpSide.reply("200", " items=\"" + dels.size() + "\" timestamp=\"" + now + "\"",
						items.toString());
			}
		});
		http.handle("sync.Sms.get", (u, req) -> {
			Element item = Xml.child(req, "item");
			String type = Xml.text(item, "type");
			int page = Math.max(1, Xml.number(Xml.text(item, "page"), 1));
			int pages = Math.max(1, Xml.number(Xml.text(item, "pages"), 100));
			int count = Xml.number(Xml.text(item, "count"), 0);
			List<Sms> found = new ArrayList<Sms>();
			synchronized (store) {
				for (Sms s : u.sms.values()) {
					if (!s.deleted && "1".equals(s.cls) && matches(s, item, type)) {
						found.add(s);
					}
				}
				found.sort((a, b) -> Long.compare(b.dt, a.dt));
				if ("recovery".equals(type) && Xml.child(item, "box") != null && found.size() > count) {
					found = found.subList(0, Math.max(0, count));
				}
				StringBuilder items = new StringBuilder();
				for (int i = (page - 1) * pages; i < Math.min(found.size(), page * pages); i++) {
					items.append(itemXml(found.get(i)));
				}
				return HttpSide.reply("200", " items=\"" + found.size() + "\"", items.toString());
			}
		});
		// The threads: per number, its newest message and how many it has, newest first, paged.
		http.handle("sync.SmsThread.get", (u, req) -> {
			Element item = Xml.child(req, "item");
			synchronized (store) {
				Map<String, Sms> newest = new LinkedHashMap<String, Sms>();
				Map<String, Integer> counts = new HashMap<String, Integer>();
				for (Sms s : u.sms.values()) {
					if (!s.deleted) {
						Sms n = newest.get(s.pnum);
						if (n == null || s.dt > n.dt) {
							newest.put(s.pnum, s);
						}
						counts.merge(s.pnum, 1, Integer::sum);
					}
				}
				List<Sms> threads = new ArrayList<Sms>(newest.values());
				threads.sort((a, b) -> Long.compare(b.dt, a.dt));
				StringBuilder items = new StringBuilder();
				for (Sms s : page(threads, item)) {
					items.append(itemXml(s).replace("</item>", Xml.el("total_count", counts.get(s.pnum)) + "</item>"));
				}
				return HttpSide.reply("200", " items=\"" + threads.size() + "\"", items.toString());
			}
		});
		// One thread (the messages of the number in pnum), or a search (those whose number, name
		// or text holds the key, sent as pnum, alias and cont): newest first, paged.
		HttpSide.Action list = (u, req) -> {
			Element item = Xml.child(req, "item");
			String pnum = Xml.text(item, "pnum");
			String key = Xml.text(item, "cont");
			synchronized (store) {
				List<Sms> found = new ArrayList<Sms>();
				for (Sms s : u.sms.values()) {
					if (!s.deleted && (key == null ? pnum != null && pnum.equals(s.pnum)
							: !key.isEmpty() && (contains(s.pnum, key) || contains(s.alias, key) || contains(s.cont, key)))) {
						found.add(s);
					}
				}
				found.sort((a, b) -> Long.compare(b.dt, a.dt));
				StringBuilder items = new StringBuilder();
				for (Sms s : page(found, item)) {
					items.append(itemXml(s));
				}
				return HttpSide.reply("200", " items=\"" + found.size() + "\"", items.toString());
			}
		};
		http.handle("sync.SmsSess.get", list);
		http.handle("sync.Sms.search", list);
		// Deletes one message (guid), or every message of a number (SmsSess.del, pnum).
		http.handle("sync.Sms.del", (u, req) -> delete(store, u, Xml.text(Xml.child(req, "item"), "guid"), null));
		http.handle("sync.SmsSess.del", (u, req) -> delete(store, u, null, Xml.text(Xml.child(req, "item"), "pnum")));
		http.handle("sync.SmsLuid.set", (u, req) -> {
			synchronized (store) {
				for (Element item : Xml.children(req, "item")) {
					Sms s = u.sms.get(Xml.text(item, "guid"));
					if (s != null) {
						s.luid = Xml.text(item, "luid");
					}
				}
			}
			return HttpSide.reply("200", " timestamp=\"" + Store.tick() + "\"", null);
		});
	}

	private static String delete(Store store, Store.User u, String guid, String pnum) {
		if ((guid == null || guid.isEmpty()) && (pnum == null || pnum.isEmpty())) {
			return HttpSide.reply("406", null);
		}
		int deleted = 0;
		synchronized (store) {
			for (Sms s : u.sms.values()) {
				if (!s.deleted && (guid != null ? guid.equals(s.guid) : pnum.equals(s.pnum))) {
					s.deleted = true;
					s.timestamp = Store.tick();
					deleted++;
				}
			}
		}
		return HttpSide.reply("200", " items=\"" + deleted + "\"", null);
	}

	private static boolean contains(String s, String key) {
		return s != null && s.contains(key);
	}

	private static List<Sms> page(List<Sms> all, Element item) {
		int page = Math.max(1, Xml.number(Xml.text(item, "page"), 1));
		int pages = Math.max(1, Xml.number(Xml.text(item, "pages"), 100));
		return all.subList(Math.min(all.size(), (page - 1) * pages), Math.min(all.size(), page * pages));
	}

	/** Whether the message is one the restore request asks for. */
	private static boolean matches(Sms s, Element item, String type) {
		if ("recovery_by_days".equals(type)) {
			long days = Xml.number(Xml.text(item, "latest_days"), 0L);
			return s.dt * 1000 >= System.currentTimeMillis() - days * 86400000L;
		}
		if (!"recovery".equals(type)) {
			return false;
		}
		String boxes = Xml.text(item, "box");
		if (boxes != null) {
			return Arrays.asList(boxes.split("\\s+")).contains(String.valueOf(s.box));
		}
		String pnums = Xml.text(item, "pnum");
		return pnums != null && s.pnum != null && Arrays.asList(pnums.split("\\s+")).contains(s.pnum);
	}

	static String itemXml(Sms s) {
		return "<item>" + Xml.el("guid", s.guid) + Xml.el("luid", s.luid) + Xml.el("class", s.cls)
				+ Xml.el("box", s.box) + (s.pnum == null ? "" : Xml.el("pnum", s.pnum))
				+ (s.alias == null ? "" : Xml.el("alias", s.alias)) + (s.cont == null ? "" : Xml.el("cont", s.cont))
				+ Xml.el("dt", s.dt) + Xml.el("typ", s.typ) + Xml.el("ir", s.ir) + "</item>";
	}
}
