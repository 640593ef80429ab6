package com.mob.mobapi;

import android.content.Context;
import android.util.Log;

/**
 * MobAPI的日志
 */
class g {
	private static g a;
	private String b;

	private g(String tag) {
		this.b = tag;
	}

	/** 按SDK版本和appkey设置日志 */
	static void a(Context context, int sdkver, String appKey) {
		a = new g("MobAPI-" + sdkver + "-" + appKey);
	}

	static g a() {
		if (a == null) {
			a = new g("MobAPI");
		}
		return a;
	}

	void w(Throwable t) {
		Log.w(b, t);
	}

}
