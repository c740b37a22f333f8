// Stand-in for the app's backend (http://api.example/ and https://passport.example/): a small in-memory server on ports 80 and 443, seeded from stubs/backend-data.json.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubBackend {

	static final String BASE = "http://api.example/";
	/** SMS codes live in the system properties, so that copies of this class in other class loaders (Robolectric) see them. */
	static final String CODE_KEY = "stub.backend.smscode.";

	private static boolean started;
	private static StubBackend instance;

	private final JSONObject seed;
	private final Map<String, String> users = new LinkedHashMap<String, String>();	// mobile -> uid
	private final List<JSONObject> drivers = new ArrayList<JSONObject>();
	private final List<JSONObject> orders = new ArrayList<JSONObject>();		// newest first
	private final List<JSONObject> coupons = new ArrayList<JSONObject>();
	private final List<String> shares = new ArrayList<String>();
	private final String latest, minVersion, apkUrl, apkMd5;
	private final byte[] apk;
	private int nextUid = 10001, nextOrderId = 50001;

	public static void main(String[] args) throws Exception {
		start();
		Thread.currentThread().join();
	}

	/** Starts the server on 127.0.0.1:80 (http) and :443 (https); a second call, or ports held by a running instance, is fine. */
	public static synchronized void start() {
		if (started) {
			return;
		}
		try {
			instance = new StubBackend(new JSONObject(new String(Files.readAllBytes(
					Paths.get(System.getProperty("stub.backend.data", "stubs/backend-data.json"))), StandardCharsets.UTF_8)));
			final ExecutorService executor = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-backend");
				t.setDaemon(true);
				return t;
			});
			final HttpServer http = bind(HttpServer.create(), 80);
			final HttpsServer https = bind(HttpsServer.create(), 443);
			if (https != null) {
				https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			}
			// the servers' dispatcher threads take the daemon state of the thread that starts them
			Thread starter = new Thread(() -> {
				for (HttpServer server : new HttpServer[] { http, https }) {
					if (server != null) {
						server.createContext("/", instance::handle);
						server.setExecutor(executor);
						server.start();
					}
				}
			});
			starter.setDaemon(true);
			starter.start();
			starter.join();
			started = true;
			System.out.println("[stub backend] " + (http == null ? "port 80 already in use" : "http on 127.0.0.1:80")
					+ ", " + (https == null ? "port 443 already in use" : "https on 127.0.0.1:443"));
		} catch (Exception e) {
			throw new IllegalStateException("stub backend cannot start", e);
		}
	}

	/** The last SMS code sent to that phone (no SMS leaves this machine), or null. */
	public static String sentCode(String mobile) {
		return System.getProperty(CODE_KEY + mobile);
	}

	/** Publishes a release: the version check answers with this latest and minimum version from now on (null: the seed's); kept in the system properties like the SMS codes. */
	public static void setVersions(String latest, String min) {
		System.getProperties().remove("stub.backend.version.latest");
		System.getProperties().remove("stub.backend.version.min");
		if (latest != null) {
			System.setProperty("stub.backend.version.latest", latest);
			System.setProperty("stub.backend.version.min", min);
		}
	}

	private static <T extends HttpServer> T bind(T server, int port) throws IOException {
		try {
			server.bind(new InetSocketAddress("127.0.0.1", port), 50);
			return server;
		} catch (BindException e) {
			return null;
		}
	}

	/** The key store made by keytool when the build starts (pom.xml), the same file the JVM trusts. */
	private static SSLContext sslContext() throws Exception {
		File store = new File(System.getProperty("javax.net.ssl.trustStore", "target/stub-backend.jks"));
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
		KeyStore ks = KeyStore.getInstance(store, password);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	StubBackend(JSONObject seed) throws Exception {
		this.seed = seed;
		JSONArray a = seed.getJSONArray("users");
		for (int i = 0; i < a.length(); i++) {
			users.put(a.getJSONObject(i).getString("mobile"), a.getJSONObject(i).getString("uid"));
			nextUid = Math.max(nextUid, a.getJSONObject(i).getInt("uid") + 1);
		}
		a = seed.getJSONArray("drivers");
		for (int i = 0; i < a.length(); i++) {
			drivers.add(a.getJSONObject(i));
		}
		a = seed.getJSONArray("orders");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			JSONObject d = driver(o.optString("sid"));
			orders.add(order(o.getString("orderid"), o.getString("mobile"), d, o.getString("clientlocal"),
					o.getString("orderstarttime"), o.getInt("orderstate"), o.opt("price"), o.opt("actualprice"), o.opt("dprice"),
					o.optBoolean("already_comment"), o.optBoolean("comment_closed_state")));
			nextOrderId = Math.max(nextOrderId, o.getInt("orderid") + 1);
		}
		a = seed.getJSONArray("coupons");
		for (int i = 0; i < a.length(); i++) {
			coupons.add(a.getJSONObject(i));
		}
		JSONObject v = seed.getJSONObject("version");
		latest = v.getString("latest");
		minVersion = v.getString("min");
		apk = new byte[v.getInt("apkSize")];
		new Random(latest.hashCode()).nextBytes(apk);
		apkUrl = BASE + "download/renmera-" + latest + ".apk";
		StringBuilder md5 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(apk)) {
			md5.append(String.format("%02x", b));
		}
		apkMd5 = md5.toString();
	}

	private static JSONObject order(String id, String mobile, JSONObject driver, String local, String time, int state,
			Object price, Object actualPrice, Object dprice, boolean commented, boolean commentClosed) throws Exception {
		JSONObject o = new JSONObject();
		o.put("orderid", id);
		o.put("mobile", mobile);
		o.put("sid", driver == null ? "" : driver.getString("userid"));
		o.put("driver_name", driver == null ? "待派司机" : driver.getString("name"));
		o.put("clienttele", driver == null ? "" : driver.getString("tel"));
		o.put("clientlocal", local);
		o.put("orderstarttime", time);
		o.put("orderstate", state);
		o.put("price", price == null ? JSONObject.NULL : price);
		o.put("actualprice", actualPrice == null ? JSONObject.NULL : actualPrice);
		o.put("dprice", dprice == null ? JSONObject.NULL : dprice);
		o.put("already_comment", commented);
		o.put("comment_closed_state", commentClosed);
		return o;
	}

	private JSONObject driver(String userid) throws Exception {
		for (JSONObject d : drivers) {
			if (d.getString("userid").equals(userid)) {
				return d;
			}
		}
		return null;
	}

	// ---- HTTP plumbing ----

	void handle(HttpExchange ex) throws IOException {
		try {
			if ("close".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Connection"))) {
				ex.getResponseHeaders().set("Connection", "close");	// the server closes such a connection after the reply: say so, as HTTP/1.1 servers do, so the client does not pool it
			}
			String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
			Map<String, String> p = params(ex);
			if (path.startsWith("download/")) {
				download(ex, path);
			} else if (path.startsWith("img/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", png(path.hashCode()));
			} else if (path.startsWith("promo/") || path.equals("api/guest/agreement") || path.equals("api/guest/price")) {
				String html;
				synchronized (this) {
					html = page(path, p);
				}
				if (html == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
				}
			} else {
				JSONObject reply;
				synchronized (this) {
					reply = api(path, p);
				}
				if (reply == null) {
					send(ex, 404, "application/json; charset=UTF-8", fail(404, "没有这个接口: " + path).toString().getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
			parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		}
		return p;
	}

	private static void parseForm(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static JSONObject ok(Object data) throws Exception {
		return new JSONObject().put("code", 0).put("codeMsg", "成功").put("data", data == null ? new JSONObject() : data);
	}

	private static JSONObject fail(int code, String message) {
		try {
			return new JSONObject().put("code", code).put("codeMsg", message).put("data", JSONObject.NULL);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- the API ----

	private JSONObject api(String path, Map<String, String> p) throws Exception {
		switch (path) {
		case "api/guest/version/check":
			return versionCheck(p);
		case "api/guest/findDrivers":
			return findDrivers(p);
		case "api/guest/order/create":
		case "api/guest/order/create400orderinapp":
			return createOrder(p);
		case "api/guest/order/list":
			return orderList(p);
		case "api/guest/comment/creat":
			return comment(p);
		case "api/share":
			return ok(shareInfo(null));
		case "api/share/success":
			if (uid(p) == null) {
				return fail(1, "请先登录");
			}
			shares.add(uid(p) + ":" + p.get("share_type") + ":" + p.get("activity"));
			return ok(new JSONObject().put("count", shares.size()));
		case "api/discount/user/couponslist":
			return couponList(p);
		case "api/discount/user/bindcoupon":
			return bindCoupon(p);
		case "mclientmobilereglogingetmobilecode":
			return sendCode(p);
		case "mclientmobilereglogincheckmobilecode":
			return checkCode(p);
		default:
			if (path.startsWith("api/share/activity/")) {
				String id = path.substring("api/share/activity/".length());
				return promotion(id) == null ? fail(1, "活动不存在") : ok(shareInfo(id));
			}
			return null;
		}
	}

	private JSONObject versionCheck(Map<String, String> p) throws Exception {
		String cur = p.get("curver");
		if (cur == null || !cur.matches("\\d+(\\.\\d+)*")) {
			return fail(1, "版本号错误");
		}
		String latest = System.getProperty("stub.backend.version.latest", this.latest), minVersion = System.getProperty("stub.backend.version.min", this.minVersion);
		int type = compareVersions(cur, minVersion) < 0 ? 2 : compareVersions(cur, latest) < 0 ? 1 : 0;
		return ok(new JSONObject().put("type", type).put("url", apkUrl).put("version", latest).put("md5", apkMd5));
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private JSONObject findDrivers(Map<String, String> p) throws Exception {
		double lat, lng;
		try {
			lat = Double.parseDouble(p.get("lat"));
			lng = Double.parseDouble(p.get("lng"));
		} catch (Exception e) {
			return fail(1, "位置参数错误");
		}
		double radius = seed.getDouble("findRadiusKm");
		List<Object[]> near = new ArrayList<Object[]>();
		for (JSONObject d : drivers) {
			double km = distanceKm(lat, lng, d.getDouble("lat"), d.getDouble("lng"));
			if (km <= radius) {
				near.add(new Object[] { km, d });
			}
		}
		near.sort((m, n) -> Double.compare((Double) m[0], (Double) n[0]));
		JSONArray list = new JSONArray();
		for (Object[] n : near) {
			JSONObject d = new JSONObject(((JSONObject) n[1]).toString());
			double km = (Double) n[0];
			d.put("range", km < 1 ? Math.round(km * 1000) + "米" : String.format("%.1f公里", km));
			d.put("headshot", BASE + "img/headshot/" + d.getString("userid") + ".png");
			list.put(d);
		}
		return ok(list);
	}

	static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.PI / 180, dLat = (lat2 - lat1) * r, dLng = (lng2 - lng1) * r;
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	private JSONObject createOrder(Map<String, String> p) throws Exception {
		String mobile = p.get("mobile");
		if (mobile == null || mobile.isEmpty()) {
			return fail(1, "缺少手机号");
		}
		JSONObject d = driver(p.get("sid"));
		if (p.get("sid") != null && !p.get("sid").isEmpty() && d == null) {
			return fail(1, "司机不存在");
		}
		String local = "未知位置";
		try {
			double lat = Double.parseDouble(p.get("lat")), lng = Double.parseDouble(p.get("lng"));
			if (lat != -1 || lng != -1) {
				local = String.format("%.5f,%.5f", lat, lng);
			}
		} catch (Exception e) {
		}
		JSONObject o = order(String.valueOf(nextOrderId++), mobile, d, local,
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), 0, null, null, null, false, false);
		orders.add(0, o);
		return ok(new JSONObject().put("orderid", o.getString("orderid")));
	}

	private JSONObject orderList(Map<String, String> p) throws Exception {
		String mobile = p.get("mobile");
		if (mobile == null || mobile.isEmpty()) {
			return fail(1, "缺少手机号");
		}
		boolean current = "1".equals(p.get("type"));
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject o : orders) {
			int s = o.getInt("orderstate");
			if (o.getString("mobile").equals(mobile) && (!current || s == 0 || s == 1 || s == 4 || s == 5)) {
				mine.add(o);
			}
		}
		return ok(page(mine, p));
	}

	private static JSONArray page(List<JSONObject> items, Map<String, String> p) {
		int page = 1, size = 10;
		try {
			page = Math.max(1, Integer.parseInt(p.get("page")));
			size = Math.max(1, Integer.parseInt(p.get("pagesize")));
		} catch (Exception e) {
		}
		JSONArray a = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
			a.put(items.get(i));
		}
		return a;
	}

	private JSONObject comment(Map<String, String> p) throws Exception {
		JSONObject o = null;
		for (JSONObject x : orders) {
			if (x.getString("orderid").equals(p.get("order_id"))) {
				o = x;
			}
		}
		if (o == null || !o.getString("mobile").equals(p.get("mobile"))) {
			return fail(1, "订单不存在");
		}
		if (o.getInt("orderstate") != 6) {
			return fail(2, "订单未完成，不能评价");
		}
		if (o.getBoolean("already_comment")) {
			return fail(3, "该订单已经评价过了");
		}
		if (o.getBoolean("comment_closed_state")) {
			return fail(4, "该订单的评价已关闭");
		}
		int score;
		try {
			score = Integer.parseInt(p.get("score"));
		} catch (Exception e) {
			score = 0;
		}
		if (score < 1 || score > 5 || p.get("content") == null || p.get("content").trim().isEmpty()) {
			return fail(5, "请填写评价内容和评分");
		}
		o.put("already_comment", true);
		o.put("comment_score", score);
		o.put("comment_content", p.get("content"));
		return ok(new JSONObject().put("orderid", o.getString("orderid")));
	}

	/** The user named by uid (or, failing that, mobile), or null. */
	private String uid(Map<String, String> p) {
		String uid = p.get("uid");
		if (uid != null && users.containsValue(uid)) {
			return uid;
		}
		return users.get(p.get("mobile"));
	}

	private JSONObject couponList(Map<String, String> p) throws Exception {
		String uid = uid(p);
		if (uid == null) {
			return fail(1, "请先登录");
		}
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject c : coupons) {
			if (c.getString("uid").equals(uid)) {
				mine.add(c);
			}
		}
		return ok(page(mine, p));
	}

	private JSONObject bindCoupon(Map<String, String> p) throws Exception {
		String uid = uid(p);
		if (uid == null) {
			return fail(1, "请先登录");
		}
		String id = p.get("couponid") == null ? "" : p.get("couponid").trim();
		for (JSONObject c : coupons) {
			if (c.getString("couponid").equalsIgnoreCase(id)) {
				if (!c.getString("uid").isEmpty()) {
					return fail(3, "该优惠码已被使用");
				}
				if (c.getInt("state") != 3) {
					return fail(4, "该优惠码已过期");
				}
				c.put("uid", uid);
				coupons.remove(c);
				coupons.add(0, c);
				return ok(c);
			}
		}
		return fail(2, "优惠码不存在");
	}

	private JSONObject promotion(String id) throws Exception {
		JSONArray a = seed.getJSONArray("promotions");
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).getString("id").equals(id)) {
				return a.getJSONObject(i);
			}
		}
		return null;
	}

	/** The share config (id null: the invite page's, with the ad list) or that of one promotion. */
	private JSONObject shareInfo(String id) throws Exception {
		JSONObject s = new JSONObject(seed.getJSONObject("share").toString());
		if (id == null) {
			JSONArray ads = new JSONArray(), promos = seed.getJSONArray("promotions");
			for (int i = 0; i < promos.length(); i++) {
				String pid = promos.getJSONObject(i).getString("id");
				ads.put(new JSONObject().put("pic", BASE + "img/ad/" + pid + ".png")
						.put("title", promos.getJSONObject(i).getString("title")).put("url", BASE + "promo/" + pid + ".html"));
			}
			s.put("ad", ads);
		} else {
			JSONObject promo = promotion(id);
			s.put("58_activity_id", id);
			s.put("check_login", promo.getBoolean("check_login"));
			for (String k : new String[] { "qq", "weixin", "friends", "weibo" }) {
				JSONObject t = s.getJSONObject(k);
				if (t.has("title")) {
					t.put("title", promo.getString("title"));
				}
				t.put("url", BASE + "promo/" + id + ".html");
			}
		}
		return s;
	}

	private JSONObject sendCode(Map<String, String> p) throws Exception {
		String mobile = p.get("mobile");
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			return fail(1, "手机号码格式不正确");
		}
		String code = String.format("%06d", new SecureRandom().nextInt(1000000));
		System.setProperty(CODE_KEY + mobile, code);
		System.out.println("[stub backend] SMS code for " + mobile + ": " + code);
		return ok(new JSONObject().put("mobile", mobile));
	}

	private JSONObject checkCode(Map<String, String> p) throws Exception {
		String mobile = p.get("mobile");
		String sent = mobile == null ? null : sentCode(mobile);
		if (sent == null) {
			return fail(1, "请先获取验证码");
		}
		if (!sent.equals(p.get("mobilecode"))) {
			return fail(2, "验证码错误");
		}
		System.clearProperty(CODE_KEY + mobile);
		if (!users.containsKey(mobile)) {
			users.put(mobile, String.valueOf(nextUid++));
		}
		return ok(users.get(mobile));	// LoginCallback reads data as the user id
	}

	// ---- pages, files and images ----

	private String page(String path, Map<String, String> p) throws Exception {
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
		if (path.equals("api/guest/agreement")) {
			b.append("委托代驾协议</title></head><body><h3>委托代驾协议</h3>")
					.append("<p>一、客户通过本应用委托代驾司机驾驶客户车辆，将客户及车辆送达指定地点。</p>")
					.append("<p>二、代驾费用按所在城市价格表结算，优惠券在结算时抵扣。</p>")
					.append("<p>三、代驾过程中因司机过错造成的损失，由代驾公司承担赔偿责任。</p>");
		} else if (path.equals("api/guest/price")) {
			JSONObject price = seed.getJSONObject("price");
			boolean inCity = false;
			try {
				inCity = distanceKm(Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lng")),
						price.getDouble("lat"), price.getDouble("lng")) <= price.getDouble("radiusKm");
			} catch (Exception e) {
			}
			b.append("价格表</title></head><body><h3>").append(inCity ? price.getString("city") + "代驾价格表" : "代驾价格表")
					.append("</h3><table border=\"1\">");
			JSONArray rows = price.getJSONArray(inCity ? "rows" : "defaultRows");
			for (int i = 0; i < rows.length(); i++) {
				b.append("<tr><td>").append(rows.getJSONArray(i).getString(0)).append("</td><td>")
						.append(rows.getJSONArray(i).getString(1)).append("</td></tr>");
			}
			b.append("</table>");
		} else {
			Matcher m = Pattern.compile("promo/(\\w+)\\.html").matcher(path);
			JSONObject promo = m.matches() ? promotion(m.group(1)) : null;
			if (promo == null) {
				return null;
			}
			String id = m.group(1);
			b.append(promo.getString("title")).append("</title></head><body><h3>").append(promo.getString("title"))
					.append("</h3><img src=\"").append(BASE).append("img/ad/").append(id).append(".png\"/>")
					.append("<p><a href=\"share:///api/share/activity/").append(id).append("\">分享给好友</a></p>");
		}
		return b.append("</body></html>").toString();
	}

	private void download(HttpExchange ex, String path) throws IOException {
		String name = apkUrl.substring(BASE.length());
		if (path.equals(name + ".md5")) {
			send(ex, 200, "text/plain", apkMd5.getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (!path.equals(name)) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		int from = 0, to = apk.length - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.getResponseHeaders().set("X-MD5", apkMd5);
		if (m != null && m.matches()) {
			from = Integer.parseInt(m.group(1));
			if (!m.group(2).isEmpty()) {
				to = Math.min(to, Integer.parseInt(m.group(2)));
			}
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + apk.length);
				send(ex, 416, "text/plain", new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
		}
		byte[] body = java.util.Arrays.copyOfRange(apk, from, to + 1);
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.sendResponseHeaders(m != null && m.matches() ? 206 : 200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** A 48x48 PNG in a colour taken from the seed: a plain picture for headshots, ads and share thumbnails. */
	static byte[] png(int seed) throws IOException {
		int w = 48, h = 48;
		Random r = new Random(seed);
		int[] c = { 64 + r.nextInt(160), 64 + r.nextInt(160), 64 + r.nextInt(160) };
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				boolean ring = Math.abs(Math.hypot(x - 23.5, y - 23.5) - 16) < 3;
				for (int k = 0; k < 3; k++) {
					raw.write(ring ? 255 - c[k] / 2 : c[k]);
				}
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			z.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(int4(data.length));
		out.write(t);
		out.write(data);
		out.write(int4((int) crc.getValue()));
	}

	private static byte[] int4(int v) {
		return new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v };
	}
}
