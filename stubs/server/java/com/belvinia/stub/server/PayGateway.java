// Stand-in for the payment gateway that sync/pay calls (not a real one): it answers unpaid.
package com.belvinia.stub.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * GET /service/rest.htm on the gateway host (stubs/hosts). A trade-create call (req_data holding
 * out_trade_no "orderId__user" and total_fee) for an order the server holds (Store.orders), at
 * its amount, gets a request token, URL-encoded in the body as the sync/pay client reads it;
 * anything else gets res_error and no token. The pay page (the call carrying request_token) shows the order
 * and that it is unpaid. Nothing here takes money, checks a signature or marks an order paid:
 * only a test may set Order.paid, and no rank follows from it.
 */
final class PayGateway {
	private final Store store;

	PayGateway(Store store) {
		this.store = store;
	}

	void serve(HttpExchange ex) throws IOException {
		Map<String, String> q = FormData.form(String.valueOf(ex.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8));
		String text;
		synchronized (store) {
			if (q.containsKey("request_token")) {
				MembershipActions.Order order = null;
				for (MembershipActions.Order o : store.orders.values()) {
					if (q.get("request_token").equals(o.token)) {
						order = o;
					}
				}
				text = order == null ? "<html><body>No such order</body></html>"
						: "<html><body>Order " + Xml.esc(order.id) + ": " + Xml.esc(order.money) + " - "
								+ (order.paid ? "paid" : "unpaid") + "</body></html>";
			} else {
				String req = String.valueOf(q.get("req_data"));
				String tradeNo = field(req, "out_trade_no");
				MembershipActions.Order order = store.orders.get(tradeNo.replaceFirst("__.*", ""));
				if (order == null || !order.money.equals(field(req, "total_fee"))) {
					text = "res_error=" + URLEncoder.encode("<err><msg>unknown order</msg></err>", "UTF-8");
				} else {
					order.token = store.randomHex(16);
					text = "res_data=" + URLEncoder.encode("<direct_trade_create_res><request_token>" + order.token
							+ "</request_token></direct_trade_create_res>", "UTF-8");
				}
			}
		}
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String field(String xml, String name) {
		int start = xml.indexOf("<" + name + ">");
		int end = xml.indexOf("</" + name + ">");
		return start < 0 || end < start ? "" : xml.substring(start + name.length() + 2, end);
	}
}
