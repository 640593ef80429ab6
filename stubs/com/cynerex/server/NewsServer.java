// Stand-in for the news server behind HttpConstant.HINEWS_SERVER_API: a small HTTP server on 127.0.0.1 written
// from the app's calls (not the vendor's code). It serves the seed content of news_seed.json, keeps users, tokens,
// comments and uploaded avatars in memory, and draws a solid-colour PNG for every image it names.
package com.cynerex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsServer implements HttpHandler {

	private static final String SEED = "stubs/com/cynerex/server/news_seed.json";
	private final HttpServer server;
	private final String root;
	private final JSONObject seed;
	private final List<JSONObject> comments = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();// 账号 -> 用户信息
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, String> tokens = new HashMap<String, String>();// token -> 账号
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();// 相对路径 -> 上传的文件

	private NewsServer(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		String text = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
		seed = new JSONObject(text.replace("{host}", root));
		comments.addAll(list(seed.getJSONArray("comments")));
		server.createContext("/", this);
		server.start();
	}

	public static NewsServer start(int port) {
		try {
			return new NewsServer(port);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String baseUrl() {
		return root + "api/do/";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = ex.getRequestBody().readAllBytes();
		byte[] out;
		String outType = "application/json; charset=utf-8";
		int code = 200;
		try {
			if (path.startsWith("img/")) {
				out = png(path);
				outType = "image/png";
			} else if (files.containsKey(path)) {
				out = files.get(path);
				outType = URLConnection.guessContentTypeFromName(path);
			} else if (path.startsWith("api/do/")) {
				Map<String, String> q = params(ex.getRequestURI().getRawQuery());
				if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
					q.putAll(params(new String(body, StandardCharsets.UTF_8)));
				}
				out = api(path.substring(7), q, body, type).toString().getBytes(StandardCharsets.UTF_8);
			} else {
				code = 404;
				out = reply(false, "not found", null).toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			code = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", outType == null ? "application/octet-stream" : outType);
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private JSONObject api(String fn, Map<String, String> q, byte[] body, String type) throws Exception {
		String u = q.get("u");
		String p = q.get("p");
		JSONObject user = users.get(tokens.get(q.get("token")));
		boolean needLogin = fn.equals("apiuser/userinfo/") || fn.equals("apiuser/saveInfo/") || fn.equals("apinews/saveComment/");
		if (needLogin && user == null) {
			return reply(false, "请先登录", null);
		}
		switch (fn) {
		case "apiuser/register/":
			if (u == null || u.isEmpty() || p == null || p.isEmpty()) {
				return reply(false, "请输入账号和密码", null);
			}
			if (users.containsKey(u)) {
				return reply(false, "账号已存在", null);
			}
			users.put(u, new JSONObject().put("id", String.valueOf(1000 + users.size() + 1)).put("user_account", u)
					.put("nickname", u).put("pri_mobile", "").put("avatar", ""));
			passwords.put(u, p);
			return reply(true, "注册成功", null);
		case "apiuser/login/":
			if (p == null || !p.equals(passwords.get(u))) {
				return reply(false, "账号或密码错误", null);
			}
			String token = UUID.randomUUID().toString();
			tokens.put(token, u);
			return reply(true, "登录成功", new JSONObject().put("token", token));
		case "apiuser/userinfo/":
			JSONObject info = new JSONObject(user.toString());
			String avatar = user.getString("avatar");
			if (!avatar.isEmpty() && !avatar.startsWith("http")) {
				info.put("avatar", root + avatar);
			}
			return reply(true, "获取成功", info);
		case "apiuser/saveInfo/":
			for (String key : new String[] { "avatar", "nickname" }) {
				if (q.get(key) != null) {
					user.put(key, q.get(key));
				}
			}
			return reply(true, "保存成功", null);
		case "file/apiuser/avatar/":
			String[] file = filePart(body, type);
			if (file == null) {
				return reply(false, "请选择图片", null);
			}
			String name = "upload/" + UUID.randomUUID() + file[0].substring(Math.max(0, file[0].lastIndexOf('.')));
			files.put(name, file[1].getBytes(StandardCharsets.ISO_8859_1));
			return reply(true, "上传成功", new JSONObject().put("avatar", name).put("host", root));
		case "apinews/colList/":
			return reply(true, "获取成功", seed.getJSONArray("columns"));
		case "apinews/newsList/":
			return reply(true, "获取成功", page(newest(list(seed.getJSONArray("news")), "col_id", q.get("colId"), "publish_time"), q));
		case "apinews/teacherList/":
			return reply(true, "获取成功", page(list(seed.getJSONArray("teachers")), q));
		case "apinews/commentList/":
			return reply(true, "获取成功", page(newest(comments, "content_id", q.get("content_id"), "create_time"), q));
		case "apinews/saveComment/":
			comments.add(new JSONObject().put("content_id", q.get("content_id")).put("nickname", user.getString("nickname"))
					.put("create_time", String.valueOf(System.currentTimeMillis())).put("comment", q.get("content")));
			return reply(true, "评论成功", null);
		default:
			return reply(false, "接口不存在", null);
		}
	}

	private static JSONObject reply(boolean success, String msg, Object data) throws Exception {
		JSONObject r = new JSONObject().put("success", success).put("msg", msg);
		return data == null ? r : r.put("data", data);
	}

	private static List<JSONObject> list(JSONArray array) throws Exception {
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			result.add(array.getJSONObject(i));
		}
		return result;
	}

	/** The entries whose key equals value, newest (largest time) first. */
	private static List<JSONObject> newest(List<JSONObject> all, String key, String value, final String time) {
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (JSONObject o : all) {
			if (o.optString(key).equals(value)) {
				result.add(o);
			}
		}
		result.sort((a, b) -> Long.compare(Long.parseLong(b.optString(time)), Long.parseLong(a.optString(time))));
		return result;
	}

	/** Page "page" (1-based) of "pageSize" entries, 10 by default. */
	private static JSONArray page(List<JSONObject> all, Map<String, String> q) {
		int size = q.containsKey("pageSize") ? Integer.parseInt(q.get("pageSize")) : 10;
		int from = (q.containsKey("page") ? Integer.parseInt(q.get("page")) - 1 : 0) * size;
		JSONArray result = new JSONArray();
		for (int i = Math.max(0, from); i < Math.min(all.size(), from + size); i++) {
			result.put(all.get(i));
		}
		return result;
	}

	private static Map<String, String> params(String text) throws Exception {
		Map<String, String> result = new HashMap<String, String>();
		for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
			String[] kv = pair.split("=", 2);
			result.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return result;
	}

	/** The first multipart part with a filename: { filename, content as ISO-8859-1 text }. */
	private static String[] filePart(byte[] body, String type) {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
		if (!b.find()) {
			return null;
		}
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
			if (m.find()) {
				return new String[] { m.group(1), part.substring(head + 4, part.length() - 2) };
			}
		}
		return null;
	}

	/** An 8x8 PNG in a colour taken from the image's name. */
	private static byte[] png(String name) throws IOException {
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 64; i++) {
			image.setRGB(i % 8, i / 8, name.hashCode() & 0xFFFFFF);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
