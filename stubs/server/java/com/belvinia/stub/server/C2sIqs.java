// Stand-in for the app's cloud server (not the real one): the iqs of the c2s stream.
package com.belvinia.stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Logon, registration, heartbeat and the sync info/stamp/activation queries, answered in the
 * elements their client providers read (HeartbeatIntervalIQProvider, SyncInfoIqProvider,
 * SyncStampIqProvider, SyncActivateIQProvider, SyncActivateStatusIQProvider).
 */
final class C2sIqs {
	static final String[] STATUSES = { "cntStatus", "smsStatus", "crcStatus", "calStatus", "photoStatus" };

	private C2sIqs() {
	}

	static void register(C2s c2s, Store store) {
		// AuthIQ: password = chainedXorHash(password, randKey, LOGON_KEY). A wrong one is a 401.
		c2s.handle("jabber:iq:auth", (s, iq, q) -> {
			Store.User u = store.check(Xml.text(q, "username"), Xml.text(q, "password"), Xml.text(q, "randKey"),
					Store.LOGON_KEY);
			if (u == null) {
				return C2s.error(iq, "401", "auth", "not-authorized", "wrong username or password");
			}
			String resource = Xml.text(q, "resource");
			s.user = u;
			s.resource = resource == null || resource.isEmpty() ? "labi" : resource;
			return C2s.result(iq, null);
		});
		// RegisterIQ: password hashed with REGISTER_SALT. A taken name is a 409.
		c2s.handle("jabber:iq:register", (s, iq, q) -> {
			String name = Xml.text(q, "username");
			String password = Store.unhash(Xml.text(q, "password"), Xml.text(q, "randKey"), Store.REGISTER_SALT);
			if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
				return C2s.error(iq, "406", "modify", "not-acceptable", "username and password are needed");
			}
			Store.User u;
			synchronized (store) {
				u = store.addUser(name, password, Xml.text(q, "regEmail"));
				if (u != null) {
					for (String field : new String[] { "platform", "version", "buildno", "channelno", "platformCode" }) {
						put(u.device, field, Xml.text(q, field));
					}
				}
			}
			if (u == null) {
				return C2s.error(iq, "409", "cancel", "conflict", "username taken");
			}
			return C2s.result(iq, null);
		});
		c2s.handle("jabber:iq:heartbeat", (s, iq, q) -> C2s.result(iq,
				"<query xmlns=\"jabber:iq:heartbeat\">" + Xml.el("interval", c2s.heartbeatInterval) + "</query>"));
		// One item per app asked for: the device's reported fields, bound numbers, counts, stamps.
		c2s.handle("jabber:iq:syncInfo", (s, iq, q) -> {
			StringBuilder items = new StringBuilder();
			synchronized (store) {
				Store.User u = s.user;
				for (Element item : Xml.children(q, "item")) {
					put(u.device, "imei", Xml.text(item, "imei"));
					put(u.device, "imsi", Xml.text(item, "imsi"));
				}
				for (Element item : Xml.children(q, "item")) {
					String app = Xml.text(item, "app");
					items.append("<item>").append(Xml.el("app", app));
					for (Map.Entry<String, Integer> count : u.counts.entrySet()) {
						items.append(Xml.el(count.getKey(), count.getValue()));
					}
					for (String pnum : u.phones.keySet()) {
						items.append(Xml.el("pnum", pnum));
					}
					for (Map.Entry<String, String> field : u.device.entrySet()) {
						items.append(Xml.el(field.getKey(), field.getValue()));
					}
					for (Map<String, String> stamp : u.stamps.values()) {
						if (app != null && app.equals(stamp.get("app"))) {
							items.append("<stamp>").append(fields(stamp)).append("</stamp>");
						}
					}
					items.append("</item>");
				}
			}
			return C2s.result(iq, "<query xmlns=\"jabber:iq:syncInfo\"><code>200</code>" + items + "</query>");
		});
		// set stores the stamps sent; both answer with all stored stamps and the sync statuses.
		c2s.handle("jabber:iq:syncStamp", (s, iq, q) -> {
			StringBuilder sb = new StringBuilder();
			int n;
			synchronized (store) {
				Store.User u = s.user;
				if ("set".equals(iq.getAttribute("type"))) {
					for (Element item : Xml.children(q, "item")) {
						Map<String, String> stamp = new LinkedHashMap<String, String>();
						for (String field : new String[] { "imei", "app", "lastsvr", "lastcli", "state" }) {
							stamp.put(field, Xml.text(item, field));
						}
						u.stamps.put(stamp.get("imei") + "|" + stamp.get("app"), stamp);
					}
				}
				n = u.stamps.size();
				for (Map<String, String> stamp : u.stamps.values()) {
					sb.append("<item>").append(fields(stamp)).append("</item>");
				}
				for (String status : STATUSES) {
					if (u.device.containsKey(status)) {
						sb.append(Xml.el(status, u.device.get(status)));
					}
				}
			}
			return C2s.result(iq, "<query xmlns=\"jabber:iq:syncStamp\" items=\"" + n + "\"><code>200</code>" + sb
					+ "</query>");
		});
		// The phone activates itself by texting pre + code to sp (CloudServer.smsReceived).
		c2s.handle("jabber:iq:syncActivate", (s, iq, q) -> {
			String pre = "LB";
			String code = store.randomDigits(6);
			synchronized (store) {
				s.user.pendingActivation = pre + code;
			}
			return C2s.result(iq, "<query xmlns=\"jabber:iq:syncActivate\"><code>200</code><item>" + Xml.el("pre", pre)
					+ Xml.el("code", code) + Xml.el("sp", CloudServer.SMS_NUMBER) + Xml.el("timeout", 60000)
					+ "</item></query>");
		});
		c2s.handle("jabber:iq:syncActivateStatus", (s, iq, q) -> C2s.result(iq,
				"<query xmlns=\"jabber:iq:syncActivateStatus\"><code>200</code>" + phones(store, s.user) + "</query>"));
	}

	/** The user's bound numbers as item{pnum,status}. */
	static String phones(Store store, Store.User u) {
		StringBuilder sb = new StringBuilder();
		synchronized (store) {
			for (Map.Entry<String, String> phone : u.phones.entrySet()) {
				sb.append("<item>").append(Xml.el("pnum", phone.getKey())).append(Xml.el("status", phone.getValue()))
						.append("</item>");
			}
		}
		return sb.toString();
	}

	static String fields(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : map.entrySet()) {
			sb.append(Xml.el(e.getKey(), e.getValue() == null ? "" : e.getValue()));
		}
		return sb.toString();
	}

	static void put(Map<String, String> map, String key, String value) {
		if (value != null && !value.isEmpty()) {
			map.put(key, value);
		}
	}
}
