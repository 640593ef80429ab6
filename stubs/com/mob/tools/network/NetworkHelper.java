// Stand-in for the MobAPI tools' HTTP helper: real GET/POST over HttpURLConnection (not the vendor's code).
package com.mob.tools.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class NetworkHelper {

	/** GET with the params as the query; returns the body text. timeout in ms, null for the default. */
	public String httpGet(String url, ArrayList<KVPair<String>> params,
			ArrayList<KVPair<String>> headers, Integer timeout) throws Throwable {
		String query = encode(params, null);
		if (query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		return send(open(url, "GET", headers, timeout));
	}

	/** POST with the params and body pair as a form body; returns the body text. */
	public String httpPost(String url, ArrayList<KVPair<String>> params, KVPair<String> body,
			ArrayList<KVPair<String>> headers, Integer timeout) throws Throwable {
		HttpURLConnection conn = open(url, "POST", headers, timeout);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(encode(params, body).getBytes("UTF-8"));
		out.close();
		return send(conn);
	}

	private HttpURLConnection open(String url, String method, ArrayList<KVPair<String>> headers,
			Integer timeout) throws Throwable {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		if (timeout != null) {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
		}
		if (headers != null) {
			for (KVPair<String> h : headers) {
				conn.setRequestProperty(h.name, h.value);
			}
		}
		return conn;
	}

	private String send(HttpURLConnection conn) throws Throwable {
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; in != null && (n = in.read(b)) > 0; ) {
			buf.write(b, 0, n);
		}
		conn.disconnect();
		return buf.toString("UTF-8");
	}

	private String encode(ArrayList<KVPair<String>> params, KVPair<String> extra) throws Throwable {
		ArrayList<KVPair<String>> all = new ArrayList<KVPair<String>>();
		if (params != null) {
			all.addAll(params);
		}
		if (extra != null) {
			all.add(extra);
		}
		StringBuilder sb = new StringBuilder();
		for (KVPair<String> p : all) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p.name, "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(p.value), "UTF-8"));
		}
		return sb.toString();
	}
}
