// Stand-in for the app's web API: an in-memory HTTP server on 127.0.0.1 serving the app's routes under /app/api/.
package webapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
	private static final String PREFIX = "/app/api/";
	/** Master fields of a payee as payment/put sends and payment/get replies them. */
	private static final String[] MASTER = {"payee", "purpose", "preview", "deleted", "created_date", "modified_date"};
	/** Month fields (mMM_<name>) with the value a month never sent gets (the app's PaymentDetail column defaults). */
	private static final String[][] MONTH = {{"payor", ""}, {"amount", "0"}, {"paid1", "0"}, {"paid2", "0"},
			{"date1", "1970-01-01 00:00:00"}, {"date2", "1970-01-01 00:00:00"},
			{"submit1", "1970-01-01 00:00:00"}, {"submit2", "1970-01-01 00:00:00"}};
	private static final Pattern MONTH_KEY = Pattern.compile("m(0[1-9]|1[0-2])_[a-z0-9]+");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	static class User {
		String name, email, password, timezone = TimeZone.getDefault().getID();
		int tolerance = 10, sync = 1;
		byte[] avatar;
		String avatarType;
		final Map<String, Payee> payees = new TreeMap<>();
	}

	static class Payee {
		final JsonObject master = new JsonObject();
		/** year -> the mMM_* fields of that year */
		final TreeMap<Integer, JsonObject> years = new TreeMap<>();
	}

	static class Part {
		String name, fileName, type;
		byte[] data;
	}

	private final HttpServer server;
	private final Map<String, User> users = new HashMap<>();

	public ApiServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PREFIX, this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String route = ex.getRequestURI().getPath().substring(PREFIX.length());
			Object reply;
			try {
				synchronized (this) {
					reply = route(route, ex.getRequestHeaders().getFirst("Content-Type"), body);
				}
			} catch (RuntimeException e) { // a field that is not what the route reads
				reply = e;
			}
			byte[] out;
			if (reply instanceof RuntimeException) {
				out = reply.toString().getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(500, out.length);
			} else if (reply == null) {
				out = ("No route " + route).getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(404, out.length);
			} else {
				String type = "application/json; charset=utf-8";
				if (reply instanceof User) {
					out = ((User) reply).avatar;
					type = ((User) reply).avatarType;
				} else {
					out = GSON.toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8);
				}
				ex.getResponseHeaders().set("Content-Type", type);
				ex.sendResponseHeaders(200, out.length);
			}
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} finally {
			ex.close();
		}
	}

	/** The reply of a route: a JSON array of maps, a User whose avatar is sent, or null for an unknown route. */
	private Object route(String route, String contentType, byte[] body) {
		if (route.equals("connect"))
			return reply("Connected", 1);
		if (route.equals("user/upload-avatar"))
			return uploadAvatar(parseMultipart(contentType, body));
		List<JsonObject> rows = parseRows(body);
		JsonObject q = rows.isEmpty() ? new JsonObject() : rows.get(0);
		String eml = str(q, "eml"), pwd = str(q, "pwd");
		User u = users.get(eml);
		switch (route) {
		case "user/check":
			if (eml.isEmpty())
				return error("Error-No-Value");
			return u != null ? reply("result", 1, "message", "Email-Used") : reply("result", 0, "message", "Email-Not-Used");
		case "user/register": {
			String name = str(q, "name");
			if (name.isEmpty() || eml.isEmpty() || pwd.isEmpty())
				return error("Error-No-Value");
			if (u != null)
				return error("Error-Email-Used");
			u = new User();
			u.name = name;
			u.email = eml;
			u.password = pwd;
			users.put(eml, u);
			return reply("result", 1, "message", "Success");
		}
		case "user/reset-password":
			if (eml.isEmpty())
				return error("Error-No-Value");
			if (u == null)
				return error("Error-No-Result");
			u.password = UUID.randomUUID().toString().substring(0, 8);
			return reply("result", 1, "message", "Success");
		case "user/change-password": {
			String old = str(q, "old"), nw = str(q, "new");
			if (eml.isEmpty() || old.isEmpty() || nw.isEmpty())
				return error("Error-No-Value");
			if (u == null || !u.password.equals(old))
				return error("Error-No-Result");
			if (nw.equals(old))
				return error("Error-Same-Value");
			u.password = nw;
			return reply("result", 1, "message", "Success");
		}
		case "user/login":
		case "user/download-avatar":
		case "payment/check":
		case "payment/get":
		case "payment/put":
			break;
		default:
			return null;
		}
		// the routes below need the user's e-mail and password
		if (eml.isEmpty() || pwd.isEmpty() || (route.equals("user/login") && str(q, "mod").isEmpty()))
			return error("Error-No-Value");
		if (u == null || !u.password.equals(pwd))
			return error("Error-No-Result");
		List<JsonObject> items = rows.subList(1, rows.size());
		switch (route) {
		case "user/login":
			return reply("result", 1, "message", "Success", "user_name", u.name, "user_email", u.email,
					"user_timezone", u.timezone, "user_tolerance", u.tolerance, "user_sync", u.sync);
		case "user/download-avatar":
			return u.avatar != null ? u : error("Error-No-Result");
		case "payment/check":
			return checkPayment(u, items);
		case "payment/get":
			return getPayment(u, items);
		default:
			return putPayment(u, items);
		}
	}

	private Object uploadAvatar(Map<String, Part> parts) {
		String eml = text(parts.get("eml")), pwd = text(parts.get("pwd"));
		if (text(parts.get("action")).isEmpty() || eml.isEmpty() || pwd.isEmpty())
			return error("Error-No-Value");
		User u = users.get(eml);
		if (u == null || !u.password.equals(pwd))
			return error("Error-No-Result");
		Part file = parts.values().stream().filter(p -> p.fileName != null && p.data.length > 0).findFirst().orElse(null);
		if (file == null)
			return error("Error-Upload-Avatar-File");
		u.avatar = file.data;
		u.avatarType = file.type != null ? file.type : "application/octet-stream";
		return reply("result", 1, "message", "Success");
	}

	/** Compares the device's payees (code, deleted, modified) with the user's: newer ModifiedOn wins, one side's only code goes to the other. */
	private JsonArray checkPayment(User u, List<JsonObject> device) {
		JsonArray out = new JsonArray();
		Map<String, JsonObject> onDevice = new LinkedHashMap<>();
		for (JsonObject d : device)
			if (!str(d, "code").isEmpty())
				onDevice.put(str(d, "code"), d);
		for (JsonObject d : onDevice.values()) {
			String code = str(d, "code");
			Payee p = u.payees.get(code);
			int newer = p == null ? 1 : str(d, "modified").compareTo(str(p.master, "modified_date"));
			if (newer > 0) {
				out.add(item(code, integer(d, "deleted"), p == null ? "insert" : "update", "server"));
				// the device drops the months of a payee it deleted and so puts none of it: the deletion is stored here
				if (integer(d, "deleted") == 1) {
					p = u.payees.computeIfAbsent(code, c -> new Payee());
					p.master.addProperty("deleted", 1);
					p.master.addProperty("modified_date", str(d, "modified"));
				}
			} else if (newer < 0)
				out.add(item(code, integer(p.master, "deleted"), "update", "device"));
		}
		for (Map.Entry<String, Payee> e : u.payees.entrySet())
			if (!onDevice.containsKey(e.getKey()))
				out.add(item(e.getKey(), integer(e.getValue().master, "deleted"), "insert", "device"));
		return out.size() > 0 ? out : reply("result", 0, "message", "No-Data");
	}

	private static JsonObject item(String code, int deleted, String operation, String target) {
		return reply("result", 1, "code", code, "deleted", deleted, "operation", operation, "target", target).get(0).getAsJsonObject();
	}

	/** One row per stored year of each code asked: the master fields and the twelve months. */
	private JsonArray getPayment(User u, List<JsonObject> asked) {
		JsonArray out = new JsonArray();
		for (JsonObject a : asked) {
			Payee p = u.payees.get(str(a, "code"));
			if (p == null)
				continue;
			for (Map.Entry<Integer, JsonObject> y : p.years.entrySet()) {
				JsonObject row = new JsonObject();
				row.addProperty("result", 1);
				row.addProperty("code", str(a, "code"));
				row.addProperty("year", y.getKey());
				for (String k : MASTER)
					row.add(k, p.master.has(k) ? p.master.get(k) : GSON.toJsonTree(""));
				for (int m = 1; m <= 12; m++)
					for (String[] f : MONTH) {
						String key = String.format("m%02d_%s", m, f[0]);
						JsonElement v = y.getValue().get(key);
						row.add(key, v != null ? v : f[1].matches("\\d+") ? GSON.toJsonTree(Integer.parseInt(f[1])) : GSON.toJsonTree(f[1]));
					}
				out.add(row);
			}
		}
		return out.size() > 0 ? out : error("Error-No-Result");
	}

	/** Stores the rows the device sends (one per code and year); a code's years are replaced by those sent. */
	private JsonArray putPayment(User u, List<JsonObject> rows) {
		List<String> seen = new ArrayList<>();
		for (JsonObject r : rows) {
			String code = str(r, "code");
			if (code.isEmpty())
				continue;
			Payee p = u.payees.computeIfAbsent(code, c -> new Payee());
			if (!seen.contains(code)) {
				seen.add(code);
				p.years.clear();
			}
			for (String k : MASTER)
				if (r.has(k))
					p.master.add(k, r.get(k));
			p.master.addProperty("deleted", integer(r, "deleted"));
			JsonObject months = new JsonObject();
			for (Map.Entry<String, JsonElement> e : r.entrySet())
				if (MONTH_KEY.matcher(e.getKey()).matches())
					months.add(e.getKey(), e.getValue());
			p.years.put(integer(r, "year"), months);
		}
		return seen.isEmpty() ? reply("result", 0, "message", "No-Data") : reply("result", 1, "message", "Success");
	}

	// ---- helpers ----

	/** A reply of one map from key, value pairs. */
	private static JsonArray reply(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
		JsonArray a = new JsonArray();
		a.add(o);
		return a;
	}

	private static JsonArray error(String message) {
		return reply("result", -1, "message", message);
	}

	/** The body as a JSON array of maps (the app sends JSON text, also as form content); nothing when it is not. */
	private static List<JsonObject> parseRows(byte[] body) {
		List<JsonObject> rows = new ArrayList<>();
		try {
			for (JsonElement e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray())
				if (e.isJsonObject())
					rows.add(e.getAsJsonObject());
		} catch (RuntimeException notJson) {
			rows.clear();
		}
		return rows;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e instanceof JsonNull ? "" : e.getAsString().trim();
	}

	private static int integer(JsonObject o, String key) {
		String s = str(o, key);
		return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
	}

	private static String text(Part p) {
		return p == null ? "" : new String(p.data, StandardCharsets.UTF_8).trim();
	}

	/** The parts of a multipart/form-data body, by field name. */
	private static Map<String, Part> parseMultipart(String contentType, byte[] body) {
		Map<String, Part> parts = new HashMap<>();
		Matcher b = contentType == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
		if (b == null || !b.find())
			return parts;
		byte[] delim = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		int pos = indexOf(data, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2; // past the delimiter and its CRLF ("--" ends the body)
			int next = indexOf(data, delim, start);
			int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (start > data.length || data[start - 2] == '-' || next < 0 || headEnd < 0 || headEnd > next)
				break;
			String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
			Part p = new Part();
			p.name = header(head, "name=\"([^\"]*)\"");
			p.fileName = header(head, "filename=\"([^\"]*)\"");
			p.type = header(head, "(?i)content-type:\\s*([^\\r\\n]+)");
			p.data = Arrays.copyOfRange(data, headEnd + 4, next);
			if (p.name != null)
				parts.put(p.name, p);
			pos = next;
		}
		return parts;
	}

	private static String header(String head, String regex) {
		Matcher m = Pattern.compile("(?<![a-z])" + regex).matcher(head);
		return m.find() ? m.group(1).trim() : null;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++)
				if (data[i + j] != what[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
