package com.mob.mobapi;

import java.util.HashMap;

/**
 * 查询线程：以公共参数GET指定路径，把解析后的响应或异常放在res的"res"下
 */
class f extends Thread {
	private e a;
	private String b;
	private HashMap<String, Object> c;

	f(e manager, String path, HashMap<String, Object> res) {
		this.a = manager;
		this.b = path;
		this.c = res;
	}

	@Override
	public void run() {
		try {
			API api = a.b();
			String res = api.a.httpGet(API.server() + b, api.a(), null, null);
			c.put("res", api.a(res));
		} catch (Throwable t) {
			c.put("res", t);
		}
	}

}
