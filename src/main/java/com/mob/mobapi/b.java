package com.mob.mobapi;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

/**
 * 在UI线程中通知调用成功，没有回调时不做任何事
 */
class b implements Handler.Callback {
	private API a;
	private APICallback b;
	private int c;
	private Map<String, Object> d;

	b(API api, APICallback cb, int action, Map<String, Object> data) {
		this.a = api;
		this.b = cb;
		this.c = action;
		this.d = data;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (b != null) {
			b.onSuccess(a, c, d);
		}
		return true;
	}

}
