/*
 * Runs one API action off the calling thread and turns a false return, or any Throwable, into an
 * error handed back to the API.
 */
package com.mob.mobapi;

/**
 * 在子线程中执行API的一个调用，未处理的调用和抛出的异常都通知为错误
 */
class APICallThread extends Thread {
	private API api;
	private int action;
	private APICallback callback;
	private Object[] params;

	APICallThread(API api, String className, int action, APICallback cb, Object... params) {
		// The thread is named after className, which appears in the unsupported-action message,
		// e.g. "CustomAPI does not support action 2".
		super(className);
		this.api = api;
		this.action = action;
		this.callback = cb;
		this.params = params;
	}

	@Override
	public void run() {
		try {
			if (!api.a(action, callback, params)) {
				api.a(action, new Throwable(getName() + " does not support action " + action), callback);
			}
		} catch (Throwable t) {
			api.a(action, t, callback);
		}
	}

}
