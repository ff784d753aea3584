// Stand-in for the app's cloud server (not the real one): the calendar back-up actions and the
// sync stamp that CalendarService (through SyncEngine) and CalendarCountTask post.
package com.belvinia.stub.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.w3c.dom.Element;

/**
 * The events a user backed up, kept per user (Store.User.calendar) by the guid this server gives
 * them, as the elements CalendarSyncEvent.toXml sent and CalendarSyncParser reads back.
 * <ul>
 * <li>sync.Calendar.add / set / del: items of events (add answers one guid per item, in order);
 * del keeps a tombstone.</li>
 * <li>sync.CalendarS2C.sync: the changes the phone asks for, paged (page, pages), as
 * {@code <query items= timestamp=>} with {@code <item action= timestamp=>} and the guid. "all"
 * gives every kept event as "add" (sDatetime set: only events starting then or later). "new"
 * gives the changes after prev that the phone does not have: every change here came from this
 * user's own uploads, which the uploading phone has already, so there are none.</li>
 * <li>sync.CalendarS2C.get: the events of the guids asked for; sync.CalendarS2C.set: the luid and
 * clistamp the phone gave each guid.</li>
 * <li>sync.CalendarEntryCount.get: how many kept events start at sDatetime or later.</li>
 * <li>sync.stamp.set: the app's lastsvr, into the stamps that syncInfo answers with.</li>
 * </ul>
 */
public final class CalendarActions {
	private CalendarActions() {
	}

	/** One backed-up event. */
	public static final class Event {
		public final String guid;
		public String luid;
		public String clistamp;
		/** The event's elements as sent, without guid, luid and clistamp. */
		public String body;
		public long timestamp;
		public boolean deleted;

		Event(String guid) {
			this.guid = guid;
		}

		/** Text of the first element of that name in the body, or null. */
		public String field(String name) {
			try {
				return Xml.text(Xml.parse("<item>" + body + "</item>"), name);
			} catch (Exception e) {
				return null;
			}
		}
	}

	static void register(HttpSide http, Store store) {
		http.handle("sync.Calendar.add", (u, req) -> {
			StringBuilder guids = new StringBuilder();
			synchronized (store) {
				for (Element item : Xml.children(req, "item")) {
					Event e = new Event(store.randomHex(12));
					keep(e, item);
					u.calendar.put(e.guid, e);
					guids.append("<item>").append(Xml.el("guid", e.guid)).append("</item>");
				}
			}
			return HttpSide.reply("200", guids.toString());
		});
		// An event this server does not hold is kept under the guid sent.
		http.handle("sync.Calendar.set", (u, req) -> {
			synchronized (store) {
				for (Element item : Xml.children(req, "item")) {
					String guid = Xml.text(item, "guid");
					Event e = u.calendar.computeIfAbsent(guid, Event::new);
					keep(e, item);
					e.deleted = false;
				}
			}
			return HttpSide.reply("200", null);
		});
		http.handle("sync.Calendar.del", (u, req) -> {
			synchronized (store) {
				for (Element item : Xml.children(req, "item")) {
					Event e = u.calendar.get(Xml.text(item, "guid"));
					if (e != null) {
						e.deleted = true;
						e.timestamp = Store.tick();
					}
				}
			}
			return HttpSide.reply("200", null);
		});

		http.handle("sync.CalendarS2C.sync", (u, req) -> {
			Element item = Xml.child(req, "item");
			String since = Xml.text(item, "sDatetime");
			int page = Xml.number(Xml.text(item, "page"), 1);
			int pages = Xml.number(Xml.text(item, "pages"), 100);
			List<Event> changes = new ArrayList<Event>();
			long now = Store.tick();
			synchronized (store) {
				if ("all".equals(Xml.text(item, "sync"))) {
					for (Event e : u.calendar.values()) {
						if (!e.deleted && startsFrom(e, since)) {
							changes.add(e);
						}
					}
				}
				StringBuilder items = new StringBuilder();
				for (int i = (page - 1) * pages; i < Math.min(changes.size(), page * pages); i++) {
					Event e = changes.get(i);
					items.append("<item action=\"add\" timestamp=\"").append(e.timestamp).append("\">")
							.append(Xml.el("guid", e.guid)).append("</item>");
				}
				return HttpSide.reply("200", " items=\"" + changes.size() + "\" timestamp=\"" + now + "\"",
						items.toString());
			}
		});
		http.handle("sync.CalendarS2C.get", (u, req) -> {
			StringBuilder items = new StringBuilder();
			synchronized (store) {
				for (Element asked : Xml.children(req, "item")) {
					Event e = u.calendar.get(Xml.text(asked, "guid"));
					if (e != null && !e.deleted) {
						items.append("<item>").append(Xml.el("guid", e.guid)).append(e.body).append("</item>");
					}
				}
			}
			return HttpSide.reply("200", items.toString());
		});
		http.handle("sync.CalendarS2C.set", (u, req) -> {
			synchronized (store) {
				for (Element item : Xml.children(req, "item")) {
					Event e = u.calendar.get(Xml.text(item, "guid"));
					if (e != null) {
						e.luid = Xml.text(item, "luid");
						e.clistamp = Xml.text(item, "clistamp");
					}
				}
			}
			return HttpSide.reply("200", " timestamp=\"" + Store.tick() + "\"", null);
		});
		http.handle("sync.CalendarEntryCount.get", (u, req) -> {
			String since = Xml.text(Xml.child(req, "item"), "sDatetime");
			int count = 0;
			synchronized (store) {
				for (Event e : u.calendar.values()) {
					if (!e.deleted && startsFrom(e, since)) {
						count++;
					}
				}
			}
			return HttpSide.reply("200", "<item>" + Xml.el("count", count) + "</item>");
		});

		// SyncEngine.setLastSvrTime, for every syncing app: updates that app's stamps (c2s
		// syncStamp keeps them by imei and app; this request names no imei).
		http.handle("sync.stamp.set", (u, req) -> {
			Element item = Xml.child(req, "item");
			String app = Xml.text(item, "app");
			String lastsvr = Xml.text(item, "lastsvr");
			if (app == null || lastsvr == null) {
				return HttpSide.reply("406", null);
			}
			synchronized (store) {
				boolean found = false;
				for (Map<String, String> stamp : u.stamps.values()) {
					if (app.equals(stamp.get("app"))) {
						stamp.put("lastsvr", lastsvr);
						found = true;
					}
				}
				if (!found) {
					Map<String, String> stamp = new java.util.LinkedHashMap<String, String>();
					stamp.put("imei", null);
					stamp.put("app", app);
					stamp.put("lastsvr", lastsvr);
					stamp.put("lastcli", null);
					stamp.put("state", null);
					u.stamps.put("|" + app, stamp);
				}
			}
			return HttpSide.reply("200", " timestamp=\"" + Store.tick() + "\"", null);
		});
	}

	/** Keeps the item's elements (but its ids) as the event's body, and the luid it was sent with. */
	private static void keep(Event e, Element item) {
		StringBuilder body = new StringBuilder();
		for (Element child : Xml.children(item, null)) {
			String name = child.getLocalName();
			if (name.equals("luid")) {
				e.luid = child.getTextContent().trim();
			} else if (!name.equals("guid") && !name.equals("clistamp")) {
				Xml.write(child, body);
			}
		}
		e.body = body.toString();
		e.timestamp = Store.tick();
	}

	/**
	 * Whether the event starts at or after since (yyyyMMddHHmmss, in the event's time zone); the
	 * event's sDatetime is the calendar provider's dtstart in ms. No since: every event.
	 */
	private static boolean startsFrom(Event e, String since) {
		if (since == null || since.isEmpty()) {
			return true;
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			String tz = e.field("timezone");
			format.setTimeZone(TimeZone.getTimeZone(tz == null ? "UTC" : tz));
			return Long.parseLong(e.field("sDatetime")) >= format.parse(since).getTime();
		} catch (ParseException | RuntimeException x) {
			return false;
		}
	}
}
