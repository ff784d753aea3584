// Stand-in for the app's cloud server (not the real one): membership rank and plans.
package com.belvinia.stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * iq.memshipinfo.get answers from the user's stored rank (Store.User.rank, "0" unpaid unless a
 * test sets it) as MembershipInfoProvider reads it; iq.memshipstandard.get lists the stored plans
 * (Store.plans) per rank as MembershipRankProvider reads them. Nothing here takes a payment.
 */
final class MembershipActions {
	private MembershipActions() {
	}

	/** The plans a new server starts with: the free rank "0" and the paid rank "1". */
	static Map<String, Map<String, Map<String, String>>> defaultPlans() {
		Map<String, Map<String, Map<String, String>>> plans = new LinkedHashMap<String, Map<String, Map<String, String>>>();
		plans.put("0", plan("1", "2000", "50", "0"));
		plans.put("1", plan("5", "20000", "200", "10"));
		return plans;
	}

	private static Map<String, Map<String, String>> plan(String devices, String contacts, String members, String price) {
		Map<String, Map<String, String>> p = new LinkedHashMap<String, Map<String, String>>();
		p.put("device", section("bind_number", devices));
		p.put("cnt", section("max", contacts));
		p.put("team", section("maxMember", members));
		p.put("price", section("month", price));
		return p;
	}

	private static Map<String, String> section(String tag, String value) {
		Map<String, String> s = new LinkedHashMap<String, String>();
		s.put(tag, value);
		return s;
	}

	static void register(HttpSide http, Store store) {
		http.handle("iq.memshipinfo.get", (u, req) -> {
			String jid = Xml.text(Xml.child(req, "item"), "jid");
			if (jid == null || !jid.replaceFirst("@.*", "").equalsIgnoreCase(u.name)) {
				return HttpSide.reply("403", null);
			}
			synchronized (store) {
				return HttpSide.reply("200", "<item>" + Xml.el("rank", u.rank) + Xml.el("remaining_days", u.remainingDays)
						+ Xml.el("round_remaining_days", u.remainingDays) + Xml.el("consumed_device", 1)
						+ Xml.el("activate_status", u.phones.isEmpty() ? 0 : 1) + "</item>");
			}
		});
		http.handle("iq.memshipstandard.get", (u, req) -> {
			StringBuilder sb = new StringBuilder();
			synchronized (store) {
				for (Map.Entry<String, Map<String, Map<String, String>>> rank : store.plans.entrySet()) {
					sb.append("<item>").append(Xml.el("rank", rank.getKey()));
					for (Map.Entry<String, Map<String, String>> section : rank.getValue().entrySet()) {
						sb.append("<").append(section.getKey()).append(">");
						for (Map.Entry<String, String> tag : section.getValue().entrySet()) {
							sb.append("<").append(tag.getKey()).append(" name=\"").append(tag.getKey()).append("\">")
									.append(Xml.esc(tag.getValue())).append("</").append(tag.getKey()).append(">");
						}
						sb.append("</").append(section.getKey()).append(">");
					}
					sb.append("</item>");
				}
			}
			return HttpSide.reply("200", sb.toString());
		});
	}
}
