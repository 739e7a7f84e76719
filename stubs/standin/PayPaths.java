// Stand-in server: the pay paths. Stands in for the maker's pay server: "/pay/order/regOrder"
// registers an order and answers its pay methods; "/pay/web/pay" is a method's web pay page, whose
// links pay (status 510) or decline (560) the order and move on to "/pay/result/complete";
// "/pay/order/confirmOrder" marks a Google Play order paid; "/pay/order/getOrderList" pages a
// player's orders. A method's image link ("/pay/image/<id>.png") is served no image (404), so
// each pay method's cell shows the method's name.
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayPaths {
	public static final String UNPAID = "500";
	public static final String PAID = "510";
	public static final String FAILED = "560";
	/** the pay methods offered: id, title */
	private static final String[][] METHODS = { { "100003", "Google Play" }, { "100010", "Credit Card" },
			{ "100011", "PayPal" } };

	/** orderId -> the order: the regOrder fields, orderId, pay_status, payMethod, created_time */
	private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
	private final AtomicInteger sequence = new AtomicInteger(100000);
	private final String base;

	PayPaths(StandInServer server) {
		base = server.base;
		server.on("/pay/order/regOrder", new StandInServer.Path() {
			public StandInServer.Answer handle(StandInServer.Request r) throws Exception {
				JSONObject p = r.p;
				if (p.optString("uid").isEmpty() || p.optString("goodsName").isEmpty()) {
					return StandInServer.refuse("1", "uid and goodsName are required");
				}
				if (p.optDouble("goodsAmount", 0) <= 0) {
					return StandInServer.refuse("2", "the amount must be above 0");
				}
				String orderId = register(p);
				JSONObject methods = new JSONObject();
				for (int i = 0; i < METHODS.length; i++) {
					JSONObject m = new JSONObject();
					m.put("title", METHODS[i][1]);
					m.put("url", "web/pay?orderId=" + orderId + "&method=" + METHODS[i][0]);
					m.put("image", base + "/pay/image/" + METHODS[i][0] + ".png");
					m.put("sortOrder", String.valueOf(i + 1));
					methods.put(METHODS[i][0], m.toString());
				}
				JSONObject json = StandInServer.ok("order registered");
				json.put("orderId", orderId);
				json.put("cpOrderId", p.optString("cpOrderId"));
				json.put("payMethod", URLEncoder.encode(methods.toString(), "UTF-8"));
				return StandInServer.Answer.json(json);
			}
		});
		server.on("/pay/web/pay", new StandInServer.Path() {
			public StandInServer.Answer handle(StandInServer.Request r) throws Exception {
				String orderId = r.query.get("orderId");
				String method = r.query.get("method");
				String status = r.query.get("status");
				JSONObject order = order(orderId);
				if (order == null || !UNPAID.equals(order.getString("pay_status"))) {
					return redirect("../result/complete?errorMessage=Invalid+Request");
				}
				if (status == null) {
					String link = "pay?orderId=" + orderId + "&method=" + method + "&status=";
					return StandInServer.Answer.text(200, "text/html", "<html><body><p>" + order.getString("goodsName")
							+ " $" + order.getString("goodsAmount") + "</p><a id=\"pay\" href=\"" + link + PAID
							+ "\">Pay</a> <a id=\"decline\" href=\"" + link + FAILED + "\">Decline</a></body></html>");
				}
				if (!PAID.equals(status) && !FAILED.equals(status)) {
					return redirect("../result/complete?errorMessage=Invalid+Request");
				}
				synchronized (orders) {
					order.put("pay_status", status);
					order.put("payMethod", method);
				}
				return redirect("../result/complete?status=" + status + "&orderId=" + orderId);
			}
		});
		server.on("/pay/result/complete", new StandInServer.Path() {
			public StandInServer.Answer handle(StandInServer.Request r) throws Exception {
				String status = r.query.get("status");
				String text = PAID.equals(status) ? "Payment successful" : FAILED.equals(status) ? "Payment failed" : "Invalid request";
				return StandInServer.Answer.text(200, "text/html", "<html><body><p>" + text + "</p></body></html>");
			}
		});
		server.on("/pay/order/confirmOrder", new StandInServer.Path() {
			public StandInServer.Answer handle(StandInServer.Request r) throws Exception {
				JSONObject order = order(r.p.optString("orderId"));
				if (order == null || !order.getString("uid").equals(r.p.optString("uid"))) {
					return StandInServer.refuse("1", "unknown order");
				}
				synchronized (orders) {
					order.put("pay_status", PAID);
					order.put("payMethod", r.p.optString("payMethod"));
					order.put("transactionNumber", r.p.optString("transactionNumber"));
				}
				JSONObject json = StandInServer.ok("order paid");
				json.put("orderId", order.getString("orderId"));
				json.put("status", PAID);
				return StandInServer.Answer.json(json);
			}
		});
		server.on("/pay/order/getOrderList", new StandInServer.Path() {
			public StandInServer.Answer handle(StandInServer.Request r) throws Exception {
				JSONObject p = r.p;
				int type = p.optInt("type");
				List<JSONObject> found = new ArrayList<JSONObject>();
				synchronized (orders) {
					for (JSONObject o : orders.values()) {
						String status = o.getString("pay_status");
						if (o.getString("uid").equals(p.optString("uid")) && o.optString("gameId").equals(p.optString("gameId"))
								&& (type == 0 || type == 1 && PAID.equals(status) || type == 2 && FAILED.equals(status))) {
							found.add(0, o);
						}
					}
				}
				JSONArray page = new JSONArray();
				int start = p.optInt("start");
				for (int i = start; i < found.size() && i < start + p.optInt("num", 5); i++) {
					JSONObject o = found.get(i);
					JSONObject row = new JSONObject();
					row.put("goods_amount", o.getString("goodsAmount"));
					row.put("created_time", String.valueOf(o.getLong("created_time")));
					row.put("goods_name", o.getString("goodsName"));
					row.put("order_id", o.getString("orderId"));
					row.put("pay_status", o.getString("pay_status"));
					page.put(row);
				}
				JSONObject statusTexts = new JSONObject();
				statusTexts.put(UNPAID, "Unpaid");
				statusTexts.put(PAID, "Successful");
				statusTexts.put(FAILED, "Failed");
				JSONObject json = StandInServer.ok("orders");
				json.put("data", page.length() == 0 ? "false" : URLEncoder.encode(page.toString(), "UTF-8"));
				json.put("payStatus", URLEncoder.encode(statusTexts.toString(), "UTF-8"));
				return StandInServer.Answer.json(json);
			}
		});
	}

	/** Keeps the order p (the regOrder fields), unpaid, and returns its new orderId. */
	private String register(JSONObject p) throws Exception {
		JSONObject order = new JSONObject(p.toString());
		String orderId = "FD" + sequence.incrementAndGet();
		order.put("orderId", orderId);
		// the amount in cents, as the float the SDK sends reads (4.99f arrives as 4.989999771118164)
		order.put("goodsAmount", new BigDecimal(p.getString("goodsAmount")).setScale(2, RoundingMode.HALF_UP).toPlainString());
		order.put("pay_status", UNPAID);
		order.put("created_time", System.currentTimeMillis() / 1000);
		synchronized (orders) {
			orders.put(orderId, order);
		}
		return orderId;
	}

	/** the order's pay_status, or null for an unknown order */
	public String status(String orderId) throws Exception {
		synchronized (orders) {
			JSONObject order = order(orderId);
			return order == null ? null : order.getString("pay_status");
		}
	}

	private JSONObject order(String orderId) {
		synchronized (orders) {
			return orderId == null ? null : orders.get(orderId);
		}
	}

	/** a page that moves on to location at once (and links it) */
	private static StandInServer.Answer redirect(String location) {
		return StandInServer.Answer.text(200, "text/html", "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + location
				+ "\"></head><body><a id=\"next\" href=\"" + location + "\">Continue</a></body></html>");
	}
}
