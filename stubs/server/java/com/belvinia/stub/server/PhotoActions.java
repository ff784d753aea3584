// Stand-in for the app's cloud server (not the real one): the photo back-up and cloud gallery
// actions that PhotoSyncTask (through BaseSyncTask) and the photo screens post.
package com.belvinia.stub.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;

/**
 * The photos a user backed up, kept per user (Store.User.photos) by the guid this server gives
 * them, with the elements AddMediaIQ sent and PhotoQueryParser reads back. The picture itself is
 * the file the phone uploaded in pieces and had joined (sync.PhotoMerge.set, in ApiActions); the
 * photo names it by its url, the path every image host serves it at (also with the size the
 * gallery asks for, see original).
 * <ul>
 * <li>sync.Photo.check: md5Key; the kept photo with that md5 if any (url, guid, md5Key, the
 * devices that added it as deviceID/imei, action), and the space used and allowed (curCap, maxCap,
 * in units of 1024 bytes).</li>
 * <li>sync.Photo.add: items of photos; answers one guid per item, in order.</li>
 * <li>sync.photo.set: the action of the photo of guid ("1" kept, "0" deleted).</li>
 * <li>sync.Photo.sync: the photos deleted after prev, paged (page, pages), as
 * {@code <query items= timestamp=>} with {@code <item action="del" timestamp=>} guid, luid and
 * path.</li>
 * <li>sync.Photo.get: the kept photos taken from beginDatetime and up to endDatetime (0: no
 * bound), newest first, paged; items= is how many match.</li>
 * <li>sync.Photo.get_count_per_month: per month the kept photos were taken in (this server's time
 * zone), its year, month (two digits) and number; sync.Photo.get_per_month: the kept photos of
 * that year and month, newest first.</li>
 * <li>sync.Photo.del: deletes the photo of guid (message "success"), for the user destJid names;
 * sync.Photo.sync then reports it to the phone.</li>
 * </ul>
 */
public final class PhotoActions {
	private PhotoActions() {
	}

	/** A user's photos by guid, and the space they may take (in units of 1024 bytes). */
	public static final class Album {
		public final Map<String, Photo> byGuid = new LinkedHashMap<String, Photo>();
		public long spaceKb = 1024 * 1024;
	}

	/** One backed-up photo. */
	public static final class Photo {
		public final String guid;
		public String luid;
		public String name;
		public String title;
		public String path;
		public String orientation;
		public long size;
		public String latitude;
		public String longitude;
		/** Milliseconds, as sent. */
		public long datetaken;
		public String url;
		public String isCompress;
		public String md5Key;
		/** The device (imei) the user's phone reported when it added the photo. */
		public String device;
		/** "1" kept, "0" deleted. */
		public String action = "1";
		public long timestamp;

		Photo(String guid) {
			this.guid = guid;
		}
	}

	/** The stored picture a sized photo path names: "/a/b=C120x120+1+1.jpg" is "/a/b.jpg". */
	static String original(String path) {
		return path.replaceFirst("=[^/=]*(\\.[A-Za-z0-9]+)$", "$1");
	}

	static void register(HttpSide http, Store store) {
		http.handle("sync.Photo.check", (u, req) -> {
			String md5 = Xml.text(Xml.child(req, "item"), "md5Key");
			synchronized (store) {
				long used = 0;
				Photo found = null;
				for (Photo p : u.photos.byGuid.values()) {
					if ("1".equals(p.action)) {
						used += p.size;
					}
					if (md5 != null && md5.equalsIgnoreCase(p.md5Key) && (found == null || "1".equals(p.action))) {
						found = p;
					}
				}
				String item = found == null ? "" : "<item>" + Xml.el("url", found.url) + Xml.el("md5Key", found.md5Key)
						+ Xml.el("guid", found.guid) + "<deviceID>" + (found.device == null ? "" : Xml.el("imei", found.device))
						+ "</deviceID>" + Xml.el("action", found.action) + "</item>";
				return HttpSide.reply("200", Xml.el("curCap", (used + 1023) / 1024) + Xml.el("maxCap", u.photos.spaceKb) + item);
			}
		});
		http.handle("sync.Photo.add", (u, req) -> {
			StringBuilder guids = new StringBuilder();
			synchronized (store) {
				for (Element item : Xml.children(req, "item")) {
					if (Xml.text(item, "url") == null || Xml.text(item, "luid") == null) {
						return HttpSide.reply("406", null);
					}
				}
				for (Element item : Xml.children(req, "item")) {
					Photo p = new Photo(store.randomHex(12));
					p.luid = Xml.text(item, "luid");
					p.name = Xml.text(item, "name");
					p.title = Xml.text(item, "title");
					p.path = Xml.text(item, "path");
					p.orientation = Xml.text(item, "orientation");
					p.size = Xml.number(Xml.text(item, "size"), 0L);
					p.latitude = Xml.text(item, "latitude");
					p.longitude = Xml.text(item, "longitude");
					p.datetaken = Xml.number(Xml.text(item, "datetaken"), 0L);
					p.url = Xml.text(item, "url");
					p.isCompress = Xml.text(item, "isCompress");
					p.md5Key = Xml.text(item, "md5Key");
					p.device = u.device.get("imei");
					p.timestamp = Store.tick();
					u.photos.byGuid.put(p.guid, p);
					guids.append("<item>").append(Xml.el("guid", p.guid)).append("</item>");
				}
			}
			return HttpSide.reply("200", guids.toString());
		});
		http.handle("sync.photo.set", (u, req) -> {
			Element item = Xml.child(req, "item");
			String action = Xml.text(item, "action");
			synchronized (store) {
				Photo p = u.photos.byGuid.get(Xml.text(item, "guid"));
				if (p == null || !("0".equals(action) || "1".equals(action))) {
					return HttpSide.reply(p == null ? "404" : "406", null);
				}
				p.action = action;
				p.timestamp = Store.tick();
			}
			return HttpSide.reply("200", null);
		});
		http.handle("sync.Photo.sync", (u, req) -> {
			Element item = Xml.child(req, "item");
			long prev = Xml.number(Xml.text(item, "prev"), 0L);
			long now = Store.tick();
			synchronized (store) {
				List<Photo> dels = new ArrayList<Photo>();
				for (Photo p : u.photos.byGuid.values()) {
					if ("0".equals(p.action) && p.timestamp > prev) {
						dels.add(p);
					}
				}
				StringBuilder items = new StringBuilder();
				for (Photo p : page(dels, item)) {
					items.append("<item action=\"del\" timestamp=\"").append(p.timestamp).append("\">")
							.append(Xml.el("guid", p.guid)).append(Xml.el("luid", p.luid))
							.append(p.path == null ? "" : Xml.el("path", p.path)).append("</item>");
				}
				return HttpSide.reply("200", " items=\"" + dels.size() + "\" timestamp=\"" + now + "\"", items.toString());
			}
		});
		http.handle("sync.Photo.get", (u, req) -> {
			Element item = Xml.child(req, "item");
			long begin = Xml.number(Xml.text(item, "beginDatetime"), 0L);
			long end = Xml.number(Xml.text(item, "endDatetime"), 0L);
			synchronized (store) {
				List<Photo> found = new ArrayList<Photo>();
				for (Photo p : kept(u)) {
					if ((begin <= 0 || p.datetaken >= begin) && (end <= 0 || p.datetaken <= end)) {
						found.add(p);
					}
				}
				return list(found, page(found, item));
			}
		});
		http.handle("sync.Photo.get_count_per_month", (u, req) -> {
			synchronized (store) {
				Map<String, Integer> months = new TreeMap<String, Integer>();
				for (Photo p : kept(u)) {
					months.merge(month(p), 1, Integer::sum);
				}
				StringBuilder items = new StringBuilder();
				for (Map.Entry<String, Integer> m : months.entrySet()) {
					items.append("<item>").append(Xml.el("year", m.getKey().substring(0, 4)))
							.append(Xml.el("month", m.getKey().substring(5))).append(Xml.el("number", m.getValue()))
							.append("</item>");
				}
				return HttpSide.reply("200", items.toString());
			}
		});
		http.handle("sync.Photo.get_per_month", (u, req) -> {
			Element item = Xml.child(req, "item");
			String wanted = String.format("%04d-%02d", Xml.number(Xml.text(item, "year"), 0),
					Xml.number(Xml.text(item, "month"), 0));
			synchronized (store) {
				List<Photo> found = new ArrayList<Photo>();
				for (Photo p : kept(u)) {
					if (wanted.equals(month(p))) {
						found.add(p);
					}
				}
				return list(found, found);
			}
		});
		http.handle("sync.Photo.del", (u, req) -> {
			Element item = Xml.child(req, "item");
			String jid = Xml.text(item, "destJid");
			if (jid == null || !jid.replaceFirst("@.*", "").equalsIgnoreCase(u.name)) {
				return HttpSide.reply("403", Xml.el("message", "not this user's photos"));
			}
			synchronized (store) {
				Photo p = u.photos.byGuid.get(Xml.text(item, "guid"));
				if (p == null || !"1".equals(p.action)) {
					return HttpSide.reply("404", Xml.el("message", "no such photo"));
				}
				p.action = "0";
				p.timestamp = Store.tick();
			}
			return HttpSide.reply("200", Xml.el("message", "success"));
		});
	}

	/** The kept photos, newest taken first. */
	private static List<Photo> kept(Store.User u) {
		List<Photo> out = new ArrayList<Photo>();
		for (Photo p : u.photos.byGuid.values()) {
			if ("1".equals(p.action)) {
				out.add(p);
			}
		}
		out.sort((a, b) -> Long.compare(b.datetaken, a.datetaken));
		return out;
	}

	/** "yyyy-MM" of the time the photo was taken, in this server's time zone. */
	private static String month(Photo p) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(p.datetaken);
		return String.format("%04d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
	}

	private static List<Photo> page(List<Photo> all, Element item) {
		int page = Math.max(1, Xml.number(Xml.text(item, "page"), 1));
		int pages = Math.max(1, Xml.number(Xml.text(item, "pages"), 100));
		return all.subList(Math.min(all.size(), (page - 1) * pages), Math.min(all.size(), page * pages));
	}

	private static String list(List<Photo> matching, List<Photo> shown) {
		StringBuilder items = new StringBuilder();
		for (Photo p : shown) {
			items.append("<item timestamp=\"").append(p.timestamp).append("\">").append(Xml.el("guid", p.guid))
					.append(p.name == null ? "" : Xml.el("name", p.name)).append(p.title == null ? "" : Xml.el("title", p.title))
					.append(Xml.el("size", p.size)).append(p.latitude == null ? "" : Xml.el("latitude", p.latitude))
					.append(p.longitude == null ? "" : Xml.el("longitude", p.longitude)).append(Xml.el("url", p.url))
					.append(Xml.el("datetaken", p.datetaken)).append("</item>");
		}
		return HttpSide.reply("200", " items=\"" + matching.size() + "\"", items.toString());
	}
}
