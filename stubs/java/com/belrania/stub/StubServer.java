/*
 * Stand-in for the app's web server (the .ashx commands under /WebServer/ and the files they name),
 * which can't be had. It serves tests and the start command on a loopback port: the data is loaded
 * from the seed files in stubs/data/*.json, kept in memory, and every answer is computed from it
 * and the request. Each area's commands live in a *Commands class beside this one.
 */
package com.belrania.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

	public static final int PAGE_SIZE = 10;

	/** A command's answer to one request. */
	public interface Command {
		JsonObject run(Request req);
	}

	/** A command answered with an HTML page rather than the JSON envelope. */
	public interface Page {
		String run(Request req);
	}

	public final JsonObject data = new JsonObject();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final Map<String, Page> pages = new HashMap<String, Page>();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	private final File seedsDir;
	private final File filesDir;
	private final HttpServer http;

	public StubServer(int port, File stubsDir) throws IOException {
		seedsDir = new File(stubsDir, "data");
		reset();
		filesDir = new File(stubsDir, "files");
		AccountCommands.register(this);
		PersonalCommands.register(this);
		StoreCommands.register(this);
		FindCommands.register(this);
		ServiceCommands.register(this);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Puts the seed data back, as at the start; the server keeps running on its port. */
	public synchronized void reset() throws IOException {
		for (File seed : seedsDir.listFiles()) {
			if (seed.getName().endsWith(".json")) {
				JsonObject part = JsonParser.parseString(
						new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
				for (Map.Entry<String, JsonElement> e : part.entrySet()) {
					data.add(e.getKey(), e.getValue());
				}
			}
		}
	}

	/** Starts a server on a free loopback port over the seed data in ./stubs. */
	public static StubServer start() throws IOException {
		return new StubServer(0, new File(System.getProperty("haomesh.stubs", "stubs")));
	}

	public static void main(String[] args) throws IOException {
		StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0, new File("stubs"));
		System.out.println("stub server at " + s.url());
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public void command(String t, Command c) {
		commands.put(t, c);
	}

	public void pageCommand(String t, Page p) {
		pages.put(t, p);
	}

	/** A collection of the seed data, e.g. "users". */
	public JsonArray list(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	/** The row of a collection whose field equals the id, or null. */
	public JsonObject find(String name, String field, int id) {
		for (JsonElement e : list(name)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field) && o.get(field).getAsInt() == id) {
				return o;
			}
		}
		return null;
	}

	/** The next free id of a collection's field. */
	public int nextId(String name, String field) {
		int max = 0;
		for (JsonElement e : list(name)) {
			max = Math.max(max, e.getAsJsonObject().get(field).getAsInt());
		}
		return max + 1;
	}

	/** The absolute URL of a file that the data names (a plain name is served from stubs/files). */
	public String fileUrl(String name) {
		if (name == null || name.length() == 0 || name.startsWith("http")) {
			return name == null ? "" : name;
		}
		return url() + "/files/" + name;
	}

	/** Keeps an uploaded file and returns its URL. */
	public String upload(byte[] content) {
		String name = "up" + (uploads.size() + 1) + ".jpg";
		uploads.put(name, content);
		return fileUrl(name);
	}

	/** Page (1-based) of a list; past the end it is empty. */
	public static JsonArray page(JsonArray all, int page) {
		JsonArray out = new JsonArray();
		int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
		for (int i = from; i < all.size() && i < from + PAGE_SIZE; i++) {
			out.add(all.get(i));
		}
		return out;
	}

	public static JsonObject ok(JsonElement info) {
		JsonObject r = reply(200, "成功");
		if (info != null) {
			r.add("info", info);
		}
		return r;
	}

	public static JsonObject reply(int code, String message) {
		JsonObject r = new JsonObject();
		r.addProperty("code", String.valueOf(code));
		r.addProperty("message", message);
		return r;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = read(ex.getRequestBody());
			if (path.startsWith("/files/")) {
				String name = path.substring("/files/".length());
				byte[] content = uploads.get(name);
				File f = new File(filesDir, name);
				if (content == null && !name.contains("..") && f.isFile()) {
					content = Files.readAllBytes(f.toPath());
				}
				send(ex, content == null ? 404 : 200, content == null ? new byte[0] : content);
				return;
			}
			Request req = new Request(path, ex.getRequestURI().getRawQuery(), body,
					ex.getRequestHeaders().getFirst("Content-Type"));
			Page page = pages.get(req.p("t"));
			Command c = commands.get(req.p("t"));
			String reply;
			synchronized (this) {
				reply = page != null ? page.run(req)
						: (c == null ? reply(404, "未知命令: " + req.p("t")) : c.run(req)).toString();
			}
			if (page != null) {
				ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			}
			send(ex, 200, reply.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, new byte[0]);
		}
	}

	private static void send(HttpExchange ex, int status, byte[] content) throws IOException {
		ex.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
		OutputStream out = ex.getResponseBody();
		out.write(content);
		out.close();
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	/** One request: its parameters from the query string and a form body, and the raw body. */
	public static class Request {
		public final String path;
		public final byte[] body;
		private final Map<String, String> params = new HashMap<String, String>();

		Request(String path, String query, byte[] body, String contentType) {
			this.path = path;
			this.body = body;
			parse(query);
			if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void parse(String form) {
			if (form == null) {
				return;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
				}
			}
		}

		private static String decode(String s) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				return s;
			}
		}

		/** A parameter, "" when absent. */
		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		/** An id read as an integer after trimming; absent, empty, "null" or not a number is 0. */
		public int id(String name) {
			try {
				return Integer.parseInt(p(name).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}
}
