// Stand-in for the app's cloud server (not the real one): membership rank and plans.
package com.belvinia.stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * iq.memshipinfo.get answers from the user's stored rank (Store.User.rank, "0" unpaid unless a
 * test sets it) and the counts of what the user has stored (consumed_*) as MembershipInfoProvider
 * reads it; iq.memshipstandard.get lists the stored plans (Store.plans) per rank as
 * MembershipRankProvider reads them; iq.ordermanage.set keeps an order (Store.orders). Nothing
 * here takes a payment.
 */
public final class MembershipActions {
	private MembershipActions() {
	}

	/**
	 * A payment order (iq.ordermanage.set). The pay gateway stand-in (PayGateway) gives it a
	 * token; nothing on the server marks it paid or changes the rank for it.
	 */
	public static final class Order {
		public final String id;
		public final String user;
		public final String jid, rank, product, payType, money;
		/** The gateway's request token once the phone asked it for one. */
		public String token;
		public boolean paid;

		Order(String id, String user, String jid, String rank, String product, String payType, String money) {
			this.id = id;
			this.user = user;
			this.jid = jid;
			this.rank = rank;
			this.product = product;
			this.payType = payType;
			this.money = money;
		}
	}

	/** The names the plans' fields are shown under (name2; name too, but for a price, whose name is its product). */
	static final Map<String, String> FIELD_NAMES = Map.of("bind_number", "可绑定设备数", "max", "联系人数量上限", "maxTeam",
			"可创建群组数", "maxMember", "群组成员上限", "month", "会员套餐");

	/** The plans a new server starts with: the free rank "0" and the paid rank "1". */
	static Map<String, Map<String, Map<String, String>>> defaultPlans() {
		Map<String, Map<String, Map<String, String>>> plans = new LinkedHashMap<String, Map<String, Map<String, String>>>();
		plans.put("0", plan("1", "2000", "3", "50", "0"));
		plans.put("1", plan("5", "20000", "10", "200", "10"));
		return plans;
	}

	private static Map<String, Map<String, String>> plan(String devices, String contacts, String teams, String members,
			String price) {
		Map<String, Map<String, String>> p = new LinkedHashMap<String, Map<String, String>>();
		p.put("device", section("bind_number", devices));
		p.put("cnt", section("max", contacts));
		p.put("team", section("maxTeam", teams));
		p.get("team").put("maxMember", members);
		p.put("price", section("month", price));
		p.put("photo", section("size", "1")); // the unit the settings row counts consumed_photo in; no name, so not listed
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
						+ Xml.el("activate_status", u.phones.isEmpty() ? 0 : 1)
						+ Xml.el("consumed_cnt", u.contacts.contacts.values().stream().filter(c -> !c.deleted).count())
						+ Xml.el("consumed_message", u.sms.values().stream().filter(m -> !m.deleted).count())
						+ Xml.el("consumed_crc", u.calls.values().stream().filter(c -> !c.deleted).count())
						+ Xml.el("consumed_cal", u.calendar.values().stream().filter(e -> !e.deleted).count())
						+ Xml.el("consumed_photo", u.photos.byGuid.values().stream().filter(p -> "1".equals(p.action)).count())
						+ "</item>");
			}
		});
		// An order for a plan's price entry (product names it, "month" or "3" as the plan lists it):
		// order_id and money as PayOrderIdProvider reads them. 404: no such plan or price.
		http.handle("iq.ordermanage.set", (u, req) -> {
			org.w3c.dom.Element item = Xml.child(req, "item");
			String jid = Xml.text(item, "jid");
			if (jid == null || !jid.replaceFirst("@[^@]*$", "").replace('%', '@').equalsIgnoreCase(u.name)) {
				return HttpSide.reply("403", null);
			}
			String rank = Xml.text(item, "rank");
			String product = Xml.text(item, "product");
			synchronized (store) {
				Map<String, Map<String, String>> plan = store.plans.get(rank);
				String money = plan == null || plan.get("price") == null ? null : plan.get("price").get(product);
				if (money == null) {
					return HttpSide.reply("404", null);
				}
				Order order = new Order(store.randomDigits(12), u.name, jid, rank, product, Xml.text(item, "pay_type"), money);
				store.orders.put(order.id, order);
				return HttpSide.reply("200", "<item>" + Xml.el("order_id", order.id) + Xml.el("money", money)
						+ Xml.el("jid", jid) + "</item>");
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
							sb.append("<").append(tag.getKey());
							if (FIELD_NAMES.containsKey(tag.getKey()) || section.getKey().equals("price")) {
								sb.append(" name=\"").append(section.getKey().equals("price") ? tag.getKey() : FIELD_NAMES.get(tag.getKey()))
										.append("\" name2=\"").append(FIELD_NAMES.get(tag.getKey())).append("\"");
							}
							sb.append(">")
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
