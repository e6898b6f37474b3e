// Stand-in for the app's backend (the provider API behind appzone_provider_*), plus the Facebook Graph and
// Twitter endpoints the sign-in uses: a small HTTP server whose answers are computed from sample-app.json and
// from what the app posts, kept in memory until stop().
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Start with {@link #start()} (tests, the start command) or {@link #main}; stop with {@link #stop()}. Every start
 * reloads the data, so posts of an earlier run are gone.
 */
public class StandInServer implements HttpHandler {

	/** The port; the system property standin.port overrides it. */
	public static final int PORT = Integer.getInteger("standin.port", 8817);
	/** The sample app whose rootController can be chosen at run time. */
	public static final String SAMPLE_APP = "817";
	/** The host the data's URLs are written with; replies carry the actual port instead. */
	static final String HOST = "http://127.0.0.1:8817";
	static final int PAGE = 5;

	private static StandInServer running;
	private static volatile String rootController;
	private static volatile int albumCategories;

	private final HttpServer http;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final JsonObject data;
	/** Request token → oauth_callback. */
	private final Map<String, String> oauthCallbacks = new HashMap<>();
	private final Map<String, List<String>> deviceTokens = new HashMap<>();
	/** The messages of Facebook's stream.publish, oldest first. */
	private final List<String> facebookPosts = new ArrayList<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private final JsonArray users;
	private Matcher lastMatch;

	public static synchronized void start() throws IOException {
		if (running == null) {
			running = new StandInServer();
		}
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running.executor.shutdownNow();
			running = null;
		}
	}

	/** The rootController served for app 817; null goes back to standin.root or the data. */
	public static void setRootController(String name) {
		rootController = name;
	}

	/** How many of app 817's album categories its configuration names (the first n); 0 names them all. */
	public static void setAlbumCategories(int n) {
		albumCategories = n;
	}

	/** Adds a coupon (JSON as in the data) to an app, as the shop publishing one: feeds asked from a lower max_sequence carry it. */
	public static synchronized void addCoupon(String appId, String json) {
		synchronized (running) {
			running.app(appId).getAsJsonArray("coupons").add(new JsonParser().parse(json));
		}
	}

	/** The device tokens registered for an app (register/unregister), as the push sender would read them. */
	public static List<String> deviceTokens(String appId) {
		synchronized (running) {
			return new ArrayList<>(running.deviceTokens.getOrDefault(appId, new ArrayList<>()));
		}
	}

	/** The messages published on Facebook's stream (stream.publish), oldest first. */
	public static List<String> facebookPosts() {
		synchronized (running) {
			return new ArrayList<>(running.facebookPosts);
		}
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stand-in backend on http://127.0.0.1:" + PORT);
	}

	private StandInServer() throws IOException {
		data = new JsonParser().parse(readData()).getAsJsonObject();
		users = data.getAsJsonArray("users");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		http.createContext("/", this);
		http.setExecutor(executor);
		http.start();
	}

	/** sample-app.json from the classpath (server/), else from stubs/server/ under the working directory. */
	private static String readData() throws IOException {
		try (InputStream in = StandInServer.class.getResourceAsStream("sample-app.json")) {
			if (in != null) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		return new String(Files.readAllBytes(new File("stubs/server/sample-app.json").toPath()), StandardCharsets.UTF_8);
	}

	// ---- HTTP plumbing

	/** One request: path, query and body parameters (url-encoded or multipart) and uploaded files. */
	static class Req {
		String method, path, authorization;
		Map<String, String> params = new LinkedHashMap<>();
		Map<String, byte[]> files = new LinkedHashMap<>();

		String p(String k) {
			String v = params.get(k);
			return v == null ? "" : v;
		}
	}

	/** A reply: status, content type, body and extra headers. */
	static class Reply {
		int status = 200;
		String type;
		byte[] body;
		Map<String, String> headers = new LinkedHashMap<>();

		Reply(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		Reply r;
		try {
			Req q = new Req();
			q.method = ex.getRequestMethod();
			q.path = ex.getRequestURI().getPath();
			// Runs and tests send the Facebook host's http traffic here through their proxy setting.
			if ("graph.facebook.com".equals(ex.getRequestURI().getHost())) {
				q.path = "/facebook" + q.path;
			}
			q.authorization = ex.getRequestHeaders().getFirst("Authorization");
			parseForm(ex.getRequestURI().getRawQuery(), q.params);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type, q);
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.UTF_8), q.params);
			}
			r = route(q);
			if (r == null) {
				r = json(error("not found: " + q.path));
				r.status = 404;
			}
		} catch (Exception e) {
			r = json(error(e.toString()));
			r.status = 500;
		}
		for (Map.Entry<String, String> h : r.headers.entrySet()) {
			ex.getResponseHeaders().add(h.getKey(), h.getValue());
		}
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
		ex.getResponseBody().write(r.body);
		ex.close();
	}

	static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** Parts with a file name or a non-text content type are files; the others are parameters. */
	static void parseMultipart(byte[] body, String contentType, Req q) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
		if (!bm.find()) {
			return;
		}
		byte[] delim = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] b = new byte[body.length + 2];
		b[0] = '\r';
		b[1] = '\n';
		System.arraycopy(body, 0, b, 2, body.length);
		int pos = indexOf(b, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 >= b.length || (b[start] == '-' && b[start + 1] == '-')) {
				break;
			}
			start += 2;
			int next = indexOf(b, delim, start);
			int headerEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headerEnd < 0 || headerEnd > next) {
				break;
			}
			String headers = new String(b, start, headerEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(b, headerEnd + 4, next);
			Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(headers);
			if (name.find()) {
				Matcher ct = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
				boolean file = headers.contains("filename=") || (ct.find() && !ct.group(1).startsWith("text/"));
				if (file) {
					q.files.put(name.group(1), content);
				} else {
					q.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	static int indexOf(byte[] b, byte[] what, int from) {
		outer:
		for (int i = from; i <= b.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (b[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** Text replies carry the actual port in place of the data's 8817. */
	static Reply text(String type, String s) {
		if (PORT != 8817) {
			s = s.replace(HOST, "http://127.0.0.1:" + PORT);
		}
		return new Reply(type, s.getBytes(StandardCharsets.UTF_8));
	}

	static Reply json(JsonElement e) {
		return text("application/json; charset=utf-8", e.toString());
	}

	static JsonObject error(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("error", message);
		return o;
	}

	private boolean is(String path, String regex) {
		lastMatch = Pattern.compile(regex).matcher(path);
		return lastMatch.matches();
	}

	private String g(int i) {
		return lastMatch.group(i);
	}

	// ---- routes

	private Reply route(Req q) throws Exception {
		String p = q.path;
		if (is(p, "/media/upload/(\\w+)\\.jpg") && uploads.containsKey(g(1))) {
			return new Reply("image/jpeg", uploads.get(g(1)));
		}
		if (is(p, "/media/([\\w.-]+?)(\\.png)?")) {
			return png(g(1));
		}
		// The favicon service of link rows; runs send its host here through their proxy setting.
		if (is(p, "/s2/favicons")) {
			return png("favicon_" + q.p("domain"));
		}
		if (is(p, "/api/issue/([^/]*)/?")) {
			return json(issue(g(1)));
		}
		if (is(p, "/api/feed/(\\w+)/android_config/?")) {
			JsonObject c = config(g(1));
			return c == null ? null : json(c);
		}
		if (is(p, "/api/showcase/(\\w+)/?")) {
			return json(showcase(g(1), q));
		}
		if (is(p, "/api/token/?")) {
			String token = UUID.randomUUID().toString().replace("-", "");
			JsonObject o = new JsonObject();
			o.addProperty("token", token);
			Reply r = json(o);
			r.headers.put("Set-Cookie", "csrftoken=" + token + "; Path=/");
			return r;
		}
		if (is(p, "/api/device/(register|unregister)/?")) {
			List<String> tokens = deviceTokens.computeIfAbsent(q.p("app_id"), k -> new ArrayList<>());
			tokens.remove(q.p("token"));
			if (g(1).equals("register")) {
				tokens.add(q.p("token"));
			}
			return text("text/plain; charset=utf-8", "1");
		}
		if (is(p, "/api/v1/feed/(\\w+)/badge/?")) {
			JsonObject o = new JsonObject();
			o.add("components", badges(g(1)));
			return json(o);
		}
		if (is(p, "/api/v1/feed/(\\w+)/board/(\\w+)/?")) {
			return json(page(g(1), "board", g(2), 1));
		}
		if (is(p, "/api/inquiry/config/(\\w+)/?")) {
			JsonObject o = copy(app(g(1)).getAsJsonObject("inquiry"));
			o.remove("done");
			o.remove("required");
			return json(o);
		}
		if (is(p, "/users/(signin|signup)/?")) {
			return json(user(g(1).equals("signup"), q));
		}
		if (p.startsWith("/facebook/") || p.startsWith("/twitter/")) {
			return social(q);
		}
		if (!is(p, "/api/(\\w+)/(.*)") || app(g(1)) == null) {
			return null;
		}
		String appId = g(1);
		String rest = g(2);
		JsonObject app = app(appId);
		if (is(rest, "(board|album|catalog)/categories/?")) {
			return json(categories(appId, g(1)));
		}
		if (is(rest, "(board|catalog)/bottom/?")) {
			int page = q.p("page").matches("\\d+") ? Integer.parseInt(q.p("page")) : 1;
			return json(page(appId, g(1), q.p("category"), page));
		}
		if (is(rest, "catalog/item/(\\d+)/?")) {
			return productPage(appId, g(1));
		}
		if (is(rest, "(board|catalog)/(\\w+)/?")) {
			return json(page(appId, g(1), g(2), 1));
		}
		if (is(rest, "album/(\\w+)/?")) {
			JsonObject o = new JsonObject();
			o.add("entry", entries(appId, "album", g(1)));
			return json(o);
		}
		if (is(rest, "coupon/([^/]*)/?")) {
			return json(coupons(appId, g(1)));
		}
		if (is(rest, "guestbook/post/?")) {
			return json(guestbookPost(app, q));
		}
		if (is(rest, "guestbook/(?:(\\d+)/?)?")) {
			return json(guestbook(appId, g(1)));
		}
		if (is(rest, "(link|youtube|map)/?")) {
			JsonObject o = new JsonObject();
			o.add("entry", entries(appId, g(1), null));
			return json(o);
		}
		if (is(rest, "rss\\.xml")) {
			return rss(app.getAsJsonObject("rss"));
		}
		if (is(rest, "twitter/(timeline|mentions)/?")) {
			return json(tweets(appId, g(1), q.p("page").matches("\\d+") ? Integer.parseInt(q.p("page")) : 1));
		}
		if (is(rest, "comments/post/?")) {
			return json(commentPost(app, q));
		}
		if (is(rest, "comments/(\\w+_\\d+)(?:/(top|bottom)/(\\d+))?/?")) {
			return json(comments(app, g(1), g(2), g(3)));
		}
		if (is(rest, "punch/?")) {
			JsonArray a = new JsonArray();
			a.add(app.getAsJsonObject("punch").get("record"));
			return json(a);
		}
		if (is(rest, "punch/post/?")) {
			JsonElement point = app.getAsJsonObject("punch").getAsJsonObject("qr").get(q.p("qrstring"));
			JsonObject o = new JsonObject();
			o.addProperty("success", point != null);
			if (point != null) {
				o.add("point", point);
			}
			return json(o);
		}
		if (is(rest, "reservation/post/?")) {
			return json(reservation(app, q));
		}
		if (is(rest, "inquiry/post/?")) {
			return json(inquiryPost(app, q));
		}
		if (is(rest, "(reservation|inquiry)/?")) {
			JsonObject o = new JsonObject();
			o.add("entry", received(app, g(1)));
			return json(o);
		}
		if (is(rest, "home/?")) {
			return json(home(appId));
		}
		if (is(rest, "mc/?")) {
			return shopPage(appId);
		}
		return null;
	}

	// ---- data helpers

	private JsonObject app(String appId) {
		JsonObject apps = data.getAsJsonObject("apps");
		return apps.has(appId) ? apps.getAsJsonObject(appId) : null;
	}

	static JsonObject copy(JsonObject o) {
		return new JsonParser().parse(o.toString()).getAsJsonObject();
	}

	static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The date an item counts from for badges: release_date, else pub_date. */
	static String released(JsonObject e) {
		String r = str(e, "release_date");
		return r != null ? r : str(e, "pub_date");
	}

	/** The items of a component in the data, as they are stored. */
	private JsonArray items(String appId, String component) {
		JsonObject app = app(appId);
		switch (component) {
			case "board":
				return app.has("board") ? app.getAsJsonObject("board").getAsJsonArray("posts") : null;
			case "album":
				return app.has("album") ? app.getAsJsonObject("album").getAsJsonArray("photos") : null;
			case "catalog":
				return app.has("catalog") ? app.getAsJsonObject("catalog").getAsJsonArray("products") : null;
			case "link":
				return app.getAsJsonArray("links");
			default:
				return app.has(component) && app.get(component).isJsonArray() ? app.getAsJsonArray(component) : null;
		}
	}

	/** The ids that are new for the badges: newer than the cutoff, or posted since the start. */
	private boolean isNew(JsonObject e) {
		String cutoff = data.getAsJsonObject("badge").get("cutoff").getAsString();
		return e.has("posted") || released(e).compareTo(cutoff) > 0;
	}

	private int commentCount(String appId, String key) {
		JsonObject comments = app(appId).getAsJsonObject("comments");
		return comments != null && comments.has(key) ? comments.getAsJsonArray(key).size() : 0;
	}

	/** A feed entry as served: the stored item plus its image URLs, dates and counts. */
	private JsonObject entry(String appId, String component, JsonObject stored) {
		JsonObject e = copy(stored);
		String id = e.get("id").getAsString();
		String media = HOST + "/media/" + component + "_" + id;
		e.addProperty("release_date", released(e));
		e.remove("posted");
		switch (component) {
			case "board", "youtube":
				e.addProperty("imageURL", media + ".png");
				break;
			case "album":
				e.addProperty("imageURL", media + ".png");
				e.addProperty("squareURL", media + "_sq.png");
				break;
			case "catalog":
				e.addProperty("imageURL", media + ".png");
				e.addProperty("catalog_category", Integer.parseInt(e.get("category").getAsString()));
				e.addProperty("thumbnailURL", media + "_th.png");
				e.addProperty("squareURL", media + "_sq.png");
				e.addProperty("mobileWebURL", HOST + "/api/" + appId + "/catalog/item/" + id + "/");
				e.addProperty("unlimit", true);
				e.addProperty("active", true);
				e.addProperty("sequence", Integer.parseInt(id));
				e.addProperty("count", 0);
				if (!e.has("use_for_mc")) {
					e.addProperty("use_for_mc", false);
				}
				break;
			case "guestbook":
				if (!e.has("attachmentImageURL") && e.has("attachment")) {
					e.addProperty("attachmentImageURL", HOST + "/media/" + e.remove("attachment").getAsString() + ".png");
				}
				if (!e.has("imageURL")) {
					e.addProperty("imageURL", HOST + "/media/avatar_" + str(e, "username") + ".png");
				}
				break;
			case "coupon":
				e.addProperty("imageURL", media + ".png");
				e.addProperty("thumbnailURL", media + "_th.png");
				break;
			case "map":
				e.addProperty("mapComponent_id", 1);
				break;
		}
		if (Arrays.asList("board", "album", "youtube", "guestbook").contains(component)) {
			e.addProperty("comment_count", commentCount(appId, component + "_" + id));
		}
		return e;
	}

	/** The served entries of a component, newest first (map: by prefecture), of one category or all. */
	private JsonArray entries(String appId, String component, String category) {
		List<JsonObject> list = new ArrayList<>();
		JsonArray stored = items(appId, component);
		for (JsonElement el : stored == null ? new JsonArray() : stored) {
			JsonObject o = el.getAsJsonObject();
			if (category == null || category.equals(str(o, "category"))) {
				list.add(entry(appId, component, o));
			}
		}
		Comparator<JsonObject> order = component.equals("map")
				? Comparator.comparingInt((JsonObject o) -> o.get("pref_sequence").getAsInt()).thenComparingInt(o -> o.get("sequence").getAsInt())
				: Comparator.comparing((JsonObject o) -> released(o)).thenComparingInt(o -> o.get("id").getAsInt()).reversed();
		list.sort(order);
		JsonArray a = new JsonArray();
		list.forEach(a::add);
		return a;
	}

	/** Page n (from 1) of a board or catalog category. */
	private JsonObject page(String appId, String component, String category, int n) {
		JsonArray all = entries(appId, component, category);
		JsonArray a = new JsonArray();
		for (int i = (n - 1) * PAGE; i < Math.min(all.size(), n * PAGE); i++) {
			a.add(all.get(i));
		}
		JsonObject o = new JsonObject();
		o.addProperty("hasMore", all.size() > n * PAGE);
		o.add("entry", a);
		return o;
	}

	private JsonArray categories(String appId, String component) {
		JsonArray a = new JsonArray();
		String base = HOST + "/api/" + appId + "/" + component + "/";
		for (JsonElement el : app(appId).getAsJsonObject(component).getAsJsonArray("categories")) {
			JsonObject c = copy(el.getAsJsonObject());
			String id = c.get("category_id").getAsString();
			c.addProperty("imageURL", HOST + "/media/category_" + component + "_" + id + ".png");
			c.addProperty("feedURL", base + id + "/");
			c.addProperty("bottomFeedURL", base + "bottom/");
			a.add(c);
		}
		return a;
	}

	// ---- start, configuration, badges

	/** The notice when it is newer than the one the app has seen, else only the seen number. */
	private JsonObject issue(String seen) {
		JsonObject issue = data.getAsJsonObject("issue");
		int have = seen.matches("\\d+") ? Integer.parseInt(seen) : 0;
		if (issue.get("issue_no").getAsInt() > have) {
			return issue;
		}
		JsonObject o = new JsonObject();
		o.addProperty("issue_no", seen);
		return o;
	}

	private JsonObject config(String appId) {
		JsonObject app = app(appId);
		if (app == null) {
			return null;
		}
		JsonObject c = copy(app.getAsJsonObject("config"));
		if (!c.has("theme")) {
			c.add("theme", data.get("theme"));
		}
		String root = rootController != null ? rootController : System.getProperty("standin.root");
		if (appId.equals(SAMPLE_APP) && root != null) {
			c.addProperty("rootController", root);
		}
		JsonObject album = c.getAsJsonObject("components").getAsJsonObject("album");
		if (appId.equals(SAMPLE_APP) && albumCategories > 0 && album != null) {
			JsonArray named = new JsonArray();
			for (JsonElement category : album.getAsJsonArray("category")) {
				if (named.size() < albumCategories) {
					named.add(category);
				}
			}
			album.add("category", named);
		}
		return c;
	}

	private JsonObject showcase(String appCode, Req q) {
		for (JsonElement el : data.getAsJsonArray("showcase")) {
			JsonObject a = el.getAsJsonObject();
			if (appCode.equals(str(a, "app_code")) && q.p("username").equals(str(a, "username")) && q.p("password").equals(str(a, "password"))) {
				return config(appCode);
			}
		}
		return error("The app code, ID or password is wrong.");
	}

	private JsonObject badges(String appId) {
		JsonObject all = new JsonObject();
		JsonObject configured = app(appId).getAsJsonObject("config").getAsJsonObject("components");
		List<String> volatiles = new ArrayList<>();
		data.getAsJsonObject("badge").getAsJsonArray("volatile").forEach(v -> volatiles.add(v.getAsString()));
		for (String component : new String[] {"board", "album", "catalog", "guestbook", "link", "youtube", "map"}) {
			JsonArray stored = items(appId, component);
			if (stored == null || !configured.has(component)) {
				continue;
			}
			JsonArray ids = new JsonArray();
			JsonObject categories = new JsonObject();
			for (JsonElement el : stored) {
				JsonObject e = el.getAsJsonObject();
				if (isNew(e)) {
					ids.add(e.get("id"));
					String cat = str(e, "category");
					if (cat != null) {
						categories.addProperty(cat, (categories.has(cat) ? categories.get(cat).getAsInt() : 0) + 1);
					}
				}
			}
			JsonObject b = new JsonObject();
			b.add("items", ids);
			b.add("categories", categories);
			b.addProperty("count", ids.size());
			b.addProperty("volatile", volatiles.contains(component));
			all.add(component, b);
		}
		return all;
	}

	/** The home ticker: the data's lines plus the badge counts. */
	private JsonObject home(String appId) {
		JsonObject badge = new JsonObject();
		for (Map.Entry<String, JsonElement> b : badges(appId).entrySet()) {
			badge.addProperty(b.getKey(), b.getValue().getAsJsonObject().get("count").getAsString());
		}
		JsonObject o = new JsonObject();
		o.add("badge", badge);
		o.add("entry", app(appId).get("home"));
		return o;
	}

	// ---- feeds and posts

	/** Coupons with a sequence (= id) above the one the app has, and the highest sequence. */
	private JsonObject coupons(String appId, String version) {
		int have = version.matches("\\d+") ? Integer.parseInt(version) : 0;
		int max = have;
		JsonArray a = new JsonArray();
		for (JsonElement el : app(appId).getAsJsonArray("coupons")) {
			int id = el.getAsJsonObject().get("id").getAsInt();
			max = Math.max(max, id);
			if (id > have) {
				a.add(entry(appId, "coupon", el.getAsJsonObject()));
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("max_id", "" + max);
		o.addProperty("max_sequence", "" + max);
		o.add("entry", a);
		return o;
	}

	/** The newest guestbook page, or the page below lastId. */
	private JsonObject guestbook(String appId, String lastId) {
		JsonArray a = new JsonArray();
		boolean more = false;
		for (JsonElement el : entries(appId, "guestbook", null)) {
			if (lastId == null || el.getAsJsonObject().get("id").getAsInt() < Integer.parseInt(lastId)) {
				if (a.size() == PAGE) {
					more = true;
					break;
				}
				a.add(el);
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("hasMore", more);
		o.add("entry", a);
		return o;
	}

	private int nextId(JsonArray a, String key) {
		int max = 0;
		for (JsonElement el : a) {
			max = Math.max(max, el.getAsJsonObject().get(key).getAsInt());
		}
		return max + 1;
	}

	private JsonObject guestbookPost(JsonObject app, Req q) {
		if (q.p("content").trim().isEmpty()) {
			return error("Please write something.");
		}
		JsonArray book = app.getAsJsonArray("guestbook");
		JsonObject e = new JsonObject();
		int id = nextId(book, "id");
		e.addProperty("id", id);
		e.addProperty("username", q.p("username"));
		e.addProperty("content", q.p("content"));
		e.addProperty("snstype", q.p("snstype"));
		e.addProperty("snsid", q.p("snsid"));
		if (!q.p("imageURL").isEmpty()) {
			e.addProperty("imageURL", q.p("imageURL"));
		}
		byte[] image = q.files.get("image");
		if (image != null && image.length > 0) {
			String name = app.getAsJsonObject("config").get("app_id").getAsString() + "_" + id;
			uploads.put(name, image);
			e.addProperty("attachmentImageURL", HOST + "/media/upload/" + name + ".jpg");
		}
		e.addProperty("pub_date", now());
		e.addProperty("posted", true);
		book.add(e);
		JsonObject o = new JsonObject();
		o.addProperty("success", "Thank you, " + q.p("username") + ". Your message is posted.");
		return o;
	}

	/** Newest first; "top" gives those newer than the id, "bottom" a page of those older. */
	private JsonObject comments(JsonObject app, String parent, String dir, String anchor) {
		List<JsonObject> list = new ArrayList<>();
		JsonObject all = app.getAsJsonObject("comments");
		if (all != null && all.has(parent)) {
			all.getAsJsonArray(parent).forEach(el -> list.add(el.getAsJsonObject()));
		}
		list.sort(Comparator.comparingInt((JsonObject o) -> o.get("_id").getAsInt()).reversed());
		JsonArray a = new JsonArray();
		for (JsonObject c : list) {
			int id = c.get("_id").getAsInt();
			boolean wanted = dir == null || (dir.equals("top") ? id > Integer.parseInt(anchor) : id < Integer.parseInt(anchor));
			if (wanted && (a.size() < 10 || "top".equals(dir))) {
				a.add(c);
			}
		}
		JsonObject o = new JsonObject();
		o.add("entry", a);
		return o;
	}

	private JsonObject commentPost(JsonObject app, Req q) {
		JsonObject o = new JsonObject();
		boolean ok = q.p("parent_id").matches("\\w+_\\d+") && !q.p("comment").trim().isEmpty();
		o.addProperty("success", ok);
		if (ok) {
			if (!app.has("comments")) {
				app.add("comments", new JsonObject());
			}
			JsonObject all = app.getAsJsonObject("comments");
			int next = 1;
			for (Map.Entry<String, JsonElement> list : all.entrySet()) {
				next = Math.max(next, nextId(list.getValue().getAsJsonArray(), "_id"));
			}
			if (!all.has(q.p("parent_id"))) {
				all.add(q.p("parent_id"), new JsonArray());
			}
			JsonObject c = new JsonObject();
			c.addProperty("_id", "" + next);
			c.addProperty("username", q.p("username"));
			c.addProperty("comment", q.p("comment"));
			c.addProperty("avatarURL", q.p("avatarURL"));
			c.addProperty("snstype", q.p("snstype"));
			c.addProperty("snsid", q.p("snsid"));
			c.addProperty("pub_date", now());
			all.getAsJsonArray(q.p("parent_id")).add(c);
		}
		return o;
	}

	/** What the app sent to a component without a feed (reservation, inquiry), oldest first. */
	private JsonArray received(JsonObject app, String component) {
		if (!app.has("received")) {
			app.add("received", new JsonObject());
		}
		JsonObject all = app.getAsJsonObject("received");
		if (!all.has(component)) {
			all.add(component, new JsonArray());
		}
		return all.getAsJsonArray(component);
	}

	/** Every field of the form is required; time is "{date} {time}", so both its parts are. */
	private JsonObject reservation(JsonObject app, Req q) {
		JsonObject texts = app.getAsJsonObject("reservation");
		JsonObject o = new JsonObject();
		String[] dateTime = q.p("time").split(" ", 2);
		boolean filled = dateTime.length == 2 && !dateTime[0].trim().isEmpty() && !dateTime[1].trim().isEmpty();
		JsonObject r = new JsonObject();
		for (String field : new String[] {"name", "time", "contact", "comment"}) {
			filled &= !q.p(field).trim().isEmpty();
			r.addProperty(field, q.p(field));
		}
		if (!filled) {
			o.addProperty("error", texts.get("error").getAsString());
			return o;
		}
		r.addProperty("pub_date", now());
		received(app, "reservation").add(r);
		o.addProperty("alert", String.format(texts.get("alert").getAsString(), q.p("name"), q.p("time")));
		return o;
	}

	/**
	 * Checks the inputs the form marks with req_flg "1": text filled in, file attached. An accepted
	 * inquiry is kept with its fields (hidden ones too) and its files as upload URLs.
	 */
	private JsonObject inquiryPost(JsonObject app, Req q) {
		JsonObject inquiry = app.getAsJsonObject("inquiry");
		JsonObject errors = new JsonObject();
		for (JsonElement el : inquiry.getAsJsonObject("forms").getAsJsonArray("input")) {
			JsonObject input = el.getAsJsonObject();
			String name = str(input, "name");
			boolean given = "file".equals(str(input, "type")) ? q.files.containsKey(name) && q.files.get(name).length > 0 : !q.p(name).trim().isEmpty();
			if ("1".equals(str(input, "req_flg")) && !given) {
				JsonArray messages = new JsonArray();
				messages.add(new JsonPrimitive(String.format(inquiry.get("required").getAsString(), str(input, "label"))));
				errors.add(name, messages);
			}
		}
		JsonObject o = new JsonObject();
		if (errors.entrySet().isEmpty()) {
			JsonArray kept = received(app, "inquiry");
			JsonObject r = new JsonObject();
			q.params.forEach(r::addProperty);
			for (Map.Entry<String, byte[]> f : q.files.entrySet()) {
				String upload = "inquiry_" + app.getAsJsonObject("config").get("app_id").getAsString() + "_" + (kept.size() + 1) + "_" + f.getKey();
				uploads.put(upload, f.getValue());
				r.addProperty(f.getKey(), HOST + "/media/upload/" + upload + ".jpg");
			}
			r.addProperty("pub_date", now());
			kept.add(r);
			o.addProperty("status", "success");
			o.add("message", inquiry.get("done"));
		} else {
			o.addProperty("status", "error");
			o.add("message", errors);
		}
		return o;
	}

	/** Twitter statuses, newest first, 5 a page (n from 1). */
	private JsonObject tweets(String appId, String kind, int n) {
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ");
		List<JsonObject> list = new ArrayList<>();
		app(appId).getAsJsonObject("twitter").getAsJsonArray(kind).forEach(el -> list.add(el.getAsJsonObject()));
		list.sort(Comparator.comparing((JsonObject o) -> {
			try {
				return iso.parse(str(o, "pub_date"));
			} catch (ParseException e) {
				return new Date(0);
			}
		}).reversed());
		int end = Math.min(list.size(), n * PAGE);
		JsonArray a = new JsonArray();
		for (int i = (n - 1) * PAGE; i < end; i++) {
			JsonObject s = copy(list.get(i));
			s.addProperty("profile_image_url", HOST + "/media/avatar_" + str(s, "screen_name") + ".png");
			a.add(s);
		}
		JsonObject meta = new JsonObject();
		if (end < list.size()) {
			meta.addProperty("next", "/api/" + appId + "/twitter/" + kind + "/?page=" + (n + 1));
		}
		JsonObject o = new JsonObject();
		o.add("meta", meta);
		o.add("objects", a);
		return o;
	}

	private JsonObject user(boolean signup, Req q) {
		JsonObject found = null;
		for (JsonElement el : users) {
			if (q.p("username").equals(str(el.getAsJsonObject(), "username"))) {
				found = el.getAsJsonObject();
			}
		}
		if (signup) {
			if (found != null || q.p("username").isEmpty() || q.p("password").isEmpty()) {
				return error("This user name cannot be used.");
			}
			found = new JsonObject();
			found.addProperty("username", q.p("username"));
			found.addProperty("password", q.p("password"));
			users.add(found);
		} else if (found == null || !q.p("password").equals(str(found, "password"))) {
			return error("The user name or password is wrong.");
		}
		JsonObject o = new JsonObject();
		o.addProperty("access_key", "ak_" + q.p("username"));
		o.addProperty("access_secret", UUID.randomUUID().toString().replace("-", ""));
		return o;
	}

	// ---- pages, RSS and images

	private Reply rss(JsonObject feed) throws ParseException {
		SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat out = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>");
		x.append("<title>").append(xml(str(feed, "title"))).append("</title><link>").append(xml(str(feed, "link")))
				.append("</link><description>").append(xml(str(feed, "description"))).append("</description>\n");
		for (JsonElement el : feed.getAsJsonArray("items")) {
			JsonObject i = el.getAsJsonObject();
			x.append("<item><title>").append(xml(str(i, "title"))).append("</title><link>").append(xml(str(i, "link")))
					.append("</link><description><![CDATA[").append(str(i, "description")).append("]]></description><pubDate>")
					.append(out.format(in.parse(str(i, "pub_date")))).append("</pubDate>");
			if (i.has("image")) {
				x.append("<enclosure url=\"").append(xml(str(i, "image"))).append("\" type=\"image/png\" length=\"0\"/>");
			}
			x.append("</item>\n");
		}
		return text("application/rss+xml; charset=utf-8", x.append("</channel></rss>\n").toString());
	}

	static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static Reply html(String title, String body) {
		return text("text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + xml(title)
				+ "</title></head><body>" + body + "</body></html>");
	}

	private Reply productPage(String appId, String id) {
		for (JsonElement el : entries(appId, "catalog", null)) {
			JsonObject e = el.getAsJsonObject();
			if (e.get("id").getAsString().equals(id)) {
				return html(str(e, "title"), "<h1>" + xml(str(e, "title")) + "</h1><img src=\"" + str(e, "imageURL") + "\"><p>"
						+ xml(str(e, "description")) + "</p><p>SKU " + xml(str(e, "sku")) + "</p>");
			}
		}
		return null;
	}

	/** The shop page behind the mc component: every product with a link to its page. */
	private Reply shopPage(String appId) {
		StringBuilder b = new StringBuilder("<ul>");
		for (JsonElement el : entries(appId, "catalog", null)) {
			JsonObject e = el.getAsJsonObject();
			b.append("<li><a href=\"").append(str(e, "mobileWebURL")).append("\">").append(xml(str(e, "title"))).append("</a></li>");
		}
		return html(str(app(appId).getAsJsonObject("config"), "bundleDisplayName"), b.append("</ul>").toString());
	}

	/** A solid PNG, its colour taken from the name: splash 320x480, icon72 72x72, others 96x96. */
	private Reply png(String name) throws IOException {
		byte[] bytes = images.get(name);
		if (bytes == null) {
			int w = name.startsWith("splash") ? 320 : name.startsWith("icon72") ? 72 : 96;
			BufferedImage img = new BufferedImage(w, name.startsWith("splash") ? 480 : w, BufferedImage.TYPE_INT_RGB);
			Graphics gr = img.getGraphics();
			gr.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f));
			gr.fillRect(0, 0, img.getWidth(), img.getHeight());
			gr.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			bytes = out.toByteArray();
			images.put(name, bytes);
		}
		return new Reply("image/png", bytes);
	}

	// ---- Facebook Graph and Twitter (OAuth 1.0a and the REST calls twitter4j makes)

	private Reply social(Req q) throws IOException {
		String p = q.path;
		JsonObject tw = data.getAsJsonObject("twitter_user");
		// Any request gets the data's one fixed profile, whatever token it carries or lacks; the
		// Graph API answers /me only for a valid access token, and with that token's user.
		if (is(p, "/facebook/me/?")) {
			return json(data.getAsJsonObject("facebook"));
		}
		// The message is recorded without any access token or permission check, both of which
		// Facebook's REST API requires before stream.publish posts anything.
		if (is(p, "/facebook/restserver\\.php") && q.p("method").equals("stream.publish")) {
			// The REST API answers the new post's id, a JSON string.
			facebookPosts.add(q.p("message"));
			return json(new JsonPrimitive(str(data.getAsJsonObject("facebook"), "id") + "_" + facebookPosts.size()));
		}
		// Answers with the image bytes themselves, whereas the Graph API's picture endpoint by
		// default answers with a redirect to the image's address.
		if (is(p, "/facebook/(\\w+)/picture/?")) {
			return png("avatar_fb_" + g(1));
		}
		// Neither this route nor any other Twitter route here checks the OAuth signature or the
		// consumer key, which Twitter verifies on every request and refuses when they do not
		// match.
		if (is(p, "/twitter/oauth/request_token")) {
			String token = "rt" + UUID.randomUUID().toString().replace("-", "");
			oauthCallbacks.put(token, oauth(q, "oauth_callback"));
			return form("oauth_token=" + token + "&oauth_token_secret=rs" + token.substring(2) + "&oauth_callback_confirmed=true");
		}
		// Grants the request at once, with no sign-in or approval page in between, where Twitter
		// first has the user log in and approve the app before it hands back a verifier.
		if (is(p, "/twitter/oauth/authorize") || is(p, "/twitter/oauth/authenticate")) {
			String token = q.p("oauth_token");
			String callback = oauthCallbacks.get(token);
			String verifier = "v" + Integer.toHexString(token.hashCode());
			if (callback == null || callback.isEmpty() || callback.equals("oob")) {
				return html("Authorize", "<p>PIN: <code>" + verifier + "</code></p>");
			}
			String target = callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + verifier;
			Reply r = html("Authorize", "<p><a href=\"" + xml(target) + "\">Back to the app</a></p>");
			r.status = 302;
			r.headers.put("Location", target);
			return r;
		}
		// Neither the request token nor the verifier is checked, and every exchange yields the
		// data's one user with freshly made random credentials; Twitter exchanges only an
		// authorized request token together with its matching verifier.
		if (is(p, "/twitter/oauth/access_token")) {
			String id = tw.get("id").getAsString();
			return form("oauth_token=" + id + "-" + UUID.randomUUID().toString().replace("-", "") + "&oauth_token_secret="
					+ UUID.randomUUID().toString().replace("-", "") + "&user_id=" + id + "&screen_name=" + str(tw, "screen_name"));
		}
		// Both calls return the data's one signed-in user, and users/show ignores its screen_name
		// or user_id parameter, where Twitter returns the user asked for.
		if (is(p, "/twitter/1\\.1/(users/show|account/verify_credentials)\\.json")) {
			return json(twitterUser(tw));
		}
		// Any text is accepted, empty or repeated included, where Twitter refuses a status that
		// duplicates a recent one or runs past its length limit.
		if (is(p, "/twitter/1\\.1/statuses/update\\.json")) {
			return json(status(tw, q.p("status")));
		}
		return null;
	}

	/** A parameter of the OAuth Authorization header, or of the request itself. */
	static String oauth(Req q, String key) {
		if (q.authorization != null) {
			Matcher a = Pattern.compile(key + "=\"([^\"]*)\"").matcher(q.authorization);
			if (a.find()) {
				return URLDecoder.decode(a.group(1), StandardCharsets.UTF_8);
			}
		}
		return q.params.get(key);
	}

	static Reply form(String body) {
		return text("application/x-www-form-urlencoded; charset=utf-8", body);
	}

	static String twitterDate(Date d) {
		return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(d);
	}

	private JsonObject twitterUser(JsonObject tw) {
		JsonObject u = copy(tw);
		u.addProperty("id_str", tw.get("id").getAsString());
		u.addProperty("profile_image_url", HOST + "/media/avatar_" + str(tw, "screen_name") + ".png");
		u.addProperty("profile_image_url_https", HOST + "/media/avatar_" + str(tw, "screen_name") + ".png");
		// The creation date, the three counts and the protected and verified flags are fixed
		// values here, the same for every call, not figures kept for the account as Twitter keeps
		// them.
		u.addProperty("created_at", twitterDate(new Date(1325376000000L)));
		u.addProperty("protected", false);
		u.addProperty("verified", false);
		u.addProperty("followers_count", 0);
		u.addProperty("friends_count", 0);
		u.addProperty("statuses_count", 0);
		return u;
	}

	/**
	 * Stores the status as a tweet of the signed-in user; one that names an app's twitter_id shows in that
	 * app's mentions feed.
	 */
	private JsonObject status(JsonObject tw, String text) {
		Date now = new Date();
		JsonObject mention = new JsonObject();
		mention.addProperty("screen_name", str(tw, "screen_name"));
		mention.addProperty("content", text);
		mention.addProperty("pub_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ").format(now));
		for (Map.Entry<String, JsonElement> a : data.getAsJsonObject("apps").entrySet()) {
			JsonObject app = a.getValue().getAsJsonObject();
			JsonObject twitter = app.getAsJsonObject("config").getAsJsonObject("components").getAsJsonObject("twitter");
			if (twitter != null && app.has("twitter") && text.contains("@" + str(twitter, "twitter_id"))) {
				app.getAsJsonObject("twitter").getAsJsonArray("mentions").add(mention);
			}
		}
		JsonObject s = new JsonObject();
		// The status id is the time of the request in milliseconds rather than an id assigned the
		// way Twitter assigns them.
		long id = now.getTime();
		s.addProperty("id", id);
		s.addProperty("id_str", "" + id);
		s.addProperty("text", text);
		s.addProperty("created_at", twitterDate(now));
		s.addProperty("source", "stand-in");
		s.addProperty("truncated", false);
		s.addProperty("favorited", false);
		s.addProperty("retweeted", false);
		s.addProperty("retweet_count", 0);
		s.add("user", twitterUser(tw));
		return s;
	}
}
