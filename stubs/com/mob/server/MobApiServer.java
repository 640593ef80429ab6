// Stand-in for the MobAPI cloud service: a small HTTP service on 127.0.0.1 that checks the app key
// ("key") on every path and answers retCode/result JSON (not the vendor's service).
package com.mob.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

public class MobApiServer {
	/** The APIs served, as /api/query lists them: name and path. */
	private static final String[][] APIS = {{"Calendar", "/calendar/query"}, {"Echo", "/echo/query"}};
	private static HttpServer server;

	/** Starts on 127.0.0.1 (port 0 = a free one) accepting the given app keys; returns the base URL. */
	public static synchronized String start(int port, String... keys) throws Exception {
		final List<String> valid = Arrays.asList(keys);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> answer(ex, valid));
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void answer(HttpExchange ex, List<String> keys) throws java.io.IOException {
		HashMap<String, Object> resp = new HashMap<String, Object>();
		try {
			String query = ex.getRequestURI().getRawQuery();
			if ("POST".equals(ex.getRequestMethod())) {
				query = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
			}
			HashMap<String, Object> params = new HashMap<String, Object>();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
			String path = ex.getRequestURI().getPath();
			if (!keys.contains(params.get("key"))) {
				resp.put("retCode", "10001");
			} else if (path.equals("/api/query")) {
				ArrayList<Object> rows = new ArrayList<Object>();
				for (String[] api : APIS) {
					HashMap<String, Object> row = new HashMap<String, Object>();
					row.put("name", api[0]);
					row.put("path", api[1]);
					rows.add(row);
				}
				resp.put("result", rows);
			} else if (path.equals("/calendar/query")) {
				LocalDate date = LocalDate.parse((String) params.get("date"));
				HashMap<String, Object> day = new HashMap<String, Object>();
				day.put("date", date.toString());
				day.put("weekday", "星期" + "日一二三四五六".charAt(date.getDayOfWeek().getValue() % 7));
				resp.put("result", day);
			} else if (path.equals("/echo/query")) {
				params.remove("key");
				params.remove("duid");
				resp.put("result", params);
			} else {
				resp.put("retCode", "404");
			}
		} catch (Exception e) {
			resp.put("retCode", "400");
		}
		if (!resp.containsKey("retCode")) {
			resp.put("retCode", "200");
		}
		byte[] body = new JSONObject(resp).toString().getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
