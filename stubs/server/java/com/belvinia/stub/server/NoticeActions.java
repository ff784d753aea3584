// Stand-in for the app's cloud server (not the real one): group notices.
package com.belvinia.stub.server;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Notices the group actions leave for a user (TeamActions): type "2" an invitation, type "1"
 * someone joined; eventGuid and extendId both name the group. Answered as
 * NoticeListProvider and NoticeCountProvider read them.
 */
public final class NoticeActions {
	public static final class Notice {
		public final int guid;
		public final String to;
		public final String type;
		public final String from;
		public final String title;
		public final String eventGuid;
		public final String extendId;
		public final long createTime;
		/** "0" unread, "1" read. */
		public String isRead = "0";

		Notice(int guid, String to, String type, String from, String title, String eventGuid, String extendId,
				long createTime) {
			this.guid = guid;
			this.to = to;
			this.type = type;
			this.from = from;
			this.title = title;
			this.eventGuid = eventGuid;
			this.extendId = extendId;
			this.createTime = createTime;
		}
	}

	private NoticeActions() {
	}

	/** A notice for the user (lock the store around the call). */
	static void add(Store store, String to, String type, String from, String title, String eventGuid, String extendId) {
		store.notices.add(new Notice(store.notices.size() + 1, to, type, from, title, eventGuid, extendId,
				System.currentTimeMillis()));
	}

	static void register(HttpSide http, Store store) {
		http.handle("notice.labiTeam.count", (u, req) -> {
			int n = 0;
			synchronized (store) {
				for (Notice x : store.notices) {
					if (x.to.equals(u.name) && "0".equals(x.isRead)) {
						n++;
					}
				}
			}
			return HttpSide.reply("200", Xml.el("item", n));
		});
		// PageItem: page (from 1) and pages per page, newest first.
		http.handle("notice.labiTeam.get", (u, req) -> {
			Element item = Xml.child(req, "item");
			int page = Math.max(1, Xml.number(Xml.text(item, "page"), 1));
			int pages = Math.max(1, Xml.number(Xml.text(item, "pages"), 30));
			List<Notice> mine = new ArrayList<Notice>();
			StringBuilder sb = new StringBuilder();
			synchronized (store) {
				for (int i = store.notices.size() - 1; i >= 0; i--) {
					if (store.notices.get(i).to.equals(u.name)) {
						mine.add(store.notices.get(i));
					}
				}
				for (Notice x : mine.subList(Math.min(mine.size(), (page - 1) * pages), Math.min(mine.size(), page * pages))) {
					sb.append("<item>").append(Xml.el("guid", x.guid)).append(Xml.el("jid", x.from + "@" + C2s.DOMAIN))
							.append(Xml.el("title", x.title)).append(Xml.el("eventGuid", x.eventGuid))
							.append(Xml.el("extendId", x.extendId)).append(Xml.el("type", x.type))
							.append("<datas>").append(Xml.el("userName", x.from)).append("</datas>")
							.append(Xml.el("isRead", x.isRead)).append(Xml.el("createTime", x.createTime)).append("</item>");
				}
			}
			return HttpSide.reply("200", sb.toString());
		});
		// GuidItem: marks the user's notice read.
		http.handle("notice.labiTeam.set", (u, req) -> {
			String guid = Xml.text(Xml.child(req, "item"), "guid");
			synchronized (store) {
				for (Notice x : store.notices) {
					if (String.valueOf(x.guid).equals(guid) && x.to.equals(u.name)) {
						x.isRead = "1";
						return HttpSide.reply("200", null);
					}
				}
			}
			return HttpSide.reply("404", null);
		});
	}
}
