// Stand-in for the app's cloud server (not the real one): groups ("advance group"/team).
package com.belvinia.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Groups, their members and invitations, answered in the elements the client's providers read
 * (GetMembershipInfoIQProvider for the list, TeamIdIQProvider, TeamMemberProvider, ApplyParser,
 * SyncQueryProvider). Roles: "2" the owner, "0" a member. A member's action is "1" once joined,
 * "0" while invited, "3" while waiting for the owner's confirmation. Also each group's contacts
 * (kept as the phone sent them, a deleted one in the recycle bin until removed or restored), each
 * member's settings, the feed the actions themselves leave (type/action as AdvanceGroupDynamicAdapter
 * reads them: 0/0 created, 0/2 renamed, 1/0 joined, 1/1 left, 2/0 contacts added, 2/1 changed,
 * 2/2 deleted, 2/3 restored), the invite link key (tiny.labiTeam.add), short links (labi.surl.add)
 * and fellow members' cards (sync.friendCard.get). Every actionTime goes in microseconds, the unit the
 * feed, member and pending lists divide it from (the feed's beginTime/endTime come back in it); a group's
 * is its creation, and its maxMember (the owner's plan) is what the group screens show as its location.
 */
public final class TeamActions {
	public static final class Team {
		public final String guid;
		public final String owner;
		public String name;
		public String summary;
		public final Map<String, String> fields = new LinkedHashMap<String, String>();
		public final long createTime;
		/** Members by user name: their role. */
		public final Map<String, String> members = new LinkedHashMap<String, String>();
		/** Each member's own settings (memberSetting.labiTeam.set): position, desktop. */
		public final Map<String, Map<String, String>> settings = new LinkedHashMap<String, Map<String, String>>();
		/** The group's contacts by guid, as the phone sent them; deleted ones are in the recycle bin. */
		public final Map<String, ContactActions.Entry> contacts = new LinkedHashMap<String, ContactActions.Entry>();
		/** The activity feed (active.labiTeam.get), oldest first. */
		public final List<Active> active = new ArrayList<Active>();
		/** The key of the group's invite link (tiny.labiTeam.add), made once. */
		public String tinyKey;
		private long lastContact;

		Team(String guid, String owner, long createTime) {
			this.guid = guid;
			this.owner = owner;
			this.createTime = createTime;
		}
	}

	/** One feed entry: who did what (type, action as the feed screen reads them) when, to which contacts. */
	public static final class Active {
		public final String user;
		public final String type;
		public final String action;
		public final long time;
		/** The contacts touched: {name, guid}. */
		public final List<String[]> data = new ArrayList<String[]>();

		Active(String user, String type, String action) {
			this.user = user;
			this.type = type;
			this.action = action;
			this.time = Store.tick();
		}
	}

	public static final class Invite {
		public final String id;
		public final String teamId;
		public final String from;
		public final String to;
		public final String name;
		/** The number the invitation was sent to. */
		public final String phone;
		/** null while open, "1" accepted, "2" refused, "3" accepted and waiting for the owner's confirmation. */
		public String state;
		public final long time;

		Invite(String id, String teamId, String from, String to, String name, String phone, long time) {
			this.id = id;
			this.teamId = teamId;
			this.from = from;
			this.to = to;
			this.name = name;
			this.phone = phone;
			this.time = time;
		}
	}

	private TeamActions() {
	}

	static void register(HttpSide http, Store store) {
		// The user's groups, and (action 0) the groups they are invited to, with the open invitations.
		http.handle("team.labiTeam.get", (u, req) -> {
			StringBuilder sb = new StringBuilder();
			synchronized (store) {
				for (Team t : store.teams.values()) {
					String role = t.members.get(u.name);
					StringBuilder invites = new StringBuilder();
					for (Invite i : store.invites) {
						if (role == null && i.teamId.equals(t.guid) && i.to.equals(u.name) && i.state == null) {
							invites.append("<inviteData>").append(Xml.el("userName", i.from))
									.append(Xml.el("inviteJid", jid(i.from))).append(Xml.el("inviteId", i.id)).append("</inviteData>");
						}
					}
					if (role != null || invites.length() > 0) {
						sb.append("<item>").append(Xml.el("guid", t.guid)).append(Xml.el("jid", jid(t.owner)))
								.append(Xml.el("name", t.name)).append(Xml.el("summary", t.summary == null ? "" : t.summary))
								.append(C2sIqs.fields(t.fields)).append(Xml.el("createTime", t.createTime))
								.append(Xml.el("actionTime", t.createTime * 1000))
								.append(Xml.el("maxMember", store.plans.get(store.user(t.owner).rank).get("team").get("maxMember")))
								.append(t.settings.containsKey(u.name) ? C2sIqs.fields(t.settings.get(u.name)) : "")
								.append(role == null ? Xml.el("action", 0) + invites : Xml.el("role", role))
								.append(Xml.el("user", t.owner)).append("</item>");
					}
				}
			}
			return HttpSide.reply("200", sb.toString());
		});
		// Before a group is made or joined: whether the user has a personal card and an activated
		// number, how many groups they are in and how many their plan allows.
		http.handle("team.labiTeam.check", (u, req) -> {
			synchronized (store) {
				int count = 0;
				for (Team t : store.teams.values()) {
					count += t.members.containsKey(u.name) ? 1 : 0;
				}
				return HttpSide.reply("200", "<item>" + Xml.el("card", u.card.isEmpty() ? 0 : 1)
						+ Xml.el("activated", u.phones.isEmpty() ? 0 : 1) + Xml.el("count", count)
						+ Xml.el("maxCount", store.plans.get(u.rank).get("team").get("maxTeam")) + "</item>");
			}
		});
		// TeamInfoBundle: a new group owned by the user; a group needs a name.
		http.handle("team.labiTeam.add", (u, req) -> {
			Element item = Xml.child(req, "item");
			String name = Xml.text(item, "name");
			if (name == null || name.isEmpty()) {
				return HttpSide.reply("406", null);
			}
			Team t;
			synchronized (store) {
				t = new Team(store.randomHex(8), u.name, System.currentTimeMillis());
				t.name = name;
				t.summary = Xml.text(item, "summary");
				for (String f : new String[] { "autoCnt", "autoCal", "autoMember" }) {
					C2sIqs.put(t.fields, f, Xml.text(item, f));
				}
				t.members.put(u.name, "2");
				t.active.add(new Active(u.name, "0", "0"));
				store.teams.put(t.guid, t);
			}
			return HttpSide.reply("200", "<item>" + Xml.el("teamId", t.guid) + "</item>");
		});
		// Dissolving a group is the owner's (401 for anyone else).
		http.handle("team.labiTeam.remove", (u, req) -> {
			String teamId = Xml.text(Xml.child(req, "item"), "teamId");
			synchronized (store) {
				Team t = store.teams.get(teamId);
				if (t == null) {
					return HttpSide.reply("404", null);
				}
				if (!t.owner.equals(u.name)) {
					return HttpSide.reply("401", null);
				}
				store.teams.remove(teamId);
			}
			return HttpSide.reply("200", null);
		});
		// A member leaves (no jid) or the owner removes one (jid); the owner cannot leave.
		http.handle("member.labiTeam.remove", (u, req) -> {
			Element item = Xml.child(req, "item");
			String jid = Xml.text(item, "jid");
			synchronized (store) {
				Team t = store.teams.get(Xml.text(item, "teamId"));
				String who = jid == null || jid.isEmpty() ? u.name : jid.replaceFirst("@.*", "");
				if (t == null || !t.members.containsKey(who)) {
					return HttpSide.reply("404", null);
				}
				if (who.equals(t.owner) || (!who.equals(u.name) && !t.owner.equals(u.name))) {
					return HttpSide.reply("401", null);
				}
				t.members.remove(who);
				t.active.add(new Active(who, "1", "1"));
			}
			return HttpSide.reply("200", null);
		});
		// TeamSearchIQ: the joined members (status 1), or with filter=1 the open invitations (action 0)
		// and the accepted ones waiting for the owner's confirmation (action 3), with the invitee's
		// number (status 2: not yet confirmed).
		http.handle("member.labiTeam.get", (u, req) -> {
			Element item = Xml.child(req, "item");
			boolean pending = "1".equals(Xml.text(item, "filter"));
			StringBuilder sb = new StringBuilder();
			int n = 0;
			synchronized (store) {
				Team t = store.teams.get(Xml.text(item, "teamId"));
				if (t == null || !t.members.containsKey(u.name)) {
					return HttpSide.reply("404", null);
				}
				if (!pending) {
					for (Map.Entry<String, String> m : t.members.entrySet()) {
						sb.append(member(m.getKey(), m.getKey(), "1", "1", t.createTime, null));
						n++;
					}
				} else {
					for (Invite i : store.invites) {
						if (i.teamId.equals(t.guid) && (i.state == null || "3".equals(i.state))) {
							sb.append(member(i.to, i.id, "2", i.state == null ? "0" : "3", i.time, i.phone));
							n++;
						}
					}
				}
			}
			return HttpSide.reply("200", " waits=\"" + n + "\"", sb.toString());
		});
		// TeamMemberUpdateIq: one item per person, found by a bound phone number. Only members invite.
		// A number with an open invitation to the group has it withdrawn instead (the pending list's
		// remove sends the same item).
		http.handle("invite.labiTeam.add", (u, req) -> {
			synchronized (store) {
				for (Element item : Xml.children(req, "item")) {
					Team t = store.teams.get(Xml.text(item, "teamId"));
					if (t == null || !t.members.containsKey(u.name)) {
						return HttpSide.reply("404", null);
					}
					String phone = Xml.text(item, "phone");
					Invite open = null;
					for (Invite i : store.invites) {
						if (i.teamId.equals(t.guid) && i.state == null && i.phone.equals(phone)) {
							open = i;
						}
					}
					if (open != null) {
						store.invites.remove(open);
						continue;
					}
					Store.User to = null;
					for (Store.User other : store.users.values()) {
						if (other.phones.containsKey(phone)) {
							to = other;
						}
					}
					if (to == null) {
						return HttpSide.reply("404", null);
					}
					Invite invite = new Invite(store.randomHex(6), t.guid, u.name, to.name, Xml.text(item, "name"),
							phone, System.currentTimeMillis());
					store.invites.add(invite);
					// The notice list puts the sender's name (datas) in front of the title.
					NoticeActions.add(store, to.name, "2", u.name, "邀请你加入" + t.name, t.guid, t.guid);
				}
			}
			return HttpSide.reply("200", null);
		});
		// TeamStateItem from the invited user: guid is the invitation (the group list's 加入) or the
		// group (the notice list's join screen, which answers the user's open invitation to it),
		// state 1 joins, 2 refuses. One a member (not the owner) invited into a group whose
		// autoMember is not 1 waits for the owner's confirmation (invite.labiTeam.set) instead of
		// joining.
		http.handle("apply.labiTeam.set", (u, req) -> {
			Element item = Xml.child(req, "item");
			String state = Xml.text(item, "state");
			String guid = Xml.text(item, "guid");
			synchronized (store) {
				for (Invite i : store.invites) {
					if ((i.id.equals(guid) || i.teamId.equals(guid)) && i.to.equals(u.name) && i.state == null
							&& store.teams.containsKey(i.teamId) && ("1".equals(state) || "2".equals(state))) {
						i.state = state;
						Team t = store.teams.get(i.teamId);
						if ("1".equals(state) && !i.from.equals(t.owner) && !"1".equals(t.fields.get("autoMember"))) {
							i.state = "3";
						} else if ("1".equals(state)) {
							join(t, u.name);
							NoticeActions.add(store, t.owner, "1", u.name, "加入了" + t.name, t.guid, t.guid);
						}
						return HttpSide.reply("200", null);
					}
				}
			}
			return HttpSide.reply("404", null);
		});
		// TeamStateItem from the owner on an accepted invitation waiting for confirmation: guid is
		// the invitation, state 2 lets the person in, 1 turns them away.
		http.handle("invite.labiTeam.set", (u, req) -> {
			Element item = Xml.child(req, "item");
			String state = Xml.text(item, "state");
			synchronized (store) {
				Team t = store.teams.get(Xml.text(item, "teamId"));
				if (t == null || !t.owner.equals(u.name)) {
					return HttpSide.reply("401", null);
				}
				for (Invite i : store.invites) {
					if (i.id.equals(Xml.text(item, "guid")) && i.teamId.equals(t.guid) && "3".equals(i.state)
							&& ("1".equals(state) || "2".equals(state))) {
						i.state = "2".equals(state) ? "1" : "2";
						if ("1".equals(i.state)) {
							join(t, i.to);
						}
						return HttpSide.reply("200", null);
					}
				}
			}
			return HttpSide.reply("404", null);
		});
		// TeamInfoBundle with the changed fields (the owner's); a new name goes to the feed.
		http.handle("team.labiTeam.set", (u, req) -> {
			Element item = Xml.child(req, "item");
			synchronized (store) {
				Team t = store.teams.get(Xml.text(item, "teamId"));
				if (t == null) {
					return HttpSide.reply("404", null);
				}
				if (!t.owner.equals(u.name)) {
					return HttpSide.reply("401", null);
				}
				String name = Xml.text(item, "name");
				if (name != null && !name.isEmpty() && !name.equals(t.name)) {
					t.name = name;
					t.active.add(new Active(u.name, "0", "2"));
				}
				if (Xml.text(item, "summary") != null) {
					t.summary = Xml.text(item, "summary");
				}
				for (String f : new String[] { "autoCnt", "autoCal", "autoMember" }) {
					C2sIqs.put(t.fields, f, Xml.text(item, f));
				}
			}
			return HttpSide.reply("200", null);
		});
		// MemberSettingRequest: the member's own position and desktop in the group.
		http.handle("memberSetting.labiTeam.set", (u, req) -> {
			Element item = Xml.child(req, "item");
			synchronized (store) {
				Team t = joined(store, u, item);
				if (t == null) {
					return HttpSide.reply("404", null);
				}
				Map<String, String> mine = t.settings.computeIfAbsent(u.name, k -> new LinkedHashMap<String, String>());
				C2sIqs.put(mine, "position", Xml.text(item, "position"));
				C2sIqs.put(mine, "desktop", Xml.text(item, "desktop"));
			}
			return HttpSide.reply("200", null);
		});
		// ContactElementList: the phone's contacts (Contact.toXml with teamId) join the group; one
		// guid per item, in order.
		http.handle("contacts.labiTeam.add", (u, req) -> {
			StringBuilder ids = new StringBuilder();
			synchronized (store) {
				List<Element> items = Xml.children(req, "item");
				Team t = items.isEmpty() ? null : joined(store, u, items.get(0));
				if (t == null) {
					return HttpSide.reply("404", null);
				}
				Active a = new Active(u.name, "2", "0");
				for (Element item : items) {
					ContactActions.Entry e = new ContactActions.Entry(String.valueOf(++t.lastContact));
					keep(e, item);
					t.contacts.put(e.id, e);
					a.data.add(new String[] { name(e), e.id });
					ids.append("<item>").append(Xml.el("guid", e.id)).append("</item>");
				}
				t.active.add(a);
			}
			return HttpSide.reply("200", ids.toString());
		});
		// Changed group contacts, by guid.
		http.handle("contacts.labiTeam.set", (u, req) -> {
			StringBuilder ids = new StringBuilder();
			synchronized (store) {
				List<Element> items = Xml.children(req, "item");
				Team t = items.isEmpty() ? null : joined(store, u, items.get(0));
				if (t == null) {
					return HttpSide.reply("404", null);
				}
				Active a = new Active(u.name, "2", "1");
				for (Element item : items) {
					ContactActions.Entry e = t.contacts.get(Xml.text(item, "guid"));
					if (e != null && !e.deleted) {
						keep(e, item);
						a.data.add(new String[] { name(e), e.id });
						ids.append("<item>").append(Xml.el("guid", e.id)).append("</item>");
					}
				}
				t.active.add(a);
			}
			return HttpSide.reply("200", ids.toString());
		});
		// TeamSearchIQ (a page) or TeamMemberIQ (one guid): the group's contacts.
		http.handle("contacts.labiTeam.get", (u, req) -> contacts(store, u, req, false, false));
		http.handle("contacts.labiTeam.search", (u, req) -> contacts(store, u, req, false, true));
		http.handle("recycle.labiTeam.get", (u, req) -> contacts(store, u, req, true, false));
		// TeamGuidIQ: the contact goes to the group's recycle bin.
		http.handle("contacts.labiTeam.del", (u, req) -> {
			Element item = Xml.child(req, "item");
			synchronized (store) {
				Team t = joined(store, u, item);
				ContactActions.Entry e = t == null ? null : t.contacts.get(Xml.text(item, "guid"));
				if (e == null || e.deleted) {
					return HttpSide.reply("404", null);
				}
				e.deleted = true;
				Active a = new Active(u.name, "2", "2");
				a.data.add(new String[] { name(e), e.id });
				t.active.add(a);
			}
			return HttpSide.reply("200", null);
		});
		// RecycleRemoveIq: the contacts leave the recycle bin for good, or (restory) come back.
		http.handle("recycle.labiTeam.remove", (u, req) -> recycle(store, u, req, false));
		http.handle("recycle.labiTeam.restory", (u, req) -> recycle(store, u, req, true));
		// TeamItem: the note becomes the contact's note (nts).
		http.handle("note.labiTeam.add", (u, req) -> {
			Element item = Xml.child(req, "item");
			synchronized (store) {
				Team t = joined(store, u, item);
				ContactActions.Entry e = t == null ? null : t.contacts.get(Xml.text(item, "guid"));
				if (e == null || e.deleted) {
					return HttpSide.reply("404", null);
				}
				e.body = e.body.replaceAll("(?s)<nts>.*?</nts>", "") + Xml.el("nts", Xml.text(item, "note"));
			}
			return HttpSide.reply("200", null);
		});
		// TeamTimeRangeIQ: the group's feed, newest first, after beginTime / before endTime.
		http.handle("active.labiTeam.get", (u, req) -> {
			Element item = Xml.child(req, "item");
			long begin = Xml.number(Xml.text(item, "beginTime"), Long.MIN_VALUE);
			long end = Xml.number(Xml.text(item, "endTime"), Long.MAX_VALUE);
			StringBuilder sb = new StringBuilder();
			synchronized (store) {
				Team t = joined(store, u, item);
				if (t == null) {
					return HttpSide.reply("404", null);
				}
				for (int n = t.active.size() - 1; n >= 0; n--) {
					Active a = t.active.get(n);
					if (a.time * 1000 >= begin && a.time * 1000 <= end) {
						sb.append("<item>").append(Xml.el("teamId", t.guid)).append(Xml.el("jid", jid(a.user)))
								.append(Xml.el("name", a.user)).append(Xml.el("type", a.type))
								.append(Xml.el("action", a.action)).append(Xml.el("actionTime", a.time * 1000)).append("<datas>");
						for (String[] d : a.data) {
							sb.append("<data>").append(Xml.el("name", d[0])).append(Xml.el("guid", d[1])).append("</data>");
						}
						sb.append("</datas></item>");
					}
				}
			}
			return HttpSide.reply("200", sb.toString());
		});
		// ContactJidIQ: the card (sync.card.set) of someone who shares a group with the user, as one
		// contact (its name parts unwrapped, as ContactFromSvrProvider reads them); 403 otherwise.
		http.handle("sync.friendCard.get", (u, req) -> {
			String jid = Xml.text(Xml.child(req, "item"), "jid");
			synchronized (store) {
				Store.User friend = store.user(jid == null ? null : jid.replaceFirst("@.*", ""));
				for (Team t : store.teams.values()) {
					if (friend != null && t.members.containsKey(u.name) && t.members.containsKey(friend.name)) {
						return HttpSide.reply("200", "<item>" + Xml.el("guid", 0) + friend.card.replaceAll("</?name>", "")
								+ "</item>");
					}
				}
			}
			return HttpSide.reply("403", null);
		});
		// ShortUrlRequest tinyTarget (a group id): the key of the group's invite link, for members.
		http.handle("tiny.labiTeam.add", (u, req) -> {
			Element item = Xml.child(req, "item");
			synchronized (store) {
				Team t = store.teams.get(Xml.text(item, "tinyTarget"));
				if (t == null || !t.members.containsKey(u.name)) {
					return HttpSide.reply("404", null);
				}
				if (t.tinyKey == null) {
					t.tinyKey = store.randomHex(6);
				}
				return HttpSide.reply("200", "<item>" + Xml.el("tinyKey", t.tinyKey) + "</item>");
			}
		});
		// ShortUrlRequest url: a short name for it (the same name for the same URL).
		http.handle("labi.surl.add", (u, req) -> {
			String url = Xml.text(Xml.child(req, "item"), "url");
			if (url == null || url.isEmpty()) {
				return HttpSide.reply("406", null);
			}
			synchronized (store) {
				String name = null;
				for (Map.Entry<String, String> s : store.shortUrls.entrySet()) {
					if (s.getValue().equals(url)) {
						name = s.getKey();
					}
				}
				if (name == null) {
					name = store.randomHex(4);
					store.shortUrls.put(name, url);
				}
				return HttpSide.reply("200", "<item>" + Xml.el("tinySurl", name) + "</item>");
			}
		});
	}

	/** A member joins: role 0, and a feed entry. */
	private static void join(Team t, String user) {
		t.members.put(user, "0");
		t.active.add(new Active(user, "1", "0"));
	}

	/** The group the item's teamId names, when the user is one of its members; else null. */
	private static Team joined(Store store, Store.User u, Element item) {
		Team t = store.teams.get(Xml.text(item, "teamId"));
		return t == null || !t.members.containsKey(u.name) ? null : t;
	}

	/** Keeps the contact's elements as sent, without its ids and its group. */
	private static void keep(ContactActions.Entry e, Element item) {
		ContactActions.keep(e, item, "guid", "luid");
		e.body = e.body.replaceAll("<teamId>[^<]*</teamId>", "");
	}

	private static String name(ContactActions.Entry e) {
		String fn = e.field("fn");
		String ln = e.field("ln");
		return ((fn == null ? "" : fn) + " " + (ln == null ? "" : ln)).trim();
	}

	/** A page of the group's contacts (or recycle bin), those matching word when searching, or the one guid asked for. */
	private static String contacts(Store store, Store.User u, Element req, boolean recycled, boolean search) {
		Element item = Xml.child(req, "item");
		StringBuilder sb = new StringBuilder();
		synchronized (store) {
			Team t = joined(store, u, item);
			if (t == null) {
				return HttpSide.reply("555", null);
			}
			String guid = Xml.text(item, "guid");
			String word = Xml.text(item, "word");
			List<ContactActions.Entry> list = new ArrayList<ContactActions.Entry>();
			for (ContactActions.Entry e : t.contacts.values()) {
				if (e.deleted == recycled && (guid == null || guid.equals(e.id))
						&& (!search || (word != null && ContactActions.matches(e, word)))) {
					list.add(e);
				}
			}
			for (ContactActions.Entry e : guid == null ? ContactActions.page(list, item) : list) {
				sb.append(ContactActions.contact(e, "1".equals(Xml.text(item, "hidePhoto"))));
			}
		}
		return HttpSide.reply("200", sb.toString());
	}

	/** RecycleRemoveIq: one item per contact (teamId, guid) in the recycle bin. */
	private static String recycle(Store store, Store.User u, Element req, boolean restore) {
		synchronized (store) {
			List<Element> items = Xml.children(req, "item");
			Team t = items.isEmpty() ? null : joined(store, u, items.get(0));
			if (t == null) {
				return HttpSide.reply("404", null);
			}
			Active a = new Active(u.name, "2", "3");
			for (Element item : items) {
				ContactActions.Entry e = t.contacts.get(Xml.text(item, "guid"));
				if (e != null && e.deleted && restore) {
					e.deleted = false;
					a.data.add(new String[] { name(e), e.id });
				} else if (e != null && e.deleted) {
					t.contacts.remove(e.id);
				}
			}
			if (restore) {
				t.active.add(a);
			}
		}
		return HttpSide.reply("200", null);
	}

	private static String jid(String user) {
		return user + "@" + C2s.DOMAIN;
	}

	private static String member(String user, String guid, String status, String action, long time, String phone) {
		return "<item>" + Xml.el("guid", guid) + Xml.el("jid", jid(user)) + Xml.el("name", user)
				+ Xml.el("actionTime", time * 1000) + Xml.el("inviteId", guid) + Xml.el("role", status) + Xml.el("state", action)
				+ Xml.el("action", action) + (phone == null ? "" : Xml.el("phone", phone)) + "</item>";
	}
}
