// Stand-in for the app's cloud server (not the real one): the call log back-up actions that
// CallLogSyncTask (through BaseSyncTask) posts.
package com.belvinia.stub.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The calls a user backed up, kept per user (Store.User.calls) by the guid this server gives
 * them, with the elements SyncItem.toXml sent and SyncCallLogFromSvrProvider reads back.
 * <ul>
 * <li>sync.Crc.add: items of calls; answers one guid per item, in order.</li>
 * <li>sync.Crc.sync: the calls deleted on the server after prev, paged (page, pages), as
 * {@code <query items= timestamp=>} with {@code <item action="del" timestamp=>} guid and luid.</li>
 * <li>sync.Crc.get: the kept calls to restore, newest first, paged: those of the numbers in pnum,
 * of the call types in type, or (recovery_by_days) of the latest_days days. The code comes before
 * the query, whose items= is how many match.</li>
 * <li>sync.CrcLuid.set: the luid the phone gave each guid on restore.</li>
 * <li>sync.CrcThread.get: the numbers (threads), each with its newest call and total_count, newest
 * first, paged; sync.CrcSess.get: the calls of the number in pnum; sync.Crc.search: the calls whose
 * number or name holds the key; both newest first, paged.</li>
 * <li>sync.CrcSess.del: deletes the calls of the number in pnum (the one of guid if given).</li>
 * </ul>
 */
public final class CallLogActions {
	private CallLogActions() {
	}

	/** One backed-up call. */
	public static final class Call {
		public final String guid;
		public String luid;
		public String pnum;
		public String alias;
		/** Seconds, as sent. */
		public long datetime;
		public String duration;
		public String type;
		public boolean deleted;
		public long timestamp;

		Call(String guid) {
			this.guid = guid;
		}
	}

	static void register(HttpSide http, Store store) {
		http.handle("sync.Crc.add", (u, req) -> {
			StringBuilder guids = new StringBuilder();
			synchronized (store) {
				for (Element item : Xml.children(req, "item")) {
					Call c = new Call(store.randomHex(12));
					c.luid = Xml.text(item, "luid");
					c.pnum = Xml.text(item, "pnum");
					c.alias = Xml.text(item, "alias");
					c.datetime = Xml.number(Xml.text(item, "datetime"), 0L);
					c.duration = Xml.text(item, "duration");
					c.type = Xml.text(item, "type");
					c.timestamp = Store.tick();
					u.calls.put(c.guid, c);
					guids.append("<item>").append(Xml.el("guid", c.guid)).append("</item>");
				}
			}
			return HttpSide.reply("200", guids.toString());
		});
		http.handle("sync.Crc.sync", (u, req) -> {
			Element item = Xml.child(req, "item");
			long prev = Xml.number(Xml.text(item, "prev"), 0L);
			int page = (int) Math.max(1, Xml.number(Xml.text(item, "page"), 0L));
			int pages = (int) Math.max(1, Xml.number(Xml.text(item, "pages"), 0L));
			long now = Store.tick();
			synchronized (store) {
				List<Call> dels = new ArrayList<Call>();
				for (Call c : u.calls.values()) {
					if (c.deleted && c.timestamp > prev) {
						dels.add(c);
					}
				}
				StringBuilder items = new StringBuilder();
				for (int i = (page - 1) * pages; i < Math.min(dels.size(), page * pages); i++) {
					Call c = dels.get(i);
					items.append("<item action=\"del\" timestamp=\"").append(c.timestamp).append("\">")
							.append(Xml.el("guid", c.guid)).append(Xml.el("luid", c.luid)).append("</item>");
				}
				return HttpSide.reply("200", " items=\"" + dels.size() + "\" timestamp=\"" + now + "\"",
						items.toString());
			}
		});
		http.handle("sync.Crc.get", (u, req) -> {
			Element item = Xml.child(req, "item");
			int page = (int) Math.max(1, Xml.number(Xml.text(item, "page"), 0L));
			int pages = (int) Math.max(1, Xml.number(Xml.text(item, "pages"), 0L));
			List<Call> found = new ArrayList<Call>();
			synchronized (store) {
				for (Call c : u.calls.values()) {
					if (!c.deleted && matches(c, item)) {
						found.add(c);
					}
				}
				found.sort((a, b) -> Long.compare(b.datetime, a.datetime));
				StringBuilder items = new StringBuilder();
				for (int i = (page - 1) * pages; i < Math.min(found.size(), page * pages); i++) {
					Call c = found.get(i);
					items.append("<item action=\"add\" timestamp=\"").append(c.timestamp).append("\">")
							.append(Xml.el("guid", c.guid)).append(Xml.el("luid", c.luid))
							.append(Xml.el("pnum", c.pnum)).append(c.alias == null ? "" : Xml.el("alias", c.alias))
							.append(Xml.el("datetime", c.datetime)).append(Xml.el("duration", c.duration))
							.append(Xml.el("type", c.type)).append("</item>");
				}
				return "<result>" + Xml.el("code", "200") + "<query items=\"" + found.size() + "\">" + items
						+ "</query></result>";
			}
		});
		http.handle("sync.CrcLuid.set", (u, req) -> {
			synchronized (store) {
				for (Element item : Xml.children(req, "item")) {
					Call c = u.calls.get(Xml.text(item, "guid"));
					if (c != null) {
						c.luid = Xml.text(item, "luid");
					}
				}
			}
			return HttpSide.reply("200", " timestamp=\"" + Store.tick() + "\"", null);
		});
		// The threads: per number, its newest call and how many calls it has, newest first.
		http.handle("sync.CrcThread.get", (u, req) -> {
			Element item = Xml.child(req, "item");
			synchronized (store) {
				java.util.Map<String, Call> newest = new java.util.LinkedHashMap<String, Call>();
				java.util.Map<String, Integer> counts = new java.util.HashMap<String, Integer>();
				for (Call c : u.calls.values()) {
					if (!c.deleted) {
						Call n = newest.get(c.pnum);
						if (n == null || c.datetime > n.datetime) {
							newest.put(c.pnum, c);
						}
						counts.merge(c.pnum, 1, Integer::sum);
					}
				}
				List<Call> threads = new ArrayList<Call>(newest.values());
				threads.sort((a, b) -> Long.compare(b.datetime, a.datetime));
				StringBuilder items = new StringBuilder();
				for (Call c : page(threads, item)) {
					items.append(callXml(c, Xml.el("total_count", counts.get(c.pnum))));
				}
				return "<result>" + Xml.el("code", "200") + "<query items=\"" + threads.size() + "\">" + items
						+ "</query></result>";
			}
		});
		// Search: the calls whose number or name holds the key (sent as pnum and alias), newest first.
		http.handle("sync.Crc.search", (u, req) -> {
			Element item = Xml.child(req, "item");
			String key = Xml.text(item, "pnum");
			synchronized (store) {
				List<Call> found = new ArrayList<Call>();
				for (Call c : u.calls.values()) {
					if (!c.deleted && key != null && !key.isEmpty() && (c.pnum != null && c.pnum.contains(key)
							|| c.alias != null && c.alias.contains(key))) {
						found.add(c);
					}
				}
				found.sort((a, b) -> Long.compare(b.datetime, a.datetime));
				StringBuilder items = new StringBuilder();
				for (Call c : page(found, item)) {
					items.append(callXml(c, Xml.el("duration", c.duration)));
				}
				return "<result>" + Xml.el("code", "200") + "<query items=\"" + found.size() + "\">" + items
						+ "</query></result>";
			}
		});
		// One thread: the calls of the number in pnum, newest first, paged.
		http.handle("sync.CrcSess.get", (u, req) -> {
			Element item = Xml.child(req, "item");
			String pnum = Xml.text(item, "pnum");
			synchronized (store) {
				List<Call> found = new ArrayList<Call>();
				for (Call c : u.calls.values()) {
					if (!c.deleted && c.pnum != null && c.pnum.equals(pnum)) {
						found.add(c);
					}
				}
				found.sort((a, b) -> Long.compare(b.datetime, a.datetime));
				StringBuilder items = new StringBuilder();
				for (Call c : page(found, item)) {
					items.append(callXml(c, Xml.el("duration", c.duration)));
				}
				return HttpSide.reply("200", " items=\"" + found.size() + "\"", items.toString());
			}
		});
		http.handle("sync.CrcSess.del", (u, req) -> {
			Element item = Xml.child(req, "item");
			String pnum = Xml.text(item, "pnum");
			String guid = Xml.text(item, "guid");
			if (pnum == null || pnum.isEmpty()) {
				return HttpSide.reply("406", null);
			}
			int deleted = 0;
			synchronized (store) {
				for (Call c : u.calls.values()) {
					if (!c.deleted && pnum.equals(c.pnum) && (guid == null || guid.isEmpty() || guid.equals(c.guid))) {
						c.deleted = true;
						c.timestamp = Store.tick();
						deleted++;
					}
				}
			}
			return HttpSide.reply("200", " items=\"" + deleted + "\"", null);
		});
	}

	private static List<Call> page(List<Call> all, Element item) {
		int page = (int) Math.max(1, Xml.number(Xml.text(item, "page"), 0L));
		int pages = (int) Math.max(1, Xml.number(Xml.text(item, "pages"), 0L));
		return all.subList(Math.min(all.size(), (page - 1) * pages), Math.min(all.size(), page * pages));
	}

	private static String callXml(Call c, String extra) {
		return "<item>" + Xml.el("guid", c.guid) + Xml.el("pnum", c.pnum) + (c.alias == null ? "" : Xml.el("alias", c.alias))
				+ Xml.el("datetime", c.datetime) + Xml.el("type", c.type) + extra + "</item>";
	}

	/** Whether the call is one the restore request asks for. */
	private static boolean matches(Call c, Element item) {
		if ("recovery_by_days".equals(Xml.text(item, "recovery_type"))) {
			long days = Xml.number(Xml.text(item, "latest_days"), 0L);
			return c.datetime * 1000 >= System.currentTimeMillis() - days * 86400000L;
		}
		String pnums = Xml.text(item, "pnum");
		if (pnums != null) {
			return Arrays.asList(pnums.split("\\s+")).contains(c.pnum);
		}
		String types = Xml.text(item, "type");
		return types != null && Arrays.asList(types.split("\\s+")).contains(c.type);
	}
}
