/*
 * Keeps one log tag for the SDK and writes warnings with stack traces under it.
 */
package com.mob.mobapi;

import android.content.Context;
import android.util.Log;

/**
 * MobAPI的日志
 */
class MobAPILog {
	private static MobAPILog instance;
	private String tag;

	private MobAPILog(String tag) {
		this.tag = tag;
	}

	/** 按SDK版本和appkey设置日志 */
	static void init(Context context, int sdkver, String appKey) {
		// Replaces any earlier instance; sdkver 4 and app key k give the tag MobAPI-4-k.
		instance = new MobAPILog("MobAPI-" + sdkver + "-" + appKey);
	}

	static MobAPILog getInstance() {
		// Before init is called, a plain MobAPI tag is used.
		if (instance == null) {
			instance = new MobAPILog("MobAPI");
		}
		return instance;
	}

	void w(Throwable t) {
		Log.w(tag, t);
	}

}
