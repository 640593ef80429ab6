/*
 * Carries one result to the callback when a Handler dispatches a message, the success counterpart
 * of ErrorNotifier.
 */
package com.mob.mobapi;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

/**
 * 在UI线程中通知调用成功，没有回调时不做任何事
 */
class SuccessNotifier implements Handler.Callback {
	private API api;
	private APICallback callback;
	private int action;
	private Map<String, Object> data;

	SuccessNotifier(API api, APICallback cb, int action, Map<String, Object> data) {
		this.api = api;
		this.callback = cb;
		this.action = action;
		this.data = data;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (callback != null) {
			callback.onSuccess(api, action, data);
		}
		// Returns true even with no callback, so the message still counts as handled.
		return true;
	}

}
