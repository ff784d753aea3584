// Stand-in for the app's cloud server (not the real one): groups ("advance group"/team).
package com.belvinia.stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Groups, their members and invitations, answered in the elements the client's providers read
 * (GetMembershipInfoIQProvider for the list, TeamIdIQProvider, TeamMemberProvider, ApplyParser,
 * SyncQueryProvider). Roles: "2" the owner, "0" a member. A member's action is "1" once joined,
 * "0" while invited.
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

		Team(String guid, String owner, long createTime) {
			this.guid = guid;
			this.owner = owner;
			this.createTime = createTime;
		}
	}

	public static final class Invite {
		public final String id;
		public final String teamId;
		public final String from;
		public final String to;
		public final String name;
		/** null while open, "1" accepted, "2" refused. */
		public String state;
		public final long time;

		Invite(String id, String teamId, String from, String to, String name, long time) {
			this.id = id;
			this.teamId = teamId;
			this.from = from;
			this.to = to;
			this.name = name;
			this.time = time;
		}
	}

	private TeamActions() {
	}

	static void register(HttpSide http, Store store) {
		// The user's groups.
		http.handle("team.labiTeam.get", (u, req) -> {
			StringBuilder sb = new StringBuilder();
			synchronized (store) {
				for (Team t : store.teams.values()) {
					String role = t.members.get(u.name);
					if (role != null) {
						sb.append("<item>").append(Xml.el("guid", t.guid)).append(Xml.el("jid", jid(t.owner)))
								.append(Xml.el("name", t.name)).append(Xml.el("summary", t.summary == null ? "" : t.summary))
								.append(C2sIqs.fields(t.fields)).append(Xml.el("createTime", t.createTime))
								.append(Xml.el("role", role)).append(Xml.el("user", t.owner)).append("</item>");
					}
				}
			}
			return HttpSide.reply("200", sb.toString());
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
			}
			return HttpSide.reply("200", null);
		});
		// TeamSearchIQ: the joined members, or with filter=1 the open invitations.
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
						sb.append(member(m.getKey(), m.getKey(), m.getValue(), "1", t.createTime));
						n++;
					}
				} else {
					for (Invite i : store.invites) {
						if (i.teamId.equals(t.guid) && i.state == null) {
							sb.append(member(i.to, i.id, "0", "0", i.time));
							n++;
						}
					}
				}
			}
			return HttpSide.reply("200", " waits=\"" + n + "\"", sb.toString());
		});
		// TeamMemberUpdateIq: one item per person, found by a bound phone number. Only members invite.
		http.handle("invite.labiTeam.add", (u, req) -> {
			synchronized (store) {
				for (Element item : Xml.children(req, "item")) {
					Team t = store.teams.get(Xml.text(item, "teamId"));
					if (t == null || !t.members.containsKey(u.name)) {
						return HttpSide.reply("404", null);
					}
					Store.User to = null;
					for (Store.User other : store.users.values()) {
						if (other.phones.containsKey(Xml.text(item, "phone"))) {
							to = other;
						}
					}
					if (to == null) {
						return HttpSide.reply("404", null);
					}
					Invite invite = new Invite(store.randomHex(6), t.guid, u.name, to.name, Xml.text(item, "name"),
							System.currentTimeMillis());
					store.invites.add(invite);
					NoticeActions.add(store, to.name, "2", u.name, u.name + " invites you to " + t.name, t.guid, invite.id);
				}
			}
			return HttpSide.reply("200", null);
		});
		// TeamStateItem from the invited user: guid is the invitation, state 1 joins, 2 refuses.
		http.handle("apply.labiTeam.set", (u, req) -> {
			Element item = Xml.child(req, "item");
			String state = Xml.text(item, "state");
			synchronized (store) {
				for (Invite i : store.invites) {
					if (i.id.equals(Xml.text(item, "guid")) && i.to.equals(u.name) && i.state == null
							&& store.teams.containsKey(i.teamId) && ("1".equals(state) || "2".equals(state))) {
						i.state = state;
						if ("1".equals(state)) {
							Team t = store.teams.get(i.teamId);
							t.members.put(u.name, "0");
							NoticeActions.add(store, t.owner, "1", u.name, u.name + " joined " + t.name, t.guid, t.guid);
						}
						return HttpSide.reply("200", null);
					}
				}
			}
			return HttpSide.reply("404", null);
		});
	}

	private static String jid(String user) {
		return user + "@" + C2s.DOMAIN;
	}

	private static String member(String user, String guid, String role, String action, long time) {
		return "<item>" + Xml.el("guid", guid) + Xml.el("jid", jid(user)) + Xml.el("name", user)
				+ Xml.el("actionTime", time) + Xml.el("inviteId", guid) + Xml.el("role", role) + Xml.el("state", action)
				+ Xml.el("action", action) + "</item>";
	}
}
