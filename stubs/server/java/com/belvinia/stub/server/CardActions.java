// Stand-in for the app's cloud server (not the real one): the personal card.
package com.belvinia.stub.server;

import org.w3c.dom.Element;

/**
 * The user's own card (PersonCardManager): sync.card.set keeps the fields sent, sync.card.get
 * gives them back in one item as GetUserIQProvider reads it; sync.cardAvatar.set puts an uploaded
 * file's path in as the avatar. destJid names the card's owner (user@chat.example); another
 * user's card is 403. Each change feeds the users who have the owner among their contacts
 * (FeedActions).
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
			String old;
			synchronized (store) {
				old = u.card;
				u.card = card;
			}
			FeedActions.cardChanged(store, u, old, card);
			return HttpSide.reply("200", null);
		});
		// The avatar is a path the upload gave (404 otherwise); it replaces the card's ava.
		http.handle("sync.cardAvatar.set", (u, req) -> {
			Element item = Xml.child(req, "item");
			if (item == null || !own(u, Xml.text(item, "destJid"))) {
				return HttpSide.reply("403", null);
			}
			String ava = Xml.text(item, "ava");
			String old;
			String card;
			synchronized (store) {
				if (ava == null || !store.files.containsKey(ava)) {
					return HttpSide.reply("404", null);
				}
				old = u.card;
				Element stored = Xml.parse("<card>" + u.card + "</card>");
				for (Element e : Xml.children(stored, "ava")) {
					stored.removeChild(e);
				}
				stored.appendChild(stored.getOwnerDocument().createElement("ava")).setTextContent(ava);
				card = C2s.inner(stored);
				u.card = card;
			}
			FeedActions.cardChanged(store, u, old, card);
			return HttpSide.reply("200", null);
		});
	}

	private static boolean own(Store.User u, String destJid) {
		return destJid != null && destJid.replaceFirst("@.*", "").equalsIgnoreCase(u.name);
	}
}
