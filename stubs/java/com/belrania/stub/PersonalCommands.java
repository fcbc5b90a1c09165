/*
 * Stand-in server commands for the personal centre (part of the stub server in stubs/): the company
 * edit, password change, cover and avatar uploads over the "users" rows, the follow groups and their
 * stores over "groups"/"attentions", and the letters written to a store over "letters".
 */
package com.belrania.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class PersonalCommands {

	static void register(final StubServer s) {
		s.command("companyedit", req -> {
			JsonObject user = s.find("users", "UserId", req.id("uid"));
			if (user == null || !"1".equals(AccountCommands.str(user, "UserType"))) {
				return StubServer.reply(203, "该用户不是企业用户");
			}
			String[] tel = req.p("tel").split(",", 2);
			user.addProperty("CompanyName", req.p("cname"));
			user.addProperty("Mobile", req.p("mtel"));
			user.addProperty("Tel", tel[0]);
			user.addProperty("Tel2", tel.length > 1 ? tel[1] : "");
			user.addProperty("Email", req.p("email"));
			user.addProperty("Address", req.p("cads"));
			user.addProperty("Fax", req.p("fax"));
			user.addProperty("CompanyInfo", req.p("cinfo"));
			user.addProperty("CompanyHonors", req.p("honour"));
			return StubServer.reply(200, "修改成功");
		});
		s.command("rew", req -> {
			JsonObject user = s.find("users", "UserId", req.id("uid"));
			if (user == null || req.p("new").isEmpty()) {
				return StubServer.reply(201, "修改失败");
			}
			if (!user.get("Password").getAsString().equals(req.p("old"))) {
				return StubServer.reply(202, "原密码错误");
			}
			user.addProperty("Password", req.p("new"));
			return StubServer.reply(200, "修改成功");
		});
		s.command("ubg", req -> picture(s, req, "BgImage"));
		s.command("uhead", req -> picture(s, req, "HeaderImage"));
		s.command("attgrouplist", req -> {
			JsonArray out = new JsonArray();
			for (JsonObject g : rows(s, "groups", "UserId", req.id("uid"))) {
				out.add(group(g));
			}
			return StubServer.ok(out);
		});
		s.command("attgroupedit", req -> {
			String name = req.p("groupname").trim();
			if (s.find("users", "UserId", req.id("uid")) == null || name.isEmpty()) {
				return StubServer.reply(201, "创建失败");
			}
			JsonObject g = new JsonObject();
			g.addProperty("GroupId", s.nextId("groups", "GroupId"));
			g.addProperty("UserId", req.id("uid"));
			g.addProperty("GroupName", name);
			s.list("groups").add(g);
			return StubServer.ok(group(g));
		});
		s.command("attgroupname", req -> {
			JsonObject g = s.find("groups", "GroupId", req.id("groupid"));
			String name = req.p("groupname").trim();
			if (g == null || name.isEmpty()) {
				return StubServer.reply(201, "修改失败");
			}
			g.addProperty("GroupName", name);
			return StubServer.reply(200, "修改成功");
		});
		s.command("attgroupdel", req -> {
			int id = req.id("id");
			if (!remove(s, "groups", "GroupId", id)) {
				return StubServer.reply(201, "删除失败");
			}
			while (remove(s, "attentions", "GroupId", id)) {
			}
			return StubServer.reply(200, "删除成功");
		});
		s.command("attgroupinfo", req -> {
			JsonObject g = s.find("groups", "GroupId", req.id("groupid"));
			if (g == null) {
				return StubServer.reply(201, "没有此分组");
			}
			JsonArray out = new JsonArray();
			for (JsonObject a : rows(s, "attentions", "GroupId", req.id("groupid"))) {
				JsonObject store = s.find("users", "UserId", a.get("CompanyId").getAsInt());
				JsonObject o = new JsonObject();
				o.addProperty("AttentionId", a.get("AttentionId").getAsString());
				o.addProperty("CompanyId", a.get("CompanyId").getAsString());
				o.addProperty("CompanyName", store == null ? "" : AccountCommands.str(store, "CompanyName"));
				out.add(o);
			}
			return StubServer.ok(out);
		});
		s.command("letter", req -> {
			List<JsonObject> mine = rows(s, "letters", "ReUserId", req.id("uid"));
			mine.sort((a, b) -> b.get("SendDate").getAsString().compareTo(a.get("SendDate").getAsString()));
			JsonArray all = new JsonArray();
			for (JsonObject l : mine) {
				JsonObject o = new JsonObject();
				o.addProperty("Id", l.get("Id").getAsInt());
				for (String f : new String[] { "SendDate", "SendUserName", "Content", "IsLook" }) {
					o.addProperty(f, AccountCommands.str(l, f));
				}
				all.add(o);
			}
			return StubServer.ok(StubServer.page(all, req.id("page")));
		});
		s.command("delletter", req -> remove(s, "letters", "Id", req.id("id"))
				? StubServer.reply(200, "删除成功") : StubServer.reply(201, "没有此私信"));
	}

	/** Keeps an uploaded picture (the request body) as a user's field and answers its URL. */
	static JsonObject picture(StubServer s, StubServer.Request req, String field) {
		JsonObject user = s.find("users", "UserId", req.id("uid"));
		if (user == null || req.body.length == 0) {
			return StubServer.reply(201, "上传失败");
		}
		String url = s.upload(req.body);
		user.addProperty(field, url);
		JsonObject info = new JsonObject();
		info.addProperty("ImagePath", url);
		return StubServer.ok(info);
	}

	static JsonObject group(JsonObject g) {
		JsonObject o = new JsonObject();
		o.addProperty("GroupId", g.get("GroupId").getAsString());
		o.addProperty("GroupName", g.get("GroupName").getAsString());
		return o;
	}

	/** The rows of a collection whose field equals the id. */
	static List<JsonObject> rows(StubServer s, String name, String field, int id) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : s.list(name)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field) && o.get(field).getAsInt() == id) {
				out.add(o);
			}
		}
		return out;
	}

	/** Removes the first row whose field equals the id; false when there is none. */
	static boolean remove(StubServer s, String name, String field, int id) {
		for (Iterator<JsonElement> it = s.list(name).iterator(); it.hasNext();) {
			JsonObject o = it.next().getAsJsonObject();
			if (o.has(field) && o.get(field).getAsInt() == id) {
				it.remove();
				return true;
			}
		}
		return false;
	}
}
