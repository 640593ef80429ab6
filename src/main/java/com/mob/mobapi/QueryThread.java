/*
 * Results arrive only through the shared res map. A reader has to check whether "res" holds a
 * Throwable before using it, and should read it only after the thread has ended.
 */
package com.mob.mobapi;

import java.util.HashMap;

/**
 * 查询线程：以公共参数GET指定路径，把解析后的响应或异常放在res的"res"下
 */
class QueryThread extends Thread {
	private e manager;
	private String path;
	private HashMap<String, Object> res;

	QueryThread(e manager, String path, HashMap<String, Object> res) {
		this.manager = manager;
		this.path = path;
		this.res = res;
	}

	@Override
	public void run() {
		try {
			API api = manager.b();
			String reply = api.a.httpGet(API.server() + path, api.a(), null, null);
			res.put("res", api.a(reply));
		} catch (Throwable t) {
			res.put("res", t);
		}
	}

}
