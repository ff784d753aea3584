// Stand-in for the app's cloud server (not the real one): the personal card.
package com.belvinia.stub.server;

import org.w3c.dom.Element;

/**
 * The user's own card (PersonCardManager): sync.card.set keeps the fields sent, sync.card.get
 * gives them back in one item as GetUserIQProvider reads it. destJid names the card's owner
 * (user@chat.example); another user's card is 403.
 */
final class CardActions {
	private CardActions() {
	}

	static void register(HttpSide http, Store store) {
		http.handle("sync.card.get", (u, req) -> {
			Element item = Xml.child(req, "item");
			if (!own(u, Xml.text(item, "destJid"))) {
				return HttpSide.reply("403", null);
			}
			synchronized (store) {
				return HttpSide.reply("200", "<item>" + u.card + "</item>");
			}
		});
		http.handle("sync.card.set", (u, req) -> {
			Element item = Xml.child(req, "item");
			if (item == null || !own(u, Xml.text(item, "destJid"))) {
				return HttpSide.reply("403", null);
			}
			item.removeChild(Xml.child(item, "destJid"));
			String card = C2s.inner(item);
			synchronized (store) {
				u.card = card;
			}
			return HttpSide.reply("200", null);
		});
	}

	private static boolean own(Store.User u, String destJid) {
		return destJid != null && destJid.replaceFirst("@.*", "").equalsIgnoreCase(u.name);
	}
}
