/*
 * Stand-in server commands for the find tab (part of the stub server in stubs/): the feed of posts
 * ("offers", written by stores), a post's detail, its comments (also as the HTML page of a feed
 * row's comment panel), and a store's own posts with their pictures (publish, edit, delete,
 * picture upload and delete), over the "offers" and "comments" seed data. A post's store name,
 * picture and level come from its "users" row. Posts with IsShow "0" await review: only their
 * writer sees them. The stand-in has no reviewer, so a new post is shown at once.
 */
package com.belrania.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class FindCommands {

	static void register(final StubServer s) {
		s.command("offers", req -> {
			int uid = req.id("uid");
			boolean own = uid > 0 && uid == req.id("personalid");
			List<JsonObject> posts = new ArrayList<JsonObject>();
			for (JsonElement e : s.list("offers")) {
				JsonObject o = e.getAsJsonObject();
				if ((uid == 0 || o.get("UserId").getAsInt() == uid) && (own || "1".equals(str(o, "IsShow")))
						&& (str(o, "Title") + str(o, "Content")).contains(req.p("str"))) {
					posts.add(o);
				}
			}
			posts.sort((a, b) -> {
				int c = str(b, "NewDate").compareTo(str(a, "NewDate"));
				return c != 0 ? c : b.get("OfferID").getAsInt() - a.get("OfferID").getAsInt();
			});
			JsonArray out = new JsonArray();
			for (JsonObject o : posts) {
				out.add(row(s, o));
			}
			return StubServer.ok(StubServer.page(out, req.id("page")));
		});
		s.command("info", req -> {
			JsonObject o = s.find("offers", "OfferID", req.id("nid"));
			if (o == null) {
				return StubServer.reply(201, "信息不存在");
			}
			JsonObject store = store(s, o);
			JsonObject info = new JsonObject();
			info.add("imagelist", images(s, o));
			info.addProperty("NewsTitle", str(o, "Title"));
			info.addProperty("NewsContent", str(o, "Content"));
			info.addProperty("NewsDate", str(o, "NewDate"));
			info.addProperty("UserId", o.get("UserId").getAsString());
			info.addProperty("UserLevel", "0".equals(level(store)) ? "0" : "1");
			info.addProperty("UserName", str(store, "CompanyName"));
			info.addProperty("LinkUser", str(store, "LinkUser"));
			info.addProperty("Tel", str(store, "Tel"));
			info.addProperty("Address", str(store, "Address"));
			info.addProperty("HeaderImage", s.fileUrl(str(store, "HeaderImage")));
			info.addProperty("BgImage", s.fileUrl(str(store, "BgImage")));
			return StubServer.ok(info);
		});
		s.command("commentslist", req -> StubServer.ok(StubServer.page(comments(s, req.id("objid")), req.id("page"))));
		s.pageCommand("commentspage", req -> {
			StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>");
			for (JsonElement e : comments(s, req.id("objid"))) {
				JsonObject c = e.getAsJsonObject();
				html.append("<p>").append(escape(str(c, "PersonelName"))).append(": ")
						.append(escape(str(c, "CommentsContent"))).append("</p>");
			}
			return html.append("</body></html>").toString();
		});
		s.command("comments", req -> {
			if (s.find("offers", "OfferID", req.id("objid")) == null) {
				return StubServer.reply(201, "信息不存在");
			}
			if (req.p("minfo").trim().isEmpty()) {
				return StubServer.reply(202, "评论内容为空");
			}
			JsonObject c = new JsonObject();
			c.addProperty("CommentsId", s.nextId("comments", "CommentsId"));
			c.addProperty("OfferID", req.id("objid"));
			c.addProperty("UserId", req.id("personalid"));
			c.addProperty("Content", req.p("minfo"));
			c.addProperty("CommentsDate", now());
			s.list("comments").add(c);
			return StubServer.reply(200, "评论成功");
		});
		s.command("del", req -> {
			JsonObject o = s.find("offers", "OfferID", req.id("nid"));
			if (o == null) {
				return StubServer.reply(201, "信息不存在");
			}
			s.list("offers").remove(o);
			JsonArray comments = s.list("comments");
			for (int i = comments.size() - 1; i >= 0; i--) {
				if (comments.get(i).getAsJsonObject().get("OfferID").getAsInt() == o.get("OfferID").getAsInt()) {
					comments.remove(i);
				}
			}
			return StubServer.reply(200, "删除成功");
		});
		s.command("addnews", req -> {
			JsonObject user = s.find("users", "UserId", req.id("uid"));
			if (user == null || !"1".equals(str(user, "UserType"))) {
				return StubServer.reply(203, "请先开通企业权限");
			}
			if (req.p("title").trim().isEmpty() || req.p("content").trim().isEmpty()) {
				return StubServer.reply(201, "请填写标题和内容");
			}
			JsonObject o = new JsonObject();
			o.addProperty("OfferID", s.nextId("offers", "OfferID"));
			o.addProperty("UserId", req.id("uid"));
			o.addProperty("Title", req.p("title"));
			o.addProperty("Content", req.p("content"));
			o.addProperty("NewDate", now());
			o.addProperty("IsShow", "1");
			o.add("imagelist", new JsonArray());
			s.list("offers").add(o);
			return StubServer.ok(id(o));
		});
		s.command("editnews", req -> {
			JsonObject o = s.find("offers", "OfferID", req.id("nid"));
			if (o == null) {
				return StubServer.reply(201, "信息不存在");
			}
			if (req.p("title").trim().isEmpty() || req.p("content").trim().isEmpty()) {
				return StubServer.reply(202, "请填写标题和内容");
			}
			o.addProperty("Title", req.p("title"));
			o.addProperty("Content", req.p("content"));
			return StubServer.ok(id(o));
		});
		s.command("upnewsimg", req -> {
			JsonObject o = s.find("offers", "OfferID", req.id("nid"));
			if (o == null || req.body.length == 0) {
				return StubServer.reply(201, o == null ? "信息不存在" : "没有图片");
			}
			int max = 0;
			for (JsonElement e : s.list("offers")) {
				for (JsonElement i : e.getAsJsonObject().getAsJsonArray("imagelist")) {
					max = Math.max(max, i.getAsJsonObject().get("ImageId").getAsInt());
				}
			}
			JsonObject image = new JsonObject();
			image.addProperty("ImageId", max + 1);
			image.addProperty("ImagePath", s.upload(req.body));
			o.getAsJsonArray("imagelist").add(image);
			return StubServer.ok(image);
		});
		s.command("delnewsimg", req -> {
			for (JsonElement e : s.list("offers")) {
				JsonArray images = e.getAsJsonObject().getAsJsonArray("imagelist");
				for (int i = 0; i < images.size(); i++) {
					if (images.get(i).getAsJsonObject().get("ImageId").getAsInt() == req.id("imgid")) {
						images.remove(i);
						return StubServer.reply(200, "删除成功");
					}
				}
			}
			return StubServer.reply(201, "图片不存在");
		});
	}

	/** A post as the feed and the personal list read it (FindInfo): ID is the store, OfferID the post. */
	static JsonObject row(StubServer s, JsonObject o) {
		JsonObject store = store(s, o);
		int offer = o.get("OfferID").getAsInt();
		JsonArray images = images(s, o);
		JsonObject r = new JsonObject();
		r.addProperty("ID", o.get("UserId").getAsString());
		r.addProperty("OfferID", String.valueOf(offer));
		r.addProperty("Title", str(o, "Title"));
		r.addProperty("Content", str(o, "Content"));
		r.addProperty("NewDate", str(o, "NewDate"));
		r.addProperty("IsShow", str(o, "IsShow"));
		r.addProperty("CompanyName", str(store, "CompanyName"));
		r.addProperty("HeaderImage", s.fileUrl(str(store, "HeaderImage")));
		r.addProperty("Level", level(store));
		r.addProperty("AttentionSl", String.valueOf(AccountCommands.count(s, "attentions", "CompanyId", o.get("UserId").getAsInt())));
		r.addProperty("CommentsSl", String.valueOf(AccountCommands.count(s, "comments", "OfferID", offer)));
		r.addProperty("CommentsPagePath", s.url() + "/WebServer/postuser.ashx?t=commentspage&objid=" + offer);
		r.add("ImageArray", images);
		r.addProperty("ImagePath", images.size() > 0 ? images.get(0).getAsJsonObject().get("ImagePath").getAsString() : "");
		return r;
	}

	/** A post's comments, oldest first, as FindCommentInfo reads them. */
	static JsonArray comments(StubServer s, int offer) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.list("comments")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("OfferID").getAsInt() == offer) {
				JsonObject writer = s.find("users", "UserId", c.get("UserId").getAsInt());
				JsonObject r = new JsonObject();
				r.addProperty("CommentsId", c.get("CommentsId").getAsString());
				r.addProperty("PersonelName", writer == null ? "游客" : str(writer, "UserName"));
				r.addProperty("HeaderImage", writer == null ? "" : s.fileUrl(str(writer, "HeaderImage")));
				r.addProperty("CommentsContent", str(c, "Content"));
				r.addProperty("CommentsDate", str(c, "CommentsDate"));
				out.add(r);
			}
		}
		return out;
	}

	static JsonArray images(StubServer s, JsonObject o) {
		JsonArray out = new JsonArray();
		for (JsonElement e : o.getAsJsonArray("imagelist")) {
			JsonObject i = new JsonObject();
			i.addProperty("ImageId", e.getAsJsonObject().get("ImageId").getAsString());
			i.addProperty("ImagePath", s.fileUrl(str(e.getAsJsonObject(), "ImagePath")));
			out.add(i);
		}
		return out;
	}

	static JsonObject store(StubServer s, JsonObject o) {
		JsonObject store = s.find("users", "UserId", o.get("UserId").getAsInt());
		return store == null ? new JsonObject() : store;
	}

	/** A store's level "0".."5"; "0" when its row names none. */
	static String level(JsonObject store) {
		String level = str(store, "Level");
		return level.isEmpty() ? "0" : level;
	}

	static JsonObject id(JsonObject o) {
		JsonObject info = new JsonObject();
		info.addProperty("ID", o.get("OfferID").getAsString());
		return info;
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static String str(JsonObject o, String field) {
		return AccountCommands.str(o, field);
	}
}
