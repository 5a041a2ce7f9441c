// Stand-in for the app's backend: an HTTP server on 127.0.0.1:80 answering /index.php?g=App&m=<M>&a=<A>
// from the catalogue and demo account in stubs/backend/data.json, kept in memory and changed by the calls;
// it also serves the images and pages it names, and stands in for the SMS gateway (codes go to stdout).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.IntBinaryOperator;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Backend {
	static final String HOST = "http://www.parttime-app.example";
	static JSONObject state;
	static final Map<String, Integer> tokens = new HashMap<>();
	static final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>();
	static final Map<String, byte[]> uploads = new HashMap<>();
	static final Random random = new Random();
	static HttpServer server;

	public static synchronized void start() {
		if (state != null) return;
		try {
			state = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8));
			for (Object u : table("users")) fill((JSONObject) u);
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", Backend::handle);
			server.setExecutor(Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}));
			Thread t = new Thread(server::start); // a daemon thread starts it, so the server's own threads don't keep the JVM alive
			t.setDaemon(true);
			t.start();
			t.join();
		} catch (BindException e) {
			System.err.println("backend: 127.0.0.1:80 is taken, answering from the server already there");
		} catch (IOException | InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("backend on http://127.0.0.1:80");
		Thread.currentThread().join();
	}

	// ---- test accessors ----
	public static synchronized String lastCode(String phone) { return lastCodes.get(phone); }
	public static synchronized JSONObject user(String phone) { return find(table("users"), "phone", phone); }
	public static synchronized JSONArray applications(String phone) { return user(phone).getJSONArray("apps"); }
	public static synchronized List<String> feedbacks() {
		List<String> l = new ArrayList<>();
		for (Object o : table("feedback")) l.add(((JSONObject) o).getString("content"));
		return l;
	}
	public static synchronized JSONObject state() { return state; }

	// ---- HTTP ----
	static class Fail extends RuntimeException {
		Fail(String msg) { super(msg); }
	}

	static class Req {
		final Map<String, String> params = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		final Map<String, String> names = new HashMap<>();
		String msg = "请求成功";
		JSONObject user;

		String param(String k) {
			String v = params.get(k);
			return v == null ? "" : v.trim();
		}

		int intParam(String k, int d) {
			try {
				return Integer.parseInt(param(k));
			} catch (NumberFormatException e) {
				return d;
			}
		}

		boolean has(String k) { return !param(k).isEmpty() && !param(k).equals("null"); }
	}

	static void handle(HttpExchange x) throws IOException {
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			String path = x.getRequestURI().getRawPath();
			Req r = new Req();
			form(r, x.getRequestURI().getRawQuery());
			byte[] body = x.getRequestBody().readAllBytes();
			String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
			if (ct.startsWith("multipart/")) multipart(r, body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
			else form(r, new String(body, StandardCharsets.ISO_8859_1));
			synchronized (Backend.class) {
				if (path.equals("/index.php")) out = JSON.toJSONString(api(r), SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
				else if (path.startsWith("/Wap/")) {
					type = "text/html; charset=utf-8";
					out = page(path).getBytes(StandardCharsets.UTF_8);
				} else {
					type = "image/" + path.replaceAll(".*\\.(jpe?g|gif)$|.*", "$1").replace("jpg", "jpeg").replaceAll("^$", "png");
					out = image(path);
				}
			}
		} catch (Fail e) {
			code = 404;
			type = "text/plain; charset=utf-8";
			out = e.getMessage().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			type = "text/plain; charset=utf-8";
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	static JSONObject api(Req r) {
		JSONObject o = new JSONObject();
		try {
			String action = r.param("m") + "." + r.param("a");
			if (r.param("m").equals("User")) r.user = me(r, true);
			Object data = Jobs.act(r, action);
			if (data == null) data = Users.act(r, action);
			if (data == null) throw new Fail("未知的接口：" + action);
			o.put("errcode", 0);
			o.put("flag", "Success");
			o.put("msg", r.msg);
			o.put("data", data);
		} catch (Fail e) {
			o.put("errcode", 1);
			o.put("flag", "Error");
			o.put("msg", e.getMessage());
			o.put("data", "");
		}
		return o;
	}

	/** The logged-in user of the request's uid and access_token; fails with "请先登录" when they don't match. */
	static JSONObject me(Req r, boolean needed) {
		Integer uid = tokens.get(r.param("access_token"));
		if (uid != null && uid.toString().equals(r.param("uid"))) return find(table("users"), "uid", uid);
		if (needed) throw new Fail("请先登录");
		return null;
	}

	// Decodes a query or form body: %XX and '+', keeping a bad %-sequence as it is; raw bytes are UTF-8.
	static void form(Req r, String s) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0) r.params.put(decode(kv.substring(0, e)), decode(kv.substring(e + 1)));
		}
	}

	static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int h = i + 2 < s.length() ? Character.digit(s.charAt(i + 1), 16) : -1, l = h < 0 ? -1 : Character.digit(s.charAt(i + 2), 16);
			if (c == '%' && l >= 0) {
				b.write(h * 16 + l);
				i += 2;
			} else if (c == '+') b.write(' ');
			else if (c < 256) b.write(c);
			else b.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	static void multipart(Req r, byte[] body, String boundary) {
		String all = new String(body, StandardCharsets.ISO_8859_1), sep = "--" + boundary;
		for (String part : all.split(java.util.regex.Pattern.quote(sep))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h), name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
			String v = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			if (head.contains("filename=")) {
				r.files.put(name, v.getBytes(StandardCharsets.ISO_8859_1));
				r.names.put(name, head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
			} else r.params.put(name, new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}

	// ---- pages and images ----
	static String page(String path) {
		String id = path.replaceAll(".*/(\\d+)\\.html$", "$1"), title, text;
		JSONObject o;
		if (path.startsWith("/Wap/Job/detail/jid/") && (o = find(table("jobs"), "jid", id)) != null) {
			title = o.getString("title");
			text = o.getString("content") + "<br>" + o.getString("price") + "元/" + o.getString("unit") + "，" + o.getString("address");
		} else if (path.startsWith("/Wap/Ad/index/id/") && (o = find(table("banners"), "id", id)) != null) {
			title = o.getString("title");
			text = "活动详情请关注首页兼职列表。";
		} else if (path.startsWith("/Wap/Events/detail/id/") && (o = find(table("events"), "id", id)) != null) {
			title = o.getString("title");
			text = o.getString("short_info") + "<br>活动时间：" + Jobs.hddates(o);
		} else if (path.startsWith("/Wap/Invite/index/uid/") && (o = find(table("users"), "uid", id)) != null) {
			title = "邀请注册";
			text = "您的好友 " + mask(o.getString("phone")) + " 邀请您注册，注册时填写邀请人：" + o.getString("phone");
		} else throw new Fail("not found");
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
	}

	static byte[] image(String path) throws IOException {
		if (uploads.containsKey(path)) return uploads.get(path);
		String[] p = path.split("/");
		String id = path.replaceAll(".*/(\\d+)\\.png$", "$1");
		if (p.length != 4 || !p[1].equals("Uploads") || id.equals(path)) throw new Fail("not found");
		switch (p[2]) {
		case "qrcode":
			if (find(table("users"), "uid", id) == null) throw new Fail("not found");
			try {
				BitMatrix m = new QRCodeWriter().encode(inviteLink(id), BarcodeFormat.QR_CODE, 240, 240);
				return png(m.getWidth(), m.getHeight(), (x, y) -> m.get(x, y) ? 0 : 0xFFFFFF);
			} catch (Exception e) {
				throw new IOException(e);
			}
		case "cate": return png(96, 96, (x, y) -> 0x3399FF);
		case "ad": return png(640, 240, (x, y) -> 0xFF9933);
		case "avatar": return png(96, 96, (x, y) -> 0x66BB66);
		case "event": return png(300, 160, (x, y) -> 0x9966CC);
		case "mes": return png(64, 64, (x, y) -> 0x26A69A);
		default: throw new Fail("not found");
		}
	}

	static String inviteLink(Object uid) { return HOST + "/Wap/Invite/index/uid/" + uid + ".html"; }

	static byte[] png(int w, int h, IntBinaryOperator rgb) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream(), z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				int c = rgb.applyAsInt(x, y);
				raw.write(c >> 16);
				raw.write(c >> 8);
				raw.write(c);
			}
		}
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			raw.writeTo(d);
		}
		out.write(new byte[] { (byte) 137, 80, 78, 71, 13, 10, 26, 10 });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	// ---- state helpers ----
	static JSONArray table(String k) {
		if (!state.containsKey(k)) state.put(k, new JSONArray());
		return state.getJSONArray(k);
	}

	static JSONObject find(JSONArray a, String key, Object v) {
		for (Object o : a)
			if (String.valueOf(((JSONObject) o).get(key)).equals(String.valueOf(v))) return (JSONObject) o;
		return null;
	}

	/** Gives a user record every key of the data file's newUser template that it lacks. */
	static JSONObject fill(JSONObject u) {
		for (Map.Entry<String, Object> e : state.getJSONObject("newUser").entrySet())
			if (!u.containsKey(e.getKey())) u.put(e.getKey(), e.getValue() instanceof JSONArray ? new JSONArray() : e.getValue());
		return u;
	}

	static void check(boolean ok, String msg) {
		if (!ok) throw new Fail(msg);
	}

	static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")); }

	static String today() { return LocalDate.now().toString(); }

	static String mask(String phone) { return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone; }

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	/** Rows newest first by their date key (later additions first among equal dates), then the request's page. */
	static JSONArray page(Req r, List<JSONObject> rows, String dateKey) {
		List<JSONObject> l = new ArrayList<>(rows);
		if (dateKey != null) {
			Collections.reverse(l);
			l.sort(Comparator.comparing((JSONObject o) -> o.getString(dateKey)).reversed());
		}
		int size = Math.max(1, r.intParam("pagesize", 10)), from = (Math.max(1, r.intParam("page", 1)) - 1) * size;
		return new JSONArray(new ArrayList<>(l.subList(Math.min(from, l.size()), Math.min(from + size, l.size()))));
	}

	/** The next free id of key in every user's list (or of the users themselves). */
	static int next(String list, String key) {
		int m = 0;
		for (JSONObject u : rows(table("users")))
			for (JSONObject o : list.equals("users") ? List.of(u) : rows(u.getJSONArray(list))) m = Math.max(m, o.getIntValue(key));
		return m + 1;
	}

	@SuppressWarnings("unchecked")
	static List<JSONObject> rows(JSONArray a) { return (List<JSONObject>) (List<?>) a; }
}
