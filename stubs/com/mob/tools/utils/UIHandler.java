// Stand-in for the MobAPI tools' UI-thread handler (not the vendor's code).
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;

public class UIHandler {

	/** Runs cb with a message of that what on the main looper. */
	public static boolean sendEmptyMessage(int what, Handler.Callback cb) {
		return new Handler(Looper.getMainLooper(), cb).sendEmptyMessage(what);
	}
}
