package stubserver;

/*
 * A stand-in for the app's HTTP server, for running here (tests, the start, or on its own with main).
 * It answers the client's form POSTs under /AppServer/driverApi/ with JSON computed from an in-memory
 * store seeded from one data file (system property server.seed, default stubs/server/seed.json), and
 * requests change that store. It also serves a small APK file for any proxied request for a ".apk".
 * The per-area paths are in Account, Home, Car and Cargo.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FreightServer {

	static final String BASE = "/AppServer/driverApi/";
	static final int PAGE_SIZE = 10;
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** One path's logic: returns a JsonObject reply, raw bytes, or null for a 404. */
	interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** A request: the path after the base, the form and query parameters, the raw body. */
	static class Req {
		final String path;
		final Map<String, String> p;
		final byte[] body;
		final String type;
		JsonObject acc;

		Req(String path, Map<String, String> p, byte[] body, String type) {
			this.path = path;
			this.p = p;
			this.body = body;
			this.type = type;
		}

		/** The value, or null when absent or sent as a bare name (a null value on the client). */
		String get(String k) {
			return p.get(k);
		}

		/** The trimmed value, "" when absent. */
		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}
	}

	private final Map<String, Handler> open = new HashMap<>();
	private final Map<String, Handler> auth = new HashMap<>();
	final JsonObject db;
	final Map<String, String> sessions = new HashMap<>();
	final Map<String, String> sms = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Map<String, JsonArray> addresses = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private final byte[] apk = makeApk();
	private int nextId = 10000;
	private String version;
	private HttpServer http;

	private FreightServer() throws IOException {
		String seed = System.getProperty("server.seed", "stubs/server/seed.json");
		db = expand(JsonParser.parseString(Files.readString(Paths.get(seed)))).getAsJsonObject();
		version = str(db, "version");
		addAddresses("", db.getAsJsonArray("addresses"));
		Account.add(this);
		Home.add(this);
		Car.add(this);
		Cargo.add(this);
	}

	/** Starts on 127.0.0.1 at the port (0 = a free one). */
	public static FreightServer start(int port) {
		try {
			FreightServer s = new FreightServer();
			s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			s.http.createContext("/", s::serve);
			s.http.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stubserver");
				t.setDaemon(true);
				return t;
			}));
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + BASE;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) {
		FreightServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(s.url());
	}

	// ---- for tests ----

	/** The last SMS code sent to a phone number, or null. */
	public synchronized String smsCode(String tel) {
		return sms.get(tel);
	}

	/** The version that version/version_aLast.action reports (seed: the app's own). */
	public synchronized void setVersion(String v) {
		version = v;
	}

	synchronized String version() {
		return version;
	}

	/** The live account record of a phone number (keys password, driver, truck, forGoods, carSources...), or null. */
	public synchronized JsonObject driver(String tel) {
		return account(tel);
	}

	/** The live order record (with its shipCode and unloadCode), or null. */
	public synchronized JsonObject order(String orderId) {
		return byKey(db.getAsJsonArray("orders"), "orderId", orderId);
	}

	/** The live inquiry record, or null. */
	public synchronized JsonObject inquiry(String inquiryId) {
		return byKey(db.getAsJsonArray("inquiries"), "inquiryId", inquiryId);
	}

	/** The bytes of a driver's uploaded file, or null. */
	public synchronized byte[] file(String tel, String fileName) {
		return files.get(tel + "/" + fileName);
	}

	// ---- paths ----

	void on(String path, Handler h) {
		open.put(path, h);
	}

	/** A path where the client sends accessToken: -2 when it is missing or unknown. */
	void onAuth(String path, Handler h) {
		auth.put(path, h);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.endsWith(".apk")) {
				send(ex, 200, "application/vnd.android.package-archive", apk);
				return;
			}
			Object out = null;
			if (path.startsWith(BASE)) {
				Map<String, String> p = new HashMap<>();
				String q = ex.getRequestURI().getRawQuery();
				if (q != null) {
					// The GET download puts its values unencoded; the request line came in byte by byte.
					parse(q.chars().allMatch(c -> c < 256)
							? new String(q.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : q, p);
				}
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
					parse(new String(body, StandardCharsets.UTF_8), p);
				}
				Req r = new Req(path.substring(BASE.length()), p, body, type);
				synchronized (this) {
					out = dispatch(r);
				}
				if (out instanceof JsonObject) {
					System.out.println("[server] " + r.path + " -> " + ((JsonObject) out).get("code"));
				}
			}
			if (out == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (out instanceof byte[]) {
				send(ex, 200, "application/octet-stream", (byte[]) out);
			} else {
				send(ex, 200, "application/json;charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private Object dispatch(Req r) throws Exception {
		Handler h = open.get(r.path);
		if (h == null) {
			h = auth.get(r.path);
			if (h == null) {
				return null;
			}
			String tel = sessions.get(r.s("accessToken"));
			r.acc = tel == null ? null : account(tel);
			if (r.acc == null) {
				JsonObject o = new JsonObject();
				o.addProperty("code", -2);
				o.addProperty("errorMsg", "登录已失效，请重新登录");
				return o;
			}
		}
		return h.handle(r);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
	}

	/** Form or query text into the map; a bare name (no "=") maps to null. */
	private static void parse(String s, Map<String, String> p) {
		for (String part : s.split("&")) {
			if (part.isEmpty()) {
				continue;
			}
			int i = part.indexOf('=');
			p.put(decode(i < 0 ? part : part.substring(0, i)), i < 0 ? null : decode(part.substring(i + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	// ---- replies ----

	static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("code", 0);
		return o;
	}

	static JsonObject ok(JsonElement object) {
		JsonObject o = ok();
		o.add("object", object == null ? JsonNull.INSTANCE : object);
		return o;
	}

	static JsonObject err(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", -1);
		o.addProperty("errorMsg", msg);
		return o;
	}

	/** One page (parameter "page", from 1) of a list: {pageList, page{currentPage, totalPage}}. */
	static JsonObject page(List<JsonObject> all, String pageParam) {
		int page = 1;
		try {
			page = Math.max(1, Integer.parseInt(pageParam.trim()));
		} catch (Exception e) {
			// page 1
		}
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
			list.add(all.get(i));
		}
		JsonObject pg = new JsonObject();
		pg.addProperty("currentPage", page);
		pg.addProperty("totalPage", Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE));
		JsonObject o = new JsonObject();
		o.add("pageList", list);
		o.add("page", pg);
		return o;
	}

	// ---- store helpers ----

	static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	static List<JsonObject> list(JsonArray a) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : a) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	static JsonObject byKey(JsonArray a, String key, String value) {
		for (JsonElement e : a) {
			if (str(e.getAsJsonObject(), key).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	JsonObject account(String tel) {
		return byKey(db.getAsJsonArray("accounts"), "tel", tel);
	}

	JsonObject findAccount(Predicate<JsonObject> test) {
		for (JsonObject a : list(db.getAsJsonArray("accounts"))) {
			if (test.test(a)) {
				return a;
			}
		}
		return null;
	}

	String newId() {
		return String.valueOf(++nextId);
	}

	String newToken(String tel) {
		String t = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		sessions.put(t, tel);
		return t;
	}

	/** The SMS stand-in: a random 6-digit code for the phone, printed and kept. */
	void sendSms(String tel) {
		String code = String.format("%06d", random.nextInt(1000000));
		sms.put(tel, code);
		System.out.println("[SMS] " + tel + " " + code);
	}

	boolean smsOk(String tel, String code) {
		return !code.isEmpty() && code.equals(sms.get(tel));
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	/** Days from the date at the start of s ("yyyy-MM-dd...") to today; null when s has none. */
	static Long daysAgo(String s) {
		try {
			return LocalDate.parse(s.substring(0, 10)).until(LocalDate.now(), java.time.temporal.ChronoUnit.DAYS);
		} catch (Exception e) {
			return null;
		}
	}

	private void addAddresses(String parent, JsonArray a) {
		JsonArray level = new JsonArray();
		for (JsonObject o : list(a)) {
			JsonObject bin = new JsonObject();
			bin.addProperty("classId", str(o, "classId"));
			bin.addProperty("className", str(o, "className"));
			level.add(bin);
			if (o.has("sub")) {
				addAddresses(str(o, "classId"), o.getAsJsonArray("sub"));
			}
		}
		addresses.put(parent, level);
	}

	private static final Pattern DAY = Pattern.compile("@([+-]?\\d+)(?: (\\d\\d:\\d\\d))?");

	/** Seed dates relative to today: "@-2 08:30" is two days ago at 08:30:00, "@3" the date in three days. */
	private static JsonElement expand(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
				m.setValue(expand(m.getValue()));
			}
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				a.set(i, expand(a.get(i)));
			}
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			Matcher m = DAY.matcher(e.getAsString());
			if (m.matches()) {
				LocalDate d = LocalDate.now().plusDays(Integer.parseInt(m.group(1)));
				return new JsonPrimitive(m.group(2) == null ? d.toString() : d + " " + m.group(2) + ":00");
			}
		}
		return e;
	}

	/** A tiny zip standing in for the app's update package. */
	private static byte[] makeApk() {
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			try (ZipOutputStream z = new ZipOutputStream(b)) {
				z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
				z.write("stand-in update package".getBytes(StandardCharsets.UTF_8));
				z.closeEntry();
			}
			return b.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
