/*
 * Registry that creates the listed API subclasses by reflection on first use and hands them out by
 * name or as an array, always under a lock on the map. The first lookup on an empty map triggers
 * loadAPIs. c runs a QueryThread, blocks until it ends, then reads the outcome from a shared map.
 */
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
	private Context context;
	private String appKey;
	private HashMap<String, API> apis;

	public e(Context context, String appKey) {
		this.context = context.getApplicationContext();
		this.appKey = appKey;
		MobAPILog.init(context, 4, appKey);
		this.apis = new HashMap<String, API>();
	}

	/**
	 * 通过反射实例化所有API
	 */
	private void loadAPIs() {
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
		// One throwing constructor ends the loop, so only the names before it are loaded; a null
		// result merely skips that name.
		try {
			ReflectHelper.importClass("com.mob.mobapi.apis.*");
			for(String clsName : clsNameList) {
				Object api = ReflectHelper.newInstance(clsName, context, appKey);
				if(api != null) {
					apis.put(clsName, (API)api);
				}
			}
		} catch (Throwable e) {
			MobAPILog.getInstance().w(e);
		}

	}

	/**
	 * 获取指定名称的API对象
	 *
	 * @param apiName API的名称
	 */
	public API a(String apiName) {
		synchronized (apis) {
			// If loading produced nothing, the map stays empty and the next call tries again.
			if (apis.size() <= 0) {
				loadAPIs();
			}
			return apis.get(apiName);
		}
	}

	/** 获取所有的API实例 */
	public API[] a() {
		synchronized (apis) {
			if (apis.size() <= 0) {
				loadAPIs();
			}
			// Returns null rather than an empty array when nothing loaded; the order follows the
			// HashMap, not the name list.
			API[] result = null;
			if (apis.size() > 0) {
				result = new API[apis.size()];
				int index = 0;
				for (Map.Entry<String, API> entry: apis.entrySet()) {
					result[index++] = entry.getValue();
				}
			}
			return result;
		}

	}

	public CustomAPI b() {
		return new CustomAPI(context, appKey);
	}

	/** 在子线程中执行查询并等待其结束 */
	public List<Map<String, Object>> c() throws Throwable {
		HashMap<String, Object> res = new HashMap<String, Object>();
		Thread queryThread = new QueryThread(this, "/api/query", res);
		queryThread.start();
		// join makes the caller wait, and also makes the thread's writes to res visible here.
		queryThread.join();
		Object ret = res.get("res");
		// A Throwable stored under "res" is rethrown, and a Map yields its "result" list; anything
		// else, including no entry, returns null.
		if (ret != null && ret instanceof Throwable) {
			throw (Throwable) ret;
		}
		if (ret != null && ret instanceof Map) {
			return (List<Map<String, Object>>) ((Map) ret).get("result");
		}
		return null;
	}

}
