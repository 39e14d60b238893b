package stubserver;

/*
 * Part of the stand-in server (for running here): the driver's profile, truck, truck status and
 * position, document photos, drop-down lists and texts, and the driver's car sources.
 */

import static stubserver.FreightServer.err;
import static stubserver.FreightServer.ok;
import static stubserver.FreightServer.page;
import static stubserver.FreightServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

final class Car {

	static void add(FreightServer s) {
		s.onAuth("driver/driver_aInfo.action", r -> ok(r.acc.get("driver")));
		s.onAuth("driver/driver_aModify.action", r -> {
			JsonObject d = r.acc.getAsJsonObject("driver");
			copy(r.p, "driverUser.", d, "driverId", "tel");
			return ok();
		});
		s.onAuth("truck/truck_aInfo.action", r -> ok(r.acc.get("truck")));
		s.onAuth("truck/truck_aModify.action", r -> {
			if (r.get("truck.truckNo") != null && r.s("truck.truckNo").isEmpty()) {
				return err("请输入车牌");
			}
			copy(r.p, "truck.", r.acc.getAsJsonObject("truck"), "truckId", "truckStatic", "gpsPosition");
			return ok();
		});
		s.onAuth("truck/truck_aStateInfo.action", r -> {
			JsonObject t = r.acc.getAsJsonObject("truck"), o = new JsonObject();
			o.addProperty("truckStatic", str(t, "truckStatic"));
			o.addProperty("targetLocation", str(t, "targetLocation"));
			return ok(o);
		});
		s.onAuth("truck/truck_aModifyState.action", r -> {
			JsonObject t = r.acc.getAsJsonObject("truck");
			if (str(t, "truckStatic").equals("D")) {
				return err("车辆运货中，不能修改状态");
			}
			if (!r.s("state").matches("[RFB]")) {
				return err("车辆状态不正确");
			}
			t.addProperty("truckStatic", r.s("state"));
			t.addProperty("targetLocation", r.s("targetLocation"));
			return ok();
		});
		s.onAuth("truck/truck_aPositioning.action", r -> {
			JsonObject t = r.acc.getAsJsonObject("truck");
			if (!t.has("gpsPosition") || !t.get("gpsPosition").isJsonObject()) {
				return err("暂无车辆位置");
			}
			JsonObject o = new JsonObject();
			o.addProperty("truckNo", str(t, "truckNo"));
			o.add("gpsPosition", t.get("gpsPosition"));
			return ok(o);
		});
		s.onAuth("truck/truck_aUpdatePosition.action", r -> {
			try {
				Double.parseDouble(r.s("gps.lat"));
				Double.parseDouble(r.s("gps.lng"));
			} catch (NumberFormatException e) {
				return err("位置不正确");
			}
			JsonObject t = r.acc.getAsJsonObject("truck");
			JsonElement g = t.get("gpsPosition");
			JsonObject p = g != null && g.isJsonObject() ? g.getAsJsonObject() : new JsonObject();
			p.addProperty("lat", r.s("gps.lat"));
			p.addProperty("lng", r.s("gps.lng"));
			p.addProperty("gpsTime", FreightServer.now());
			p.addProperty("serverTime", FreightServer.now());
			t.add("gpsPosition", p);
			return ok();
		});
		s.onAuth("driver/accessory_uploadBase64.action", r -> {
			byte[] b;
			try {
				b = Base64.getMimeDecoder().decode(r.s("base64Upload"));
			} catch (IllegalArgumentException e) {
				b = new byte[0];
			}
			return keep(s, r, b);
		});
		s.onAuth("driver/accessory_upload.action", r -> keep(s, r, part(r.body, r.type)));
		// A GET whose reply is the raw bytes: no session or no file is a 404 (the client reads 200 only).
		s.on("driver/accessory_download.action", r -> {
			String tel = s.sessions.get(r.s("accessToken"));
			return tel == null ? null : s.files.get(tel + "/" + r.s("fileName"));
		});
		s.on("config/config_dropDownList.action", r -> {
			JsonElement l = s.db.getAsJsonObject("dropDown").get(r.s("type"));
			return l == null ? err("没有该列表") : ok(l);
		});
		s.on("config/config_protocol.action", r -> {
			JsonElement t = s.db.getAsJsonObject("protocols").get(r.s("type"));
			return t == null ? err("暂无内容") : ok(t);
		});
		s.onAuth("carSources/carSources_aList.action", r -> ok(page(FreightServer.list(r.acc.getAsJsonArray("carSources")), r.s("page"))));
		s.onAuth("carSources/carSources_aDetail.action", r -> {
			JsonObject c = FreightServer.byKey(r.acc.getAsJsonArray("carSources"), "id", r.s("id"));
			return c == null ? err("车源不存在") : ok(c);
		});
		s.onAuth("carSources/carSources_aSave.action", r -> {
			JsonArray all = r.acc.getAsJsonArray("carSources");
			JsonObject c;
			if (r.s("carSources.id").isEmpty()) {
				c = new JsonObject();
				for (String k : new String[] { "carBrand", "carLength", "carType", "carWidth", "dname", "endAddress", "expirydate",
						"indiactionType", "loadWeight", "locationCity", "startAddress", "linkMan", "linkTel", "sourceType", "buckup" }) {
					c.addProperty(k, "");
				}
				c.addProperty("id", s.newId());
				all.add(c);
			} else if ((c = FreightServer.byKey(all, "id", r.s("carSources.id"))) == null) {
				return err("车源不存在");
			}
			copy(r.p, "carSources.", c, "id");
			// customerName is the publishing driver's name, joined from the account.
			c.addProperty("customerName", str(r.acc.getAsJsonObject("driver"), "driverName"));
			c.addProperty("locationTime", FreightServer.now());
			return ok();
		});
		s.onAuth("carSources/carSources_aDelete.action", r -> {
			JsonArray all = r.acc.getAsJsonArray("carSources");
			JsonObject c = FreightServer.byKey(all, "id", r.s("carSources.id"));
			if (c == null) {
				return err("车源不存在");
			}
			all.remove(c);
			return ok();
		});
	}

	/** Parameters "prefix.key" with a value into the record, except the named keys. */
	private static void copy(Map<String, String> p, String prefix, JsonObject to, String... except) {
		for (Map.Entry<String, String> e : p.entrySet()) {
			String k = e.getKey().startsWith(prefix) ? e.getKey().substring(prefix.length()) : null;
			if (k != null && e.getValue() != null && !Arrays.asList(except).contains(k)) {
				to.addProperty(k, e.getValue().trim());
			}
		}
	}

	/** Keeps an uploaded photo per driver and fileName; a first upload of an unchecked account puts it under review. */
	private static JsonObject keep(FreightServer s, FreightServer.Req r, byte[] b) {
		if (b == null || b.length == 0) {
			return err("图片为空");
		}
		if (r.s("fileName").isEmpty()) {
			return err("缺少文件名");
		}
		s.files.put(str(r.acc, "tel") + "/" + r.s("fileName"), b);
		if (str(r.acc, "bak3").equals("N")) {
			r.acc.addProperty("bak3", "P");
		}
		return ok();
	}

	/** The first file part of a multipart body, or null. */
	private static byte[] part(byte[] body, String type) {
		if (type == null || !type.contains("boundary=")) {
			return null;
		}
		String b = "--" + type.substring(type.indexOf("boundary=") + 9).trim();
		String t = new String(body, StandardCharsets.ISO_8859_1);
		int start = t.indexOf("\r\n\r\n", Math.max(0, t.indexOf(b))) + 4;
		int end = t.indexOf("\r\n" + b, start);
		return start < 4 || end < 0 ? null : Arrays.copyOfRange(body, start, end);
	}
}
