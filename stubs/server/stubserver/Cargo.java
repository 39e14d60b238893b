package stubserver;

/*
 * Part of the stand-in server (for running here): goods listings with the filter of the goods
 * screen, the four-level address lists, and the driver's one "seeking goods" listing.
 */

import static stubserver.FreightServer.err;
import static stubserver.FreightServer.ok;
import static stubserver.FreightServer.page;
import static stubserver.FreightServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Cargo {

	static void add(FreightServer s) {
		s.onAuth("goods/goods_aList.action", r -> {
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject g : FreightServer.list(s.db.getAsJsonArray("goods"))) {
				Long created = FreightServer.daysAgo(str(g, "createTime")), ends = FreightServer.daysAgo(str(g, "expirationDate"));
				String type = r.s("indicationSources.indicationType");
				if (has(str(g, "startAddress"), r.s("indicationSources.startAddress"))
						&& has(str(g, "endAddress"), r.s("indicationSources.endAddress"))
						&& within(created, r.s("indicationSources.createTime"), r.s("indicationSources.modifyTime"))
						&& within(ends == null ? null : -ends, r.s("indicationSources.expirationDate"), r.s("indicationSources.releaseTime"))
						&& (type.isEmpty() || type.equals("null") || type.equals(str(g, "indicationType")))) {
					found.add(g);
				}
			}
			return ok(page(found, r.s("page")));
		});
		s.onAuth("goods/goods_aDetail.action", r -> {
			JsonObject g = FreightServer.byKey(s.db.getAsJsonArray("goods"), "id", r.s("id"));
			return g == null ? err("货源不存在") : ok(g);
		});
		s.onAuth("hatAddress/getProvince", r -> ok(s.addresses.get("")));
		for (String level : new String[] { "getCity", "getArea", "getStreet" }) {
			s.onAuth("hatAddress/" + level, r -> {
				JsonArray l = s.addresses.get(r.s("parentId"));
				return ok(l == null ? new JsonArray() : l);
			});
		}
		s.onAuth("forGoods/forGoods_aInfo.action", r -> {
			JsonElement f = r.acc.get("forGoods");
			return f == null || !f.isJsonObject() ? err("暂无求货信息") : ok(f);
		});
		s.onAuth("forGoods/forGoods_aSave.action", r -> {
			try {
				Double.parseDouble(r.s("forGoods.startLat"));
				Double.parseDouble(r.s("forGoods.startLng"));
			} catch (NumberFormatException e) {
				return err("请在地图上选择出发地");
			}
			if (r.s("forGoods.startAddress").isEmpty() || r.s("forGoods.arrivalTime").isEmpty()) {
				return err("请填写完整的求货信息");
			}
			JsonObject f = new JsonObject();
			f.addProperty("id", s.newId());
			for (String k : new String[] { "startAddress", "startLat", "startLng", "returnAddress", "arrivalTime" }) {
				f.addProperty(k, r.s("forGoods." + k));
			}
			f.addProperty("releaseTime", FreightServer.now());
			r.acc.add("forGoods", f);
			return ok();
		});
		s.onAuth("forGoods/forGoods_aDelete.action", r -> {
			JsonElement f = r.acc.get("forGoods");
			if (f == null || !f.isJsonObject() || !str(f.getAsJsonObject(), "id").equals(r.s("forGoods.id"))) {
				return err("求货信息不存在");
			}
			r.acc.add("forGoods", JsonNull.INSTANCE);
			return ok();
		});
	}

	/** The address holds the filter's levels (the filter joins them with no separator). */
	private static boolean has(String address, String filter) {
		return address.replace(" ", "").contains(filter.replace(" ", ""));
	}

	/**
	 * Day bounds of the filter, lower included, upper excluded, either may be empty: for the start
	 * day the days since createTime, for the end day the days until expirationDate.
	 */
	private static boolean within(Long days, String lower, String upper) {
		if (lower.isEmpty() && upper.isEmpty()) {
			return true;
		}
		try {
			return days != null && (lower.isEmpty() || days >= Long.parseLong(lower)) && (upper.isEmpty() || days < Long.parseLong(upper));
		} catch (NumberFormatException e) {
			return true;
		}
	}
}
