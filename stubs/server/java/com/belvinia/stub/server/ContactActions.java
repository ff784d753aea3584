// Stand-in for the app's cloud server (not the real one): the contact actions that ContactService,
// ContactGroupSyncService, GroupMemberSync (through SyncEngine), the count/delete-all threads, the
// cloud browse/search tasks and the time machine post.
package com.belvinia.stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * A user's cloud address book (Store.User.contacts): contacts by guid, groups by gid and
 * memberships by "gid/guid", each kept as the elements the phone sent (Contact.toXml,
 * ContactGroup.toXml) without its ids, with the local id the phone gave it (luid, lid).
 * <ul>
 * <li>sync.contacts.add/set/del, sync.ContactGroup.add/set/del, sync.ContactGroupMember.add/del:
 * the phone's changes (add answers one guid or gid per item, in order; del keeps a tombstone).
 * The first change after the phone asks for changes keeps a back-up of the book as it stood (the
 * time machine's list).</li>
 * <li>sync.contactsS2C.sync, sync.ContactGroupS2C.sync, sync.ContactGroupMemberS2C.sync: paged
 * (page, pages, next) {@code <query items= timestamp=>} of {@code <item action= timestamp=>}.
 * "all" gives every kept entry as "add"; "new" gives the entries changed after prev by the server
 * side (Book.add and the other Book methods, a restored back-up), not by the phone's own uploads:
 * "add" for those the phone does not hold, else "set" or "del" with the phone's local ids.</li>
 * <li>sync.contactsS2C.get: the contacts of the guids asked for, or a page (page, pages) of all;
 * sync.ContactGroupS2C.get: the groups of the gids; the S2C.set actions: the local ids the phone
 * gave.</li>
 * <li>sync.contacts.search: a page of the contacts whose name or number holds the word.</li>
 * <li>sync.contacts.count, sync.ContactGroup.count, sync.contacts.delAll.</li>
 * <li>sync.ContactBackup.get: the latest six back-ups; sync.ContactBackup.restory: the book
 * becomes that back-up again (status 1; 0 when there is no such back-up).</li>
 * </ul>
 * The contact apps' sync.stamp.set is the one CalendarActions registers for every syncing app.
 */
public final class ContactActions {
	private ContactActions() {
	}

	/** One contact, group or membership. */
	public static final class Entry {
		public final String id;
		/** The phone's local id: raw contact id (contacts), group id (groups). */
		public String luid;
		public String clistamp;
		/** The elements as sent, without the ids. */
		public String body = "";
		public long created;
		public long stamp;
		public boolean deleted;
		/** The last change came from the phone's uploads (it has it already). */
		boolean fromPhone;
		/** The phone holds the entry: it uploaded it or said which local id it gave it. */
		boolean onPhone;

		Entry(String id) {
			this.id = id;
		}

		/** Text of the first element of that name in the body, or null. */
		public String field(String name) {
			try {
				return Xml.text(Xml.parse("<item>" + body + "</item>"), name);
			} catch (Exception e) {
				return null;
			}
		}

		/** Texts of every element of that name in the body. */
		public List<String> fields(String name) {
			List<String> out = new ArrayList<String>();
			try {
				for (Element e : Xml.children(Xml.parse("<item>" + body + "</item>"), name)) {
					out.add(e.getTextContent().trim());
				}
			} catch (Exception e) {
				// an unreadable body has no fields
			}
			return out;
		}

		Entry copy() {
			Entry e = new Entry(id);
			e.luid = luid;
			e.clistamp = clistamp;
			e.body = body;
			e.created = created;
			e.stamp = stamp;
			return e;
		}
	}

	/** The book as it stood before a sync changed it. */
	public static final class Backup {
		public final int id;
		public final long date;
		final Map<String, Entry> contacts = new LinkedHashMap<String, Entry>();
		final Map<String, Entry> groups = new LinkedHashMap<String, Entry>();
		final Map<String, Entry> members = new LinkedHashMap<String, Entry>();

		Backup(int id, long date) {
			this.id = id;
			this.date = date;
		}
	}

	/** A user's book. Callers lock the store around reads and writes. */
	public static final class Book {
		public final Map<String, Entry> contacts = new LinkedHashMap<String, Entry>();
		public final Map<String, Entry> groups = new LinkedHashMap<String, Entry>();
		public final Map<String, Entry> members = new LinkedHashMap<String, Entry>();
		public final List<Backup> backups = new ArrayList<Backup>();
		private long clock;
		private int nextId;
		/** Set when the phone asks for changes: its next change first keeps a back-up. */
		private boolean backupDue;

		long tick() {
			clock = Math.max(System.currentTimeMillis(), clock + 1);
			return clock;
		}

		String newId() {
			return String.valueOf(++nextId);
		}

		/** A contact added on the server side (its elements as Contact.toXml writes them); its guid. */
		public String add(String body) {
			Entry e = new Entry(newId());
			e.body = body;
			change(e, true, false);
			contacts.put(e.id, e);
			return e.id;
		}

		/** A group added on the server side; its gid. */
		public String addGroup(String name) {
			Entry e = new Entry(newId());
			e.body = Xml.el("gn", name);
			change(e, true, false);
			groups.put(e.id, e);
			return e.id;
		}

		/** A contact put into a group on the server side. */
		public void addMember(String gid, String guid) {
			Entry e = new Entry(gid + "/" + guid);
			change(e, true, false);
			members.put(e.id, e);
		}

		/** Live (not deleted) entries. */
		public List<Entry> live(Map<String, Entry> entries) {
			List<Entry> out = new ArrayList<Entry>();
			for (Entry e : entries.values()) {
				if (!e.deleted) {
					out.add(e);
				}
			}
			return out;
		}

		void change(Entry e, boolean created, boolean fromPhone) {
			e.stamp = tick();
			if (created) {
				e.created = e.stamp;
			}
			e.deleted = false;
			e.fromPhone = fromPhone;
		}

		void delete(Entry e, boolean fromPhone) {
			e.stamp = tick();
			e.deleted = true;
			e.fromPhone = fromPhone;
		}

		/** Before the phone's first change after it asked for changes: keeps the book as it is. */
		void phoneChanges() {
			if (!backupDue) {
				return;
			}
			backupDue = false;
			if (live(contacts).isEmpty() && live(groups).isEmpty()) {
				return;
			}
			Backup b = new Backup(backups.size() + 1, System.currentTimeMillis());
			copyLive(contacts, b.contacts);
			copyLive(groups, b.groups);
			copyLive(members, b.members);
			backups.add(b);
		}

		private void copyLive(Map<String, Entry> from, Map<String, Entry> to) {
			for (Entry e : live(from)) {
				to.put(e.id, e.copy());
			}
		}

		/** The book becomes the back-up again, as a change made on the server side. */
		void restore(Backup b) {
			restore(contacts, b.contacts);
			restore(groups, b.groups);
			restore(members, b.members);
		}

		private void restore(Map<String, Entry> now, Map<String, Entry> then) {
			for (Entry e : live(now)) {
				if (!then.containsKey(e.id)) {
					delete(e, false);
				}
			}
			for (Entry kept : then.values()) {
				Entry e = now.get(kept.id);
				if (e != null && !e.deleted && e.body.equals(kept.body)) {
					continue;
				}
				boolean created = e == null || e.deleted;
				if (e == null) {
					e = new Entry(kept.id);
					now.put(e.id, e);
				}
				e.body = kept.body;
				if (created) {
					e.onPhone = false;
				}
				change(e, created, false);
			}
		}
	}

	static void register(HttpSide http, Store store) {
		// contacts (app "1")
		http.handle("sync.contactsS2C.sync", (u, req) -> sync(store, u, req, u.contacts.contacts, "guid", "luid"));
		http.handle("sync.contacts.add", (u, req) -> add(store, u, req, u.contacts.contacts, "guid", "luid"));
		http.handle("sync.contacts.set", (u, req) -> set(store, u, req, u.contacts.contacts, "guid", "luid"));
		http.handle("sync.contacts.del", (u, req) -> {
			synchronized (store) {
				Book book = u.contacts;
				for (Element item : Xml.children(req, "item")) {
					Entry e = book.contacts.get(Xml.text(item, "guid"));
					if (e != null && !e.deleted) {
						book.phoneChanges();
						book.delete(e, true);
					}
				}
			}
			return HttpSide.reply("200", null);
		});
		http.handle("sync.contactsS2C.get", (u, req) -> {
			StringBuilder items = new StringBuilder();
			synchronized (store) {
				Book book = u.contacts;
				List<Element> asked = Xml.children(req, "item");
				if (!asked.isEmpty() && Xml.text(asked.get(0), "guid") != null) {
					for (Element item : asked) {
						Entry e = book.contacts.get(Xml.text(item, "guid"));
						if (e != null && !e.deleted) {
							items.append(contact(e, false));
						}
					}
				} else {
					Element item = asked.isEmpty() ? null : asked.get(0);
					for (Entry e : page(book.live(book.contacts), item)) {
						items.append(contact(e, "1".equals(Xml.text(item, "hidePhoto"))));
					}
				}
			}
			return HttpSide.reply("200", items.toString());
		});
		http.handle("sync.contactsS2C.set", (u, req) -> feedback(store, req, u.contacts.contacts, "guid", "luid"));
		http.handle("sync.contacts.search", (u, req) -> {
			Element item = Xml.child(req, "item");
			String word = Xml.text(item, "word");
			StringBuilder items = new StringBuilder();
			synchronized (store) {
				List<Entry> hits = new ArrayList<Entry>();
				for (Entry e : u.contacts.live(u.contacts.contacts)) {
					if (word != null && matches(e, word)) {
						hits.add(e);
					}
				}
				for (Entry e : page(hits, item)) {
					items.append(contact(e, "1".equals(Xml.text(item, "hidePhoto"))));
				}
			}
			return HttpSide.reply("200", items.toString());
		});
		http.handle("sync.contacts.count", (u, req) -> count(store, u.contacts, u.contacts.contacts));
		http.handle("sync.contacts.delAll", (u, req) -> {
			synchronized (store) {
				Book book = u.contacts;
				List<Entry> all = book.live(book.contacts);
				if (!all.isEmpty()) {
					book.phoneChanges();
				}
				for (Entry e : all) {
					book.delete(e, true);
				}
			}
			return HttpSide.reply("200", null);
		});

		// groups (app "2")
		http.handle("sync.ContactGroupS2C.sync", (u, req) -> sync(store, u, req, u.contacts.groups, "gid", "lid"));
		http.handle("sync.ContactGroup.add", (u, req) -> add(store, u, req, u.contacts.groups, "gid", "lid"));
		http.handle("sync.ContactGroup.set", (u, req) -> set(store, u, req, u.contacts.groups, "gid", "lid"));
		http.handle("sync.ContactGroup.del", (u, req) -> {
			synchronized (store) {
				Book book = u.contacts;
				for (Element item : Xml.children(req, "item")) {
					String gid = Xml.text(item, "gid");
					Entry e = book.groups.get(gid);
					if (e != null && !e.deleted) {
						book.phoneChanges();
						book.delete(e, true);
						for (Entry m : book.live(book.members)) {
							if (m.id.startsWith(gid + "/")) {
								book.delete(m, true);
							}
						}
					}
				}
			}
			return HttpSide.reply("200", null);
		});
		http.handle("sync.ContactGroupS2C.get", (u, req) -> {
			StringBuilder items = new StringBuilder();
			synchronized (store) {
				for (Element item : Xml.children(req, "item")) {
					Entry e = u.contacts.groups.get(Xml.text(item, "gid"));
					if (e != null && !e.deleted) {
						items.append("<item>").append(Xml.el("gid", e.id)).append(e.body).append("</item>");
					}
				}
			}
			return HttpSide.reply("200", items.toString());
		});
		http.handle("sync.ContactGroupS2C.set", (u, req) -> feedback(store, req, u.contacts.groups, "gid", "lid"));
		http.handle("sync.ContactGroup.count", (u, req) -> count(store, u.contacts, u.contacts.groups));

		// group members (app "3"): lid and gid name the group, luid and guid the contact
		http.handle("sync.ContactGroupMemberS2C.sync", (u, req) -> sync(store, u, req, u.contacts.members, null, null));
		http.handle("sync.ContactGroupMember.add", (u, req) -> {
			StringBuilder guids = new StringBuilder();
			synchronized (store) {
				Book book = u.contacts;
				for (Element item : Xml.children(req, "item")) {
					String gid = Xml.text(item, "gid");
					String guid = Xml.text(item, "guid");
					if (gid == null || guid == null) {
						continue;
					}
					localIds(book, item);
					book.phoneChanges();
					Entry e = book.members.get(gid + "/" + guid);
					if (e == null) {
						e = new Entry(gid + "/" + guid);
						book.members.put(e.id, e);
					}
					book.change(e, e.created == 0 || e.deleted, true);
					e.onPhone = true;
					guids.append("<item>").append(Xml.el("guid", guid)).append("</item>");
				}
			}
			return HttpSide.reply("200", guids.toString());
		});
		http.handle("sync.ContactGroupMember.del", (u, req) -> {
			synchronized (store) {
				Book book = u.contacts;
				for (Element item : Xml.children(req, "item")) {
					Entry e = book.members.get(Xml.text(item, "gid") + "/" + Xml.text(item, "guid"));
					if (e != null && !e.deleted) {
						book.phoneChanges();
						book.delete(e, true);
					}
				}
			}
			return HttpSide.reply("200", null);
		});
		http.handle("sync.ContactGroupMemberS2C.set", (u, req) -> {
			synchronized (store) {
				for (Element item : Xml.children(req, "item")) {
					localIds(u.contacts, item);
					Entry e = u.contacts.members.get(Xml.text(item, "gid") + "/" + Xml.text(item, "guid"));
					if (e != null) {
						e.onPhone = true;
					}
				}
			}
			return HttpSide.reply("200", " timestamp=\"" + System.currentTimeMillis() + "\"", null);
		});

		// time machine
		http.handle("sync.ContactBackup.get", (u, req) -> {
			StringBuilder items = new StringBuilder();
			synchronized (store) {
				List<Backup> backups = u.contacts.backups;
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
				for (int i = backups.size() - 1; i >= 0 && i >= backups.size() - 6; i--) {
					Backup b = backups.get(i);
					items.append("<item>").append(Xml.el("bakId", b.id)).append(Xml.el("bakType", "contact"))
							.append(Xml.el("bakDate", format.format(new Date(b.date))))
							.append(Xml.el("cntCount", b.contacts.size())).append(Xml.el("cntGrpCount", b.groups.size()))
							.append(Xml.el("qcntGmCount", b.members.size())).append("</item>");
				}
			}
			return HttpSide.reply("200", items.toString());
		});
		http.handle("sync.ContactBackup.restory", (u, req) -> {
			String bakId = Xml.text(Xml.child(req, "item"), "bakId");
			String status = "0";
			synchronized (store) {
				for (Backup b : u.contacts.backups) {
					if (String.valueOf(b.id).equals(bakId)) {
						u.contacts.restore(b);
						status = "1";
					}
				}
			}
			return HttpSide.reply("200", "<item>" + Xml.el("status", status) + "</item>");
		});
	}

	/** The changes the phone asks for (see the class comment). */
	private static String sync(Store store, Store.User u, Element req, Map<String, Entry> entries, String idTag,
			String luidTag) {
		Element item = Xml.child(req, "item");
		boolean all = !"new".equals(Xml.text(item, "sync"));
		long prev = Xml.number(Xml.text(item, "prev"), 0L);
		synchronized (store) {
			Book book = u.contacts;
			book.backupDue = true;
			long now = Xml.number(Xml.text(item, "next"), book.tick());
			List<String[]> changes = new ArrayList<String[]>();
			for (Entry e : entries.values()) {
				if (e.stamp > now) {
					continue;
				}
				String action;
				if (all) {
					action = e.deleted ? null : "add";
				} else if (e.stamp <= prev || e.fromPhone) {
					action = null;
				} else if (!e.onPhone) {
					action = e.deleted ? null : "add";
				} else {
					action = e.deleted ? "del" : "set";
				}
				if (action != null) {
					changes.add(new String[] { action, String.valueOf(e.stamp), e.id });
				}
			}
			int page = (int) Xml.number(Xml.text(item, "page"), 1L);
			int pages = (int) Xml.number(Xml.text(item, "pages"), 100L);
			StringBuilder items = new StringBuilder();
			for (int i = Math.max(0, (page - 1) * pages); i < Math.min(changes.size(), page * pages); i++) {
				String[] c = changes.get(i);
				Entry e = entries.get(c[2]);
				items.append("<item action=\"").append(c[0]).append("\" timestamp=\"").append(c[1]).append("\">");
				if (idTag == null) {
					String[] ids = e.id.split("/", 2);
					items.append(Xml.el("gid", ids[0])).append(Xml.el("guid", ids[1]));
					Entry group = book.groups.get(ids[0]);
					Entry contact = book.contacts.get(ids[1]);
					// A removal names the phone's ids of the group and the contact.
					if (!"add".equals(c[0]) && group != null && contact != null && group.luid != null
							&& contact.luid != null) {
						items.append(Xml.el("lid", group.luid)).append(Xml.el("luid", contact.luid));
					}
				} else {
					items.append(Xml.el(idTag, e.id));
					if (!"add".equals(c[0]) && e.luid != null) {
						items.append(Xml.el(luidTag, e.luid));
					}
					if (e.clistamp != null) {
						items.append(Xml.el("clistamp", e.clistamp));
					}
				}
				items.append("</item>");
			}
			return HttpSide.reply("200", " items=\"" + changes.size() + "\" timestamp=\"" + now + "\"",
					items.toString());
		}
	}

	/** New entries from the phone; answers their server ids in order. */
	private static String add(Store store, Store.User u, Element req, Map<String, Entry> entries, String idTag,
			String luidTag) {
		StringBuilder ids = new StringBuilder();
		synchronized (store) {
			Book book = u.contacts;
			for (Element item : Xml.children(req, "item")) {
				book.phoneChanges();
				Entry e = new Entry(book.newId());
				keep(e, item, idTag, luidTag);
				book.change(e, true, true);
				e.onPhone = true;
				entries.put(e.id, e);
				ids.append("<item>").append(Xml.el(idTag, e.id)).append("</item>");
			}
		}
		return HttpSide.reply("200", ids.toString());
	}

	/** Changed entries from the phone; one this server does not hold is kept under the id sent. */
	private static String set(Store store, Store.User u, Element req, Map<String, Entry> entries, String idTag,
			String luidTag) {
		StringBuilder ids = new StringBuilder();
		synchronized (store) {
			Book book = u.contacts;
			for (Element item : Xml.children(req, "item")) {
				String id = Xml.text(item, idTag);
				if (id == null || id.isEmpty()) {
					continue;
				}
				book.phoneChanges();
				Entry e = entries.get(id);
				boolean created = e == null || e.deleted;
				if (e == null) {
					e = new Entry(id);
					entries.put(id, e);
				}
				keep(e, item, idTag, luidTag);
				book.change(e, created, true);
				e.onPhone = true;
				ids.append("<item>").append(Xml.el(idTag, e.id)).append("</item>");
			}
		}
		return HttpSide.reply("200", ids.toString());
	}

	/** The local ids (and list stamps) the phone gave the entries it received. */
	private static String feedback(Store store, Element req, Map<String, Entry> entries, String idTag, String luidTag) {
		synchronized (store) {
			for (Element item : Xml.children(req, "item")) {
				Entry e = entries.get(Xml.text(item, idTag));
				if (e != null) {
					e.luid = Xml.text(item, luidTag);
					e.clistamp = Xml.text(item, "clistamp");
					e.onPhone = true;
				}
			}
		}
		return HttpSide.reply("200", " timestamp=\"" + System.currentTimeMillis() + "\"", null);
	}

	/** A membership item names the phone's ids of its group (lid) and contact (luid). */
	private static void localIds(Book book, Element item) {
		Entry group = book.groups.get(Xml.text(item, "gid"));
		Entry contact = book.contacts.get(Xml.text(item, "guid"));
		String lid = Xml.text(item, "lid");
		String luid = Xml.text(item, "luid");
		if (group != null && lid != null && !lid.isEmpty()) {
			group.luid = lid;
		}
		if (contact != null && luid != null && !luid.isEmpty()) {
			contact.luid = luid;
		}
	}

	private static String count(Store store, Book book, Map<String, Entry> entries) {
		int n;
		synchronized (store) {
			n = book.live(entries).size();
		}
		return HttpSide.reply("200", "<item>" + Xml.el("count", n) + "</item>");
	}

	/** Keeps the item's elements except its ids; the phone's local id and list stamp apart. */
	static void keep(Entry e, Element item, String idTag, String luidTag) {
		StringBuilder body = new StringBuilder();
		for (Element child : Xml.children(item, null)) {
			String name = child.getLocalName();
			if (name.equals(luidTag)) {
				e.luid = child.getTextContent().trim();
			} else if (name.equals("clistamp")) {
				e.clistamp = child.getTextContent().trim();
			} else if (!name.equals(idTag)) {
				Xml.write(child, body);
			}
		}
		e.body = body.toString();
	}

	static String contact(Entry e, boolean hidePhoto) {
		String body = e.body;
		if (hidePhoto) {
			body = body.replaceAll("(?s)<photo>.*?</photo>", "");
		}
		return "<item>" + Xml.el("guid", e.id) + body + "</item>";
	}

	/** The page (page, pages) of the list that the request item asks for. */
	static List<Entry> page(List<Entry> list, Element item) {
		int page = (int) Xml.number(Xml.text(item, "page"), 1L);
		int pages = (int) Xml.number(Xml.text(item, "pages"), 10L);
		int from = Math.max(0, (page - 1) * pages);
		return from >= list.size() ? new ArrayList<Entry>() : list.subList(from, Math.min(list.size(), from + pages));
	}

	/** The word is in a name part or, spaces left out, in a number. */
	static boolean matches(Entry e, String word) {
		String w = word.toLowerCase(Locale.ROOT);
		for (String tag : new String[] { "fn", "mn", "ln", "name" }) {
			for (String value : e.fields(tag)) {
				if (value.toLowerCase(Locale.ROOT).contains(w)) {
					return true;
				}
			}
		}
		for (String tag : new String[] { "ph", "wp" }) {
			for (String value : e.fields(tag)) {
				if (value.replace(" ", "").contains(w.replace(" ", ""))) {
					return true;
				}
			}
		}
		return false;
	}
}
