/*
 * Offers one action, ACTION_GET. get passes the path and the params map as trailing varargs. The
 * override of a unpacks them, appends the caller's pairs after the list from a(), and requests the
 * path.
 */
package com.mob.mobapi;

import android.content.Context;

import com.mob.tools.network.KVPair;

import java.util.ArrayList;
import java.util.Map;

/**
 * 自定义API：以公共参数加调用者的参数GET服务的任意路径
 */
public class CustomAPI extends API {
	public static final int ACTION_GET = 1;

	public CustomAPI(Context context, String appKey) {
		super(context, appKey);
	}

	@Override
	public String getName() {
		return "CustomAPI";
	}

	/** 异步GET指定路径，结果在UI线程中回调 */
	public void get(String path, Map<String, String> params, APICallback cb) {
		a(getName(), ACTION_GET, cb, path, params);
	}

	@Override
	protected boolean a(int action, APICallback cb, Object... params) {
		if (action != ACTION_GET) {
			return false;
		}
		ArrayList<KVPair<String>> values = a();
		// A null map sends only the pairs from a(); duplicate keys are added, not replaced.
		if (params[1] != null) {
			for (Map.Entry<String, String> entry : ((Map<String, String>) params[1]).entrySet()) {
				values.add(new KVPair<String>(entry.getKey(), entry.getValue()));
			}
		}
		a((String) params[0], action, values, cb);
		return true;
	}

}
