// Stand-in for the app's cloud server (not the real one): the API actions LabiApi posts.
package com.belvinia.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;

/**
 * One entry per "module.Object.verb" action, answering in the elements its client provider reads.
 * Later features add theirs here the same way.
 */
final class ApiActions {
	private ApiActions() {
	}

	/** The splash picture a new server starts with: stubs/server/welcome.png, kept among the stored files. */
	static Map<String, String> defaultWelcome(Map<String, byte[]> files) {
		try {
			files.put("/files/welcome/welcome.png", Files.readAllBytes(Paths.get("stubs/server/welcome.png")));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		Map<String, String> welcome = new LinkedHashMap<String, String>();
		welcome.put("url", "http://img.example/files/welcome/welcome.png");
		welcome.put("a", "1");
		welcome.put("v", "1");
		return welcome;
	}

	/** The release a new server holds as the newest: the app's own version (the manifest's versionName). */
	static Map<String, String> defaultRelease() {
		Map<String, String> release = new LinkedHashMap<String, String>();
		release.put("name", "LaBi");
		release.put("version", "1.0");
		release.put("buildno", "1");
		release.put("url", "http://www.app.example/download/labi-1.0.apk");
		release.put("describe", "首个版本");
		return release;
	}

	static void register(HttpSide http, Store store) {
		CalendarActions.register(http, store);
		ContactActions.register(http, store);
		PushActions.register(http, store);
		TeamActions.register(http, store);
		NoticeActions.register(http, store);
		CardActions.register(http, store);
		MembershipActions.register(http, store);
		FeedActions.register(http, store);
		SmsActions.register(http, store);
		CallLogActions.register(http, store);
		PhotoActions.register(http, store);
		// LabiApi asks for a token with the stored username and password, hashed as AuthIQ does.
		http.handleOpen("radius.accessToken.get", (u, req) -> {
			Element item = Xml.child(req, "item");
			Store.User user = store.check(Xml.text(item, "username"), Xml.text(item, "password"),
					Xml.text(item, "randKey"), Store.LOGON_KEY);
			if (user == null) {
				return HttpSide.reply("401", null);
			}
			return HttpSide.reply("200", "<item>" + Xml.el("accesstoken", store.newToken(user)) + "</item>");
		});

		// WelcomeImageTask (before any logon too) and the update check: what the store holds.
		http.handleOpen("sync.welcomeurl.get", (u, req) -> {
			synchronized (store) {
				return HttpSide.reply("200", "<item>" + C2sIqs.fields(store.welcome) + "</item>");
			}
		});
		http.handleOpen("sync.versionCtl.get", (u, req) -> {
			synchronized (store) {
				return HttpSide.reply("200", "<item>" + C2sIqs.fields(store.release) + "</item>");
			}
		});

		// RegisterManager: the e-mail bound to the account and whether it is activated.
		http.handle("radius.registerInfo.get", (u, req) -> {
			synchronized (store) {
				return HttpSide.reply("200", "<item>" + (u.email == null ? "" : Xml.el("regEmail", u.email))
						+ Xml.el("regStatus", u.regStatus) + "</item>");
			}
		});
		// 419: the e-mail belongs to another account.
		http.handle("radius.registerInfo.set", (u, req) -> {
			String email = Xml.text(Xml.child(req, "item"), "regEmail");
			if (email == null || !email.matches("[^@\\s]+@[^@\\s]+")) {
				return HttpSide.reply("406", null);
			}
			synchronized (store) {
				for (Store.User other : store.users.values()) {
					if (other != u && email.equalsIgnoreCase(other.email)) {
						return HttpSide.reply("419", null);
					}
				}
				if (!email.equalsIgnoreCase(u.email)) {
					u.email = email;
					u.regStatus = "0";
				}
			}
			return HttpSide.reply("200", null);
		});

		// BindActivity: texts a 4-digit code to the number (405: bound to another account).
		http.handle("labiadmin.MsgCode.get", (u, req) -> {
			String pnum = Xml.text(Xml.child(req, "item"), "pnum");
			if (pnum == null || pnum.isEmpty()) {
				return HttpSide.reply("406", null);
			}
			synchronized (store) {
				for (Store.User other : store.users.values()) {
					if (other != u && other.phones.containsKey(pnum)) {
						return HttpSide.reply("405", null);
					}
				}
				String code = store.randomDigits(4);
				u.smsCodes.put(pnum, code);
				store.sentSms.add(new String[] { pnum, "Your LaBi activation code is " + code });
			}
			return HttpSide.reply("200", null);
		});
		// ActivePhoneActivity: status 0 right code, 1 wrong code, 2 no code was sent.
		http.handle("labiadmin.MsgCode.set", (u, req) -> {
			Element item = Xml.child(req, "item");
			String pnum = Xml.text(item, "pnum");
			String code = Xml.text(item, "code");
			String status;
			synchronized (store) {
				String sent = u.smsCodes.get(pnum);
				if (sent == null) {
					status = "2";
				} else if (!sent.equals(code)) {
					status = "1";
				} else {
					status = "0";
					u.smsCodes.remove(pnum);
					u.verified.add(pnum);
				}
			}
			return HttpSide.reply("200", "<item>" + Xml.el("status", status) + "</item>");
		});
		// Binds a number whose code was confirmed (403 otherwise).
		http.handle("sync.activate.set", (u, req) -> {
			String mobile = Xml.text(Xml.child(req, "item"), "mobile");
			synchronized (store) {
				if (mobile == null || !u.verified.contains(mobile)) {
					return HttpSide.reply("403", null);
				}
				u.phones.put(mobile, "1");
			}
			return HttpSide.reply("200", null);
		});
		http.handle("sync.ActivateStatus.get", (u, req) -> HttpSide.reply("200", C2sIqs.phones(store, u)));
		http.handle("sync.syncActivate.remove", (u, req) -> {
			String pnum = Xml.text(Xml.child(req, "item"), "pnum");
			synchronized (store) {
				if (pnum == null || u.phones.remove(pnum) == null) {
					return HttpSide.reply("404", null);
				}
				u.verified.remove(pnum);
			}
			return HttpSide.reply("200", C2sIqs.phones(store, u));
		});

		// SyncStatusItem: the device's fields and sync switches, as later syncInfo replies give them.
		http.handle("sync.status.set", (u, req) -> {
			synchronized (store) {
				for (Element field : Xml.children(Xml.child(req, "item"), null)) {
					if (!"destJid".equals(field.getLocalName())) {
						C2sIqs.put(u.device, field.getLocalName(), field.getTextContent().trim());
					}
				}
			}
			return HttpSide.reply("200", " timestamp=\"" + System.currentTimeMillis() + "\"", null);
		});

		// LabiApi.mergeFile: joins uploaded pieces in idx order (3002: a piece is missing).
		http.handle("sync.PhotoMerge.set", (u, req) -> {
			Element item = Xml.child(req, "item");
			Map<Integer, String> pieces = new TreeMap<Integer, String>();
			for (Element segment : Xml.children(item, "segment")) {
				pieces.put(Integer.valueOf(segment.getAttribute("idx")), segment.getTextContent().trim());
			}
			ByteArrayOutputStream joined = new ByteArrayOutputStream();
			synchronized (store) {
				for (String path : pieces.values()) {
					byte[] piece = store.files.get(path);
					if (piece == null) {
						return HttpSide.reply("3002", null);
					}
					joined.write(piece);
				}
			}
			if (pieces.isEmpty()) {
				return HttpSide.reply("3002", null);
			}
			String ext = Xml.text(item, "ext");
			String path = http.store("photo" + (ext == null ? "" : "." + ext.replaceAll("[^A-Za-z0-9]", "")),
					joined.toByteArray());
			return HttpSide.reply("200", "<item>" + Xml.el("url", path) + "</item>");
		});
	}
}
