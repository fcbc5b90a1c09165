/*
 * Stand-in server commands for the recommend tab, categories, stores, goods, following a store and
 * writing to it (part of the stub server in stubs/), over the seed data "classes", "storefilter",
 * "ads" and "goods" (stubs/data/store.json), the stores in "users", "groups"/"attentions", "letters"
 * and the stores' "offers".
 */
package com.belrania.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import static com.belrania.stub.AccountCommands.str;

class StoreCommands {

	static void register(final StubServer s) {
		s.command("index", req -> {
			JsonObject total = new JsonObject();
			total.add("top", ads(s, 0));
			JsonArray rows = new JsonArray();
			for (JsonObject c : children(s, 0)) {
				JsonArray cells = ads(s, c.get("ClassId").getAsInt());
				if (cells.size() > 0) {
					JsonObject row = new JsonObject();
					row.addProperty("ClassId", str(c, "ClassId"));
					row.addProperty("ClassName", str(c, "ClassName"));
					row.add("Goods", cells);
					rows.add(row);
				}
			}
			total.add("listarray", rows);
			return StubServer.ok(total);
		});
		s.command("goodsclass", req -> {
			JsonArray out = new JsonArray();
			for (JsonObject c : children(s, 0)) {
				JsonObject top = category(s, c);
				JsonArray subs = new JsonArray();
				for (JsonObject sub : children(s, c.get("ClassId").getAsInt())) {
					subs.add(category(s, sub));
				}
				top.add("ClassList", subs);
				out.add(top);
			}
			return StubServer.ok(out);
		});
		s.command("goodsclass2", req -> {
			JsonArray out = new JsonArray();
			for (JsonObject c : children(s, req.id("cid"))) {
				out.add(category(s, c));
			}
			return StubServer.ok(out);
		});
		s.command("userlist", req -> {
			JsonArray found = new JsonArray();
			String[] values = req.p("filter").replace("'", "").split(",");
			for (JsonElement e : s.list("users")) {
				JsonObject u = e.getAsJsonObject();
				if (isStore(u) && "0".equals(str(u, "State")) && inClass(s, u, req.id("cid"))
						&& (str(u, "CompanyName").contains(req.p("str")) || str(u, "CompanyInfo").contains(req.p("str")))
						&& hasTags(u, values)) {
					found.add(storeRow(s, u));
				}
			}
			JsonObject total = new JsonObject();
			total.add("filter", s.list("storefilter"));
			total.add("commpany", StubServer.page(found, req.id("page")));
			return StubServer.ok(total);
		});
		s.command("userinfo", req -> {
			int uid = req.id("uid");
			JsonObject ad = s.find("ads", "AdNum", req.id("aid"));
			if (uid == 0 && ad != null) {
				uid = ad.get("UserId").getAsInt();
			}
			JsonObject u = s.find("users", "UserId", uid);
			if (u == null || !isStore(u)) {
				return StubServer.reply(201, "商家不存在");
			}
			return StubServer.ok(storeDetail(s, u, req.id("personalid")));
		});
		s.command("goodslist", req -> {
			int uid = req.id("uid");
			boolean own = uid != 0 && req.id("personalid") == uid;
			String shelf = own && !req.p("shelf").isEmpty() ? req.p("shelf") : "0";
			JsonArray found = new JsonArray();
			for (JsonElement e : s.list("goods")) {
				JsonObject g = e.getAsJsonObject();
				if (g.get("UserId").getAsInt() == uid && shelf.equals(str(g, "IsShelf"))
						&& (req.id("cid") == 0 || classOf(s, g, req.id("cid")))
						&& (str(g, "GoodsName").contains(req.p("str")) || str(g, "GoodsText").contains(req.p("str")))) {
					found.add(goodsRow(s, g));
				}
			}
			return StubServer.ok(StubServer.page(found, req.id("page")));
		});
		s.command("goodsinfo", req -> {
			JsonObject g = s.find("goods", "GoodsId", req.id("gid"));
			if (g == null) {
				return StubServer.reply(201, "商品不存在");
			}
			JsonObject u = s.find("users", "UserId", g.get("UserId").getAsInt());
			JsonObject info = new JsonObject();
			for (String f : new String[] { "GoodsId", "UserId", "GoodsClass", "GoodsName", "GoodsText" }) {
				info.addProperty(f, str(g, f));
			}
			info.addProperty("UserName", str(u, "CompanyName"));
			info.addProperty("UserLevel", level(u));
			info.addProperty("Tel", str(u, "Tel"));
			info.addProperty("HeaderImage", s.fileUrl(str(u, "HeaderImage")));
			info.addProperty("BgImage", s.fileUrl(str(u, "BgImage")));
			info.add("imagelist", images(s, g));
			return StubServer.ok(info);
		});
		s.command("goodsdel", req -> {
			JsonObject g = s.find("goods", "GoodsId", req.id("gid"));
			if (g == null) {
				return StubServer.reply(201, "商品不存在");
			}
			s.list("goods").remove(g);
			return StubServer.reply(200, "删除成功");
		});
		s.command("goodsadd", req -> {
			JsonObject u = s.find("users", "UserId", req.id("uid"));
			if (u == null || !isStore(u)) {
				return StubServer.reply(203, "请先开通企业权限");
			}
			if (req.p("name").trim().isEmpty() || s.find("classes", "ClassId", req.id("cid")) == null) {
				return StubServer.reply(201, "请填写商品名称并选择分类");
			}
			JsonObject g = new JsonObject();
			g.addProperty("GoodsId", s.nextId("goods", "GoodsId"));
			g.addProperty("UserId", req.id("uid"));
			g.addProperty("GoodsClass", req.id("cid"));
			g.addProperty("GoodsName", req.p("name").trim());
			g.addProperty("GoodsText", req.p("text"));
			g.addProperty("IsShelf", "0");
			g.addProperty("IsShow", "0");
			g.add("imagelist", new JsonArray());
			s.list("goods").add(g);
			return StubServer.ok(goodsId(g));
		});
		s.command("goodsedit", req -> {
			JsonObject g = s.find("goods", "GoodsId", req.id("gid"));
			if (g == null || req.p("name").trim().isEmpty()) {
				return StubServer.reply(201, "商品不存在或名称为空");
			}
			g.addProperty("GoodsName", req.p("name").trim());
			g.addProperty("GoodsText", req.p("text"));
			if ("0".equals(req.p("shelf")) || "1".equals(req.p("shelf"))) {
				g.addProperty("IsShelf", req.p("shelf"));
			}
			return StubServer.ok(goodsId(g));
		});
		s.command("upgoodsimg", req -> {
			JsonObject g = s.find("goods", "GoodsId", req.id("gid"));
			if (g == null || req.body.length == 0) {
				return StubServer.reply(201, "上传失败");
			}
			int max = 0;
			for (JsonElement e : s.list("goods")) {
				for (JsonElement i : e.getAsJsonObject().getAsJsonArray("imagelist")) {
					max = Math.max(max, i.getAsJsonObject().get("ImageId").getAsInt());
				}
			}
			JsonObject image = new JsonObject();
			image.addProperty("ImageId", max + 1);
			image.addProperty("ImagePath", s.upload(req.body));
			g.getAsJsonArray("imagelist").add(image);
			return StubServer.ok(image);
		});
		s.command("delgoodsimg", req -> {
			for (JsonElement e : s.list("goods")) {
				Iterator<JsonElement> it = e.getAsJsonObject().getAsJsonArray("imagelist").iterator();
				while (it.hasNext()) {
					if (it.next().getAsJsonObject().get("ImageId").getAsInt() == req.id("id")) {
						it.remove();
						return StubServer.reply(200, "删除成功");
					}
				}
			}
			return StubServer.reply(201, "图片不存在");
		});
		s.command("attentionall", req -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : s.list("groups")) {
				JsonObject group = e.getAsJsonObject();
				if (group.get("UserId").getAsInt() != req.id("uid")) {
					continue;
				}
				JsonArray members = new JsonArray();
				for (JsonElement a : s.list("attentions")) {
					JsonObject at = a.getAsJsonObject();
					if (at.get("GroupId").getAsInt() == group.get("GroupId").getAsInt()) {
						JsonObject m = new JsonObject();
						m.addProperty("AttentionId", str(at, "AttentionId"));
						m.addProperty("CompanyId", str(at, "CompanyId"));
						m.addProperty("CompanyName", str(s.find("users", "UserId", at.get("CompanyId").getAsInt()), "CompanyName"));
						members.add(m);
					}
				}
				JsonObject row = new JsonObject();
				row.addProperty("GroupId", str(group, "GroupId"));
				row.addProperty("GroupName", str(group, "GroupName"));
				row.add("List", members);
				out.add(row);
			}
			return StubServer.ok(out);
		});
		s.command("attentionedit", req -> {
			JsonObject group = s.find("groups", "GroupId", req.id("groupid"));
			JsonObject store = s.find("users", "UserId", req.id("companyid"));
			if (group == null || group.get("UserId").getAsInt() != req.id("uid") || store == null || !isStore(store)) {
				return StubServer.reply(201, "分组或商家不存在");
			}
			for (JsonElement a : s.list("attentions")) {
				JsonObject at = a.getAsJsonObject();
				if (at.get("GroupId").getAsInt() == req.id("groupid") && at.get("CompanyId").getAsInt() == req.id("companyid")) {
					return StubServer.reply(200, "已关注");
				}
			}
			JsonObject at = new JsonObject();
			at.addProperty("AttentionId", s.nextId("attentions", "AttentionId"));
			at.addProperty("UserId", req.id("uid"));
			at.addProperty("GroupId", req.id("groupid"));
			at.addProperty("CompanyId", req.id("companyid"));
			s.list("attentions").add(at);
			return StubServer.reply(200, "关注成功");
		});
		s.command("attentiondel", req -> {
			JsonObject at = s.find("attentions", "AttentionId", req.id("id"));
			if (at == null) {
				return StubServer.reply(201, "关注不存在");
			}
			s.list("attentions").remove(at);
			return StubServer.reply(200, "取消成功");
		});
		s.command("addletter", req -> {
			JsonObject store = s.find("users", "UserId", req.id("reuid"));
			if (store == null || !isStore(store) || req.p("letter").trim().isEmpty()) {
				return StubServer.reply(201, "商家不存在或内容为空");
			}
			JsonObject sender = s.find("users", "UserId", req.id("senduid"));
			JsonObject letter = new JsonObject();
			letter.addProperty("Id", s.nextId("letters", "Id"));
			letter.addProperty("ReUserId", req.id("reuid"));
			letter.addProperty("SendUserId", req.id("senduid"));
			letter.addProperty("SendUserName", sender == null ? "游客" : str(sender, "UserName"));
			letter.addProperty("SendMobile", req.p("sendmobile"));
			letter.addProperty("Content", req.p("letter"));
			letter.addProperty("SendDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			letter.addProperty("IsLook", "0");
			s.list("letters").add(letter);
			return StubServer.ok(new JsonObject());
		});
	}

	static boolean isStore(JsonObject u) {
		return "1".equals(str(u, "UserType"));
	}

	/** The sub-categories of a category (0: the top categories), in seed order. */
	static List<JsonObject> children(StubServer s, int parent) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : s.list("classes")) {
			if (e.getAsJsonObject().get("ParentId").getAsInt() == parent) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	static JsonObject category(StubServer s, JsonObject c) {
		JsonObject out = new JsonObject();
		out.addProperty("ClassId", c.get("ClassId").getAsInt());
		out.addProperty("ClassName", str(c, "ClassName"));
		out.addProperty("ClassText", str(c, "ClassText"));
		out.addProperty("ClassImagePath", s.fileUrl(str(c, "ClassImagePath")));
		return out;
	}

	/** The ads placed in the carousel (0) or in a top category's row. */
	static JsonArray ads(StubServer s, int place) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.list("ads")) {
			JsonObject ad = e.getAsJsonObject();
			if (ad.get("ClassId").getAsInt() == place) {
				JsonObject cell = new JsonObject();
				cell.addProperty("AdNum", str(ad, "AdNum"));
				cell.addProperty("AdTitle", str(ad, "AdTitle"));
				cell.addProperty("AdDes", str(ad, "AdDes"));
				cell.addProperty("ImagePath", s.fileUrl(str(ad, "ImagePath")));
				out.add(cell);
			}
		}
		return out;
	}

	/** Whether a goods item is in the category or in one of its sub-categories. */
	static boolean classOf(StubServer s, JsonObject g, int cid) {
		JsonObject c = s.find("classes", "ClassId", g.get("GoodsClass").getAsInt());
		return c != null && (c.get("ClassId").getAsInt() == cid || c.get("ParentId").getAsInt() == cid);
	}

	/** A store is in a category (0: any) when one of its goods is. */
	static boolean inClass(StubServer s, JsonObject u, int cid) {
		if (cid == 0) {
			return true;
		}
		for (JsonElement e : s.list("goods")) {
			JsonObject g = e.getAsJsonObject();
			if (g.get("UserId").getAsInt() == u.get("UserId").getAsInt() && classOf(s, g, cid)) {
				return true;
			}
		}
		return false;
	}

	/** Every chosen filter value is one of the store's tags or part of its address. */
	static boolean hasTags(JsonObject u, String[] values) {
		for (String v : values) {
			if (v.isEmpty() || str(u, "Address").contains(v)) {
				continue;
			}
			boolean tagged = false;
			if (u.has("filter")) {
				for (JsonElement f : u.getAsJsonArray("filter")) {
					for (JsonElement t : f.getAsJsonObject().getAsJsonArray("FilterValue")) {
						tagged |= v.equals(str(t.getAsJsonObject(), "Value"));
					}
				}
			}
			if (!tagged) {
				return false;
			}
		}
		return true;
	}

	static String level(JsonObject u) {
		return str(u, "Level").isEmpty() || "0".equals(str(u, "Level")) ? "0" : "1";
	}

	static String followers(StubServer s, JsonObject u) {
		return String.valueOf(AccountCommands.count(s, "attentions", "CompanyId", u.get("UserId").getAsInt()));
	}

	static JsonObject storeRow(StubServer s, JsonObject u) {
		JsonObject row = new JsonObject();
		row.addProperty("ID", str(u, "UserId"));
		row.addProperty("Name", str(u, "CompanyName"));
		row.addProperty("Tel", str(u, "Tel"));
		row.addProperty("Level", str(u, "Level").isEmpty() ? "0" : str(u, "Level"));
		row.addProperty("Content", str(u, "CompanyInfo"));
		row.addProperty("Attention", followers(s, u));
		row.addProperty("ImagePath", s.fileUrl(str(u, "HeaderImage")));
		row.addProperty("commpany", str(u, "CompanyName"));
		return row;
	}

	static JsonObject storeDetail(StubServer s, JsonObject u, int personalid) {
		int uid = u.get("UserId").getAsInt();
		JsonObject d = new JsonObject();
		for (String f : new String[] { "UserId", "Mobile", "Tel", "Tel2", "Fax", "Email", "Address", "LinkUser" }) {
			d.addProperty(f, str(u, f));
		}
		d.addProperty("UserName", str(u, "CompanyName"));
		d.addProperty("HeaderImage", s.fileUrl(str(u, "HeaderImage")));
		d.addProperty("BgImage", s.fileUrl(str(u, "BgImage")));
		d.addProperty("UserLevel", level(u));
		d.addProperty("UserInfo", page(str(u, "CompanyInfo")));
		d.addProperty("UserHonors", page(str(u, "CompanyHonors")));
		d.addProperty("Attention", followers(s, u));
		String flag = "0";
		for (JsonElement a : s.list("attentions")) {
			JsonObject at = a.getAsJsonObject();
			if (at.get("UserId").getAsInt() == personalid && at.get("CompanyId").getAsInt() == uid) {
				flag = "1";
			}
		}
		d.addProperty("AttentionFlag", flag);
		JsonArray offers = new JsonArray();
		for (JsonElement e : s.list("offers")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("UserId").getAsInt() == uid && "1".equals(str(o, "IsShow"))) {
				JsonObject row = new JsonObject();
				row.addProperty("OfferTitle", str(o, "Title"));
				row.addProperty("OfferDate", str(o, "NewDate"));
				offers.add(row);
			}
		}
		d.add("offer", offers);
		d.addProperty("OfferCount", String.valueOf(offers.size()));
		JsonArray goods = new JsonArray();
		for (JsonElement e : s.list("goods")) {
			JsonObject g = e.getAsJsonObject();
			if (g.get("UserId").getAsInt() == uid && "0".equals(str(g, "IsShelf"))) {
				JsonObject row = goodsRow(s, g);
				row.remove("GoodsText");
				goods.add(row);
			}
		}
		d.add("goods", goods);
		return d;
	}

	/** A text shown in the detail page's web views, as a data: page. */
	static String page(String text) {
		try {
			return "data:text/html;charset=utf-8," + URLEncoder.encode("<p>" + text + "</p>", "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static JsonObject goodsRow(StubServer s, JsonObject g) {
		JsonObject row = new JsonObject();
		for (String f : new String[] { "GoodsId", "GoodsClass", "GoodsName", "GoodsText", "IsShelf", "IsShow" }) {
			row.addProperty(f, str(g, f));
		}
		JsonArray images = images(s, g);
		row.addProperty("ImagePath", images.size() == 0 ? "" : str(images.get(0).getAsJsonObject(), "ImagePath"));
		return row;
	}

	static JsonArray images(StubServer s, JsonObject g) {
		JsonArray out = new JsonArray();
		for (JsonElement e : g.getAsJsonArray("imagelist")) {
			JsonObject image = new JsonObject();
			image.addProperty("ImageId", str(e.getAsJsonObject(), "ImageId"));
			image.addProperty("ImagePath", s.fileUrl(str(e.getAsJsonObject(), "ImagePath")));
			out.add(image);
		}
		return out;
	}

	static JsonObject goodsId(JsonObject g) {
		JsonObject info = new JsonObject();
		info.addProperty("GoodsId", str(g, "GoodsId"));
		return info;
	}
}
