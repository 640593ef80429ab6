/*
 * Base class for the web APIs. It keeps the context and app key, builds the shared key and duid
 * query parameters, sends GET or POST requests to server(), and checks the JSON reply.
 * a(className, action, cb, params) hands a call to an APICallThread. The request helpers fetch and
 * parse a reply, then post a SuccessNotifier or an ErrorNotifier to UIHandler. A reply whose
 * retCode is not "200" becomes a Throwable whose message is a JSON error built by b.
 */
package com.mob.mobapi;

import android.content.Context;

import com.mob.commons.authorize.DeviceAuthorizer;
import com.mob.tools.network.KVPair;
import com.mob.tools.network.NetworkHelper;
import com.mob.tools.utils.Hashon;
import com.mob.tools.utils.R;
import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * APICloud的API对象，实现了通用的逻辑，并提供供子类访问的接口
 */
public abstract class API {
	private Context context;
	String appKey;
	/**
	 * Created once per instance: a performs the HTTP calls, and b converts between JSON strings
	 * and maps.
	 */
	protected NetworkHelper a;
	protected Hashon b;

	protected API(Context context, String appKey) {
		this.context = context;
		this.appKey = appKey;
		this.a = new NetworkHelper();
		this.b = new Hashon();
	}

	/** 服务地址，系统属性mobapi.server可改指别的服务 */
	static String server() {
		return System.getProperty("mobapi.server", "https://apicloud.mob.com");
	}

	/** 获取当前API的名称 */
	public abstract String getName();

	/** 构造一个公共请求参数 */
	protected final ArrayList<KVPair<String>> a() {
		ArrayList<KVPair<String>> params = new ArrayList<KVPair<String>>();
		params.add(new KVPair<String>("key", appKey));
		// duid comes from DeviceAuthorizer, given a MobAPIProduct that reports this API's appKey.
		params.add(new KVPair<String>("duid",
			DeviceAuthorizer.authorize(context, new MobAPIProduct(this))));
		return params;
	}

	/** 解析一个响应串 */
	protected final Map<String, Object> a(String res) throws Throwable {
		Map<String, Object> resp = b.fromJson(res);
		if (resp == null) {
			throw new Throwable("response is illegal: " + res);
		}
		// String.valueOf turns a missing retCode into "null", so such a reply also fails the
		// check.
		String retCode = String.valueOf(resp.get("retCode"));
		if (!"200".equals(retCode)) {
			throw new Throwable(b(retCode));
		}
		return resp;
	}

	/** 通知发生错误 */
	protected final void a(int action, Throwable t, APICallback cb) {
		if (cb == null) {
			MobAPILog.getInstance().w(t);
		} else {
			UIHandler.sendEmptyMessage(0, new ErrorNotifier(this, cb, action, t));
		}
	}

	/** 通知访问成功 */
	protected final void a(int action, Map<String, Object> data, APICallback cb) {
		UIHandler.sendEmptyMessage(0, new SuccessNotifier(this, cb, action, data));
	}

	/** 异步执行一个调用 */
	protected final void a(String className, int action, APICallback cb,
									  Object... params) {
		new APICallThread(this, className, action, cb, params).start();
	}

	/** 实现执行方法的业务逻辑 */
	protected abstract boolean a(int action, APICallback cb, Object... params);

	/** 发送get请求 */
	protected final void a(String path, int action, ArrayList<KVPair<String>> params,
							 APICallback cb) {
		// A network failure, an unparseable reply or a non-200 retCode all land in the catch and
		// go down the error path.
		try {
			String url = server() + path;
			String res = a.httpGet(url, params, null, null);
			Map<String, Object> data = a(res);
			a(action, data, cb);
		} catch (Throwable t) {
			a(action, t, cb);
		}
	}

	/** 发送post请求 */
	protected final void a(String path, int action, ArrayList<KVPair<String>> params,
							  KVPair<String> body, APICallback cb) {
		try {
			String url = server() + path;
			String res = a.httpPost(url, params, body, null, null);
			Map<String, Object> data = a(res);
			a(action, data, cb);
		} catch (Throwable t) {
			a(action, t, cb);
		}
	}

	/** 根据给定的错误码，获取其对应的错误信息文本 */
	protected final String b(String retCode) {
		HashMap<String, Object> errDesc = new HashMap<String, Object>();
		errDesc.put("retCode", retCode);
		try {
			// The resource name is the prefix plus the raw code. When no such string exists (resId
			// 0) or the lookup throws, the JSON carries only retCode and no msg.
			String descName = "mobapi_error_desc_" + retCode;
			int resId = R.getStringRes(context, descName);
			if (resId > 0) {
				errDesc.put("msg", context.getString(resId));
			}
		} catch(Throwable t) {
			MobAPILog.getInstance().w(t);
		}
		return b.fromHashMap(errDesc);
	}

	/** 获取此对象对应的{@link Context}对象 */
	public final Context getContext() {
		return context;
	}

}
