package stubserver;

/*
 * Part of the stand-in server (for running here): inquiries and price replies, the driver's orders
 * and their steps, system notices, the app version.
 * Order steps: T -> A (accept) or C (refuse); A -> B with the shipping code (the truck goes under way,
 * "D"); B -> W with the unloading code (the truck is free again, "F"); W -> Y (payment received).
 */

import static stubserver.FreightServer.err;
import static stubserver.FreightServer.ok;
import static stubserver.FreightServer.page;
import static stubserver.FreightServer.str;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Home {

	static void add(FreightServer s) {
		s.onAuth("inquiry/inquiry_aList.action", r -> ok(page(FreightServer.list(s.db.getAsJsonArray("inquiries")), r.s("page"))));
		s.onAuth("inquiry/inquiry_aDetail.action", r -> {
			JsonObject i = s.inquiry(r.s("inquiryId"));
			return i == null ? err("询价单不存在") : ok(i);
		});
		s.onAuth("inquiry/inquiry_aReplyPrice.action", r -> {
			JsonObject i = s.inquiry(r.s("inquiry.inquiryId"));
			if (i == null) {
				return err("询价单不存在");
			}
			try {
				if (Double.parseDouble(r.s("inquiry.replyPrice")) <= 0) {
					return err("请输入正确的报价");
				}
			} catch (NumberFormatException e) {
				return err("请输入正确的报价");
			}
			i.addProperty("replyPrice", r.s("inquiry.replyPrice"));
			i.addProperty("driverDescription", r.s("inquiry.driverDescription"));
			i.addProperty("replyTime", FreightServer.now());
			return ok();
		});
		s.onAuth("order/order_aList.action", r -> {
			List<JsonObject> mine = new ArrayList<>();
			for (JsonObject o : FreightServer.list(s.db.getAsJsonArray("orders"))) {
				if (str(o, "driverTel").equals(str(r.acc, "tel"))) {
					mine.add(shown(o));
				}
			}
			return ok(page(mine, r.s("page")));
		});
		s.onAuth("order/order_aDetail.action", r -> {
			JsonObject o = mine(s, r, "orderId");
			return o == null ? err("订单不存在") : ok(shown(o));
		});
		s.onAuth("order/order_aOperation.action", r -> {
			JsonObject o = mine(s, r, "order.orderId");
			if (o == null) {
				return err("订单不存在");
			}
			String from = str(o, "orderStatic"), to = r.s("order.orderStatic");
			if (!((to.equals("A") || to.equals("C")) && from.equals("T") || to.equals("Y") && from.equals("W"))) {
				return err("订单当前状态不能进行此操作");
			}
			o.addProperty("orderStatic", to);
			return ok();
		});
		s.onAuth("order/order_aScanning.action", r -> {
			JsonObject o = mine(s, r, "order.orderId");
			if (o == null) {
				return err("订单不存在");
			}
			String st = str(o, "orderStatic"), code = r.s("order.checkNum");
			JsonObject truck = r.acc.getAsJsonObject("truck");
			if (st.equals("A")) {
				if (!code.equals(str(o, "shipCode"))) {
					return err("发货码不正确");
				}
				o.addProperty("orderStatic", "B");
				truck.addProperty("truckStatic", "D");
			} else if (st.equals("B")) {
				if (!code.equals(str(o, "unloadCode"))) {
					return err("卸货码不正确");
				}
				o.addProperty("orderStatic", "W");
				o.addProperty("checkTime", FreightServer.now());
				if (str(truck, "truckStatic").equals("D")) {
					truck.addProperty("truckStatic", "F");
				}
			} else {
				return err("订单当前状态不能验证");
			}
			return ok();
		});
		s.onAuth("notice/notice_aList.action", r -> ok(page(FreightServer.list(s.db.getAsJsonArray("notices")), r.s("page"))));
		s.onAuth("notice/notice_aDetail.action", r -> {
			JsonObject n = FreightServer.byKey(s.db.getAsJsonArray("notices"), "noticeId", r.s("noticeId"));
			return n == null ? err("消息不存在") : ok(n);
		});
		s.on("version/version_aLast.action", r -> {
			JsonObject v = new JsonObject();
			v.addProperty("version", s.version());
			return ok(v);
		});
	}

	/** The logged-in driver's order named by the parameter, or null. */
	private static JsonObject mine(FreightServer s, FreightServer.Req r, String param) {
		JsonObject o = s.order(r.s(param));
		return o != null && str(o, "driverTel").equals(str(r.acc, "tel")) ? o : null;
	}

	/** An order as the client sees it: without the codes it must check. */
	private static JsonObject shown(JsonObject o) {
		JsonObject c = o.deepCopy();
		c.remove("shipCode");
		c.remove("unloadCode");
		c.remove("driverTel");
		return c;
	}
}
