package com.mob.mobapi;

import android.content.Context;

import com.mob.tools.utils.ReflectHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * API管理类，按名称保存所有API实例
 */
public class e {
	private Context a;
	private String b;
	private HashMap<String, API> c;

	/**
	 * Only the application context is kept. The map starts empty and is filled lazily.
	 */
	public e(Context context, String appKey) {
		this.a = context.getApplicationContext();
		this.b = appKey;
		g.a(context, 4, appKey);
		this.c = new HashMap<String, API>();
	}

	/**
	 * 通过反射实例化所有API
	 */
	private void d() {
		// 此处依次添加所有API，以保证所有的API都能实例化
		String[] clsNameList = {
			"Weather",
			"Cook",
			"Postcode",
			"Mobile",
			"Station",
			"IDCard",
			"Environment",
			"IPStore",
			"Ucache",
			"MobileLucky",
			"BankCard",
			"Calendar",
			"LaoHuangLi",
			"Health",
			"Marriage",
			"History",
			"Dream",
			"Idiom",
			"Dictionary",
			"Horoscope",
			"OilPrice",
			"Lottery",
			"WxArticle",
			"BoxOffice",
			"Gold",
			"Exchange"
		};
		try {
			ReflectHelper.importClass("com.mob.mobapi.apis.*");
			for(String clsName : clsNameList) {
				// Each name is resolved in com.mob.mobapi.apis with a (Context, appKey)
				// constructor. Null instances are skipped, and a throw ends the loop but keeps the
				// earlier entries.
				Object api = ReflectHelper.newInstance(clsName, a, b);
				if(api != null) {
					c.put(clsName, (API)api);
				}
			}
		} catch (Throwable e) {
			g.a().w(e);
		}

	}

	/**
	 * 获取指定名称的API对象
	 *
	 * @param apiName API的名称
	 */
	public API a(String apiName) {
		synchronized (c) {
			// Loading runs under the map lock. If nothing loads, it is retried on the next call.
			if (c.size() <= 0) {
				d();
			}
			return c.get(apiName);
		}
	}

	/** 获取所有的API实例 */
	public API[] a() {
		synchronized (c) {
			if (c.size() <= 0) {
				d();
			}
			API[] result = null;
			// Returns null, not an empty array, when no API loaded. The order follows HashMap
			// iteration.
			if (c.size() > 0) {
				result = new API[c.size()];
				int index = 0;
				for (Map.Entry<String, API> entry: c.entrySet()) {
					result[index++] = entry.getValue();
				}
			}
			return result;
		}

	}

	public CustomAPI b() {
		return new CustomAPI(a, b);
	}

	/** 在子线程中执行查询并等待其结束 */
	public List<Map<String, Object>> c() throws Throwable {
		HashMap<String, Object> res = new HashMap<String, Object>();
		Thread ct = new f(this, "/api/query", res);
		ct.start();
		// Blocks the caller until the query thread ends. A Throwable in "res" is rethrown, a Map
		// yields its "result", and anything else gives null.
		ct.join();
		Object ret = res.get("res");
		if (ret != null && ret instanceof Throwable) {
			throw (Throwable) ret;
		}
		if (ret != null && ret instanceof Map) {
			return (List<Map<String, Object>>) ((Map) ret).get("result");
		}
		return null;
	}

}
