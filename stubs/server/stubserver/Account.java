package stubserver;

/*
 * Part of the stand-in server (for running here): the account/ paths - SMS codes, registration,
 * login and sessions, passwords. Passwords are kept and compared as the MD5 hex the client sends.
 */

import static stubserver.FreightServer.err;
import static stubserver.FreightServer.ok;
import static stubserver.FreightServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

final class Account {

	static void add(FreightServer s) {
		s.on("account/telValidateCodeR.action", r -> {
			String tel = r.s("driver.tel");
			if (!tel.matches("\\d{11}")) {
				return err("请输入正确的手机号");
			}
			if (s.account(tel) != null) {
				return err("该手机号已注册");
			}
			s.sendSms(tel);
			return ok();
		});
		s.on("account/telValidateCodeF.action", r -> {
			String tel = r.s("tel");
			if (s.account(tel) == null) {
				return err("该手机号未注册");
			}
			s.sendSms(tel);
			return ok();
		});
		// Checking the code leaves it valid: the registration sends it again.
		s.on("account/checkCodeR.action", r -> s.smsOk(r.s("driver.tel"), r.s("vcode")) ? ok() : err("验证码不正确"));
		s.on("account/checkCardNo.action", r -> {
			String no = r.s("driver.cardNo");
			if (no.isEmpty()) {
				return err("请输入身份证号");
			}
			return cardOwner(s, no) != null ? err("该身份证已注册") : ok();
		});
		s.on("account/aRegetPassword.action", r -> {
			String tel = r.s("tel");
			JsonObject acc = s.account(tel);
			if (acc == null) {
				return err("该手机号未注册");
			}
			if (!s.smsOk(tel, r.s("vcode"))) {
				return err("验证码不正确");
			}
			if (r.s("password").isEmpty()) {
				return err("请输入新密码");
			}
			acc.addProperty("password", r.s("password").toLowerCase());
			s.sms.remove(tel);
			return ok();
		});
		s.on("account/aLogin.action", r -> {
			String name = r.s("name");
			JsonObject acc = name.isEmpty() ? null
					: s.findAccount(a -> name.equals(str(a, "tel")) || name.equals(str(a, "username")));
			if (acc == null || !str(acc, "password").equalsIgnoreCase(r.s("password"))) {
				return err("用户名或密码错误");
			}
			return login(s, acc);
		});
		s.onAuth("account/aLogout.action", r -> {
			s.sessions.remove(r.s("accessToken"));
			return ok();
		});
		s.onAuth("account/aHeart.action", r -> ok());
		s.onAuth("account/aChangePassword.action", r -> {
			if (!str(r.acc, "password").equalsIgnoreCase(r.s("oldPassword"))) {
				return err("原密码错误");
			}
			if (r.s("newPassword").isEmpty()) {
				return err("请输入新密码");
			}
			r.acc.addProperty("password", r.s("newPassword").toLowerCase());
			return ok();
		});
		s.on("account/aDriverRegirster.action", r -> {
			String tel = r.s("driver.tel"), user = r.s("account.username"), pwd = r.s("account.password");
			if (!tel.matches("\\d{11}")) {
				return err("请输入正确的手机号");
			}
			if (s.account(tel) != null) {
				return err("该手机号已注册");
			}
			if (!user.isEmpty() && s.findAccount(a -> user.equals(str(a, "username"))) != null) {
				return err("用户名已被使用");
			}
			if (pwd.isEmpty()) {
				return err("请输入密码");
			}
			if (!s.smsOk(tel, r.s("vcode"))) {
				return err("验证码不正确");
			}
			if (!r.s("driver.cardNo").isEmpty() && cardOwner(s, r.s("driver.cardNo")) != null) {
				return err("该身份证已注册");
			}
			JsonObject like = s.db.getAsJsonArray("accounts").get(0).getAsJsonObject();
			JsonObject driver = blank(like.getAsJsonObject("driver")), truck = blank(like.getAsJsonObject("truck"));
			for (Map.Entry<String, String> e : r.p.entrySet()) {
				if (e.getValue() != null && e.getKey().startsWith("driver.")) {
					// The sex comes as driver.sex and is the driver's "age" field that driver_aInfo returns.
					String k = e.getKey().substring(7);
					driver.addProperty(k.equals("sex") ? "age" : k, e.getValue().trim());
				} else if (e.getValue() != null && e.getKey().startsWith("truck.")) {
					truck.addProperty(e.getKey().substring(6), e.getValue().trim());
				}
			}
			driver.addProperty("driverId", s.newId());
			driver.addProperty("bak2", "0");
			truck.addProperty("truckId", s.newId());
			truck.addProperty("truckStatic", "F");
			JsonObject acc = new JsonObject();
			acc.addProperty("loginId", s.newId());
			acc.addProperty("username", user);
			acc.addProperty("tel", tel);
			acc.addProperty("password", pwd.toLowerCase());
			acc.addProperty("bak2", r.s("account.bak2"));
			acc.addProperty("bak3", "N");
			acc.addProperty("gps", 0);
			acc.addProperty("carIsApply", 0);
			acc.add("driver", driver);
			acc.add("truck", truck);
			acc.add("forGoods", JsonNull.INSTANCE);
			acc.add("carSources", new JsonArray());
			s.db.getAsJsonArray("accounts").add(acc);
			s.sms.remove(tel);
			return login(s, acc);
		});
	}

	/** The login reply, with a new session: accessToken and object{gps, loginId, carIsApply, bak3}. */
	private static JsonObject login(FreightServer s, JsonObject acc) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "gps", "loginId", "carIsApply", "bak3" }) {
			o.add(k, acc.get(k));
		}
		JsonObject reply = ok(o);
		reply.addProperty("accessToken", s.newToken(str(acc, "tel")));
		return reply;
	}

	private static JsonObject cardOwner(FreightServer s, String cardNo) {
		return s.findAccount(a -> cardNo.equals(str(a.getAsJsonObject("driver"), "cardNo")));
	}

	/** The same keys as the seed record, strings empty, objects null, other values kept. */
	private static JsonObject blank(JsonObject like) {
		JsonObject o = new JsonObject();
		for (Map.Entry<String, JsonElement> e : like.entrySet()) {
			JsonElement v = e.getValue();
			o.add(e.getKey(), v.isJsonObject() ? JsonNull.INSTANCE
					: v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() ? new JsonPrimitive("") : v);
		}
		return o;
	}
}
