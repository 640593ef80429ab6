/*
 * Holds one failure and delivers it to the callback when a Handler dispatches a message to it; the
 * message itself is ignored.
 */
package com.mob.mobapi;

import android.os.Handler;
import android.os.Message;

/**
 * 在UI线程中通知调用出错
 */
class ErrorNotifier implements Handler.Callback {
	private API api;
	private APICallback callback;
	private int action;
	private Throwable error;

	ErrorNotifier(API api, APICallback cb, int action, Throwable t) {
		this.api = api;
		this.callback = cb;
		this.action = action;
		this.error = t;
	}

	@Override
	public boolean handleMessage(Message msg) {
		callback.onError(api, action, error);
		return true;
	}

}
