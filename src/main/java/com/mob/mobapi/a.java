package com.mob.mobapi;

/**
 * 在子线程中执行API的一个调用，未处理的调用和抛出的异常都通知为错误
 */
class a extends Thread {
	private API a;
	private int b;
	private APICallback c;
	private Object[] d;

	a(API api, String className, int action, APICallback cb, Object... params) {
		super(className);
		this.a = api;
		this.b = action;
		this.c = cb;
		this.d = params;
	}

	@Override
	public void run() {
		try {
			if (!a.a(b, c, d)) {
				a.a(b, new Throwable(getName() + " does not support action " + b), c);
			}
		} catch (Throwable t) {
			a.a(b, t, c);
		}
	}

}
