package com.mob.mobapi;

import android.os.Handler;
import android.os.Message;

/**
 * 在UI线程中通知调用出错
 */
class c implements Handler.Callback {
	private API a;
	private APICallback b;
	private int c;
	private Throwable d;

	c(API api, APICallback cb, int action, Throwable t) {
		this.a = api;
		this.b = cb;
		this.c = action;
		this.d = t;
	}

	@Override
	public boolean handleMessage(Message msg) {
		b.onError(a, c, d);
		return true;
	}

}
