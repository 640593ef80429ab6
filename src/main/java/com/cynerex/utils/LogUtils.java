/*
 * Writes debug and error lines under one tag, and only when BuildConfig.DEBUG is true.
 */
package com.cynerex.utils;

import android.util.Log;

import com.cynerex.BuildConfig;

/**
 * 日志工具类，只在调试版本输出
 */
public class LogUtils {

    private static final String TAG = "cynerex";

    public static void d(String msg) {
        if (BuildConfig.DEBUG) {
            // String.valueOf turns a null message into "null" rather than failing.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
