/*
 * Stand-in server commands for the service and logistics tabs (part of the stub server in stubs/):
 * the library (booklist, bookinfo), feedback, and the logistics filter (area) and lines (line), over
 * the "bookroom", "feedbacks", "provinces", "couriers" and "logistics" seed data.
 */
package com.belrania.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;

class ServiceCommands {

	static void register(final StubServer s) {
		s.command("booklist", req -> {
			JsonArray all = new JsonArray();
			for (JsonElement e : s.list("bookroom")) {
				JsonObject b = e.getAsJsonObject();
				if (has(b, "Title", req.p("str")) || has(b, "Content", req.p("str"))) {
					JsonObject row = new JsonObject();
					row.addProperty("ID", b.get("ID").getAsString());
					row.addProperty("Title", AccountCommands.str(b, "Title"));
					row.addProperty("Content", AccountCommands.str(b, "Content"));
					JsonArray images = b.getAsJsonArray("images");
					row.addProperty("ImagePath", images.size() > 0 ? s.fileUrl(images.get(0).getAsString()) : "");
					all.add(row);
				}
			}
			return StubServer.ok(StubServer.page(all, req.id("page")));
		});
		s.command("bookinfo", req -> {
			JsonObject b = s.find("bookroom", "ID", req.id("bookid"));
			if (b == null) {
				return StubServer.reply(201, "资料不存在");
			}
			JsonObject info = new JsonObject();
			info.addProperty("NewsTitle", AccountCommands.str(b, "Title"));
			info.addProperty("NewsContent", AccountCommands.str(b, "Content"));
			info.addProperty("NewsDate", AccountCommands.str(b, "NewsDate"));
			JsonArray images = new JsonArray();
			int n = 0;
			for (JsonElement e : b.getAsJsonArray("images")) {
				JsonObject img = new JsonObject();
				img.addProperty("ImageId", String.valueOf(++n));
				img.addProperty("ImagePath", s.fileUrl(e.getAsString()));
				images.add(img);
			}
			info.add("imagelist", images);
			return StubServer.ok(info);
		});
		s.command("feedback", req -> {
			if (req.p("finfo").trim().isEmpty()) {
				return StubServer.reply(201, "请填写内容");
			}
			JsonObject f = new JsonObject();
			f.addProperty("FeedbackId", s.nextId("feedbacks", "FeedbackId"));
			f.addProperty("UserId", req.id("uid"));
			f.addProperty("Mobile", req.p("mtel"));
			f.addProperty("Content", req.p("finfo"));
			f.addProperty("NewDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			s.list("feedbacks").add(f);
			return StubServer.reply(200, "反馈成功");
		});
		s.command("area", req -> {
			JsonObject info = new JsonObject();
			info.add("ProList", s.list("provinces"));
			info.add("KDList", s.list("couriers"));
			return StubServer.ok(info);
		});
		s.command("line", req -> {
			JsonArray all = new JsonArray();
			for (JsonElement e : s.list("logistics")) {
				JsonObject l = e.getAsJsonObject();
				boolean courier = req.p("kd").isEmpty() || l.getAsJsonArray("Couriers").contains(
						new JsonPrimitive(req.p("kd")));
				if (courier && (req.p("proc").isEmpty() || req.p("proc").equals(AccountCommands.str(l, "Province")))
						&& (has(l, "LogisticsName", req.p("str")) || has(l, "AlongLine", req.p("str")))) {
					JsonObject row = new JsonObject();
					for (String f : new String[] { "LogisticsName", "AlongLine", "Telephone", "Mobile", "Location" }) {
						row.addProperty(f, AccountCommands.str(l, f));
					}
					all.add(row);
				}
			}
			return StubServer.ok(StubServer.page(all, req.id("page")));
		});
	}

	/** Whether a field contains the text (any field contains ""). */
	static boolean has(JsonObject o, String field, String text) {
		return AccountCommands.str(o, field).contains(text.trim());
	}
}
