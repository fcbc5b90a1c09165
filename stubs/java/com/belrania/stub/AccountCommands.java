/*
 * Stand-in server commands for accounts and the app's start (part of the stub server in stubs/):
 * log in, register, a business user's company information over the "users" seed data, and the
 * splash picture and the latest version over "splash" and "version".
 * Passwords are kept as the lower-case hex MD5 that the app sends.
 */
package com.belrania.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class AccountCommands {

	static final String[] COMPANY_FIELDS = { "CompanyName", "CompanyInfo", "CompanyHonors", "UserName",
			"Tel", "Tel2", "Fax", "Mobile", "Email", "Address" };

	static void register(final StubServer s) {
		s.command("login", req -> {
			JsonObject user = byName(s, req.p("una"));
			if (user == null || !user.get("Password").getAsString().equals(req.p("pw"))) {
				return StubServer.reply(201, "用户名或密码错误");
			}
			JsonObject info = new JsonObject();
			info.addProperty("UserId", user.get("UserId").getAsString());
			info.addProperty("State", user.get("State").getAsString());
			info.addProperty("UserType", user.get("UserType").getAsString());
			return StubServer.ok(info);
		});
		s.command("reg", req -> {
			String name = req.p("una").trim();
			String mobile = req.p("mtel").trim();
			if (name.isEmpty() || req.p("pw").isEmpty() || mobile.isEmpty()) {
				return StubServer.reply(201, "注册信息不完整");
			}
			for (JsonElement e : s.list("users")) {
				JsonObject u = e.getAsJsonObject();
				if (u.get("UserName").getAsString().equals(name) || mobile.equals(str(u, "Mobile"))) {
					return StubServer.reply(202, "此用户名或手机号已被使用");
				}
			}
			JsonObject user = new JsonObject();
			user.addProperty("UserId", s.nextId("users", "UserId"));
			user.addProperty("UserName", name);
			user.addProperty("Password", req.p("pw"));
			user.addProperty("Mobile", mobile);
			user.addProperty("Email", req.p("mail"));
			user.addProperty("State", "0");
			user.addProperty("UserType", "0");
			s.list("users").add(user);
			return StubServer.reply(200, "注册成功");
		});
		s.command("look", req -> {
			JsonObject info = new JsonObject();
			info.addProperty("ImagePath", s.fileUrl(s.data.get("splash").getAsString()));
			return StubServer.ok(info);
		});
		s.command("ver", req -> {
			JsonObject info = s.data.getAsJsonObject("version").deepCopy();
			info.addProperty("downloadUrl", s.fileUrl(info.get("downloadUrl").getAsString()));
			return StubServer.ok(info);
		});
		s.command("companyinfo", req -> {
			JsonObject user = s.find("users", "UserId", req.id("uid"));
			if (user == null || !"1".equals(str(user, "UserType"))) {
				return StubServer.reply(203, "该用户不是企业用户");
			}
			return StubServer.ok(company(s, user));
		});
	}

	/** A business user's company information as BussinessInfo reads it. */
	static JsonObject company(StubServer s, JsonObject user) {
		JsonObject info = new JsonObject();
		for (String f : COMPANY_FIELDS) {
			info.addProperty(f, str(user, f));
		}
		int uid = user.get("UserId").getAsInt();
		info.addProperty("Attention", String.valueOf(count(s, "attentions", "CompanyId", uid)));
		info.addProperty("LetterSL", String.valueOf(count(s, "letters", "ReUserId", uid)));
		info.addProperty("HeaderImage", s.fileUrl(str(user, "HeaderImage")));
		info.addProperty("BgImage", s.fileUrl(str(user, "BgImage")));
		info.add("filter", user.has("filter") ? user.get("filter") : new com.google.gson.JsonArray());
		return info;
	}

	static int count(StubServer s, String list, String field, int id) {
		int n = 0;
		for (JsonElement e : s.list(list)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field) && o.get(field).getAsInt() == id) {
				n++;
			}
		}
		return n;
	}

	static JsonObject byName(StubServer s, String name) {
		for (JsonElement e : s.list("users")) {
			if (e.getAsJsonObject().get("UserName").getAsString().equals(name)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A field as a string, "" when absent. */
	static String str(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
	}
}
