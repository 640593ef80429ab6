/*
 * Static helpers over one private preferences file. The getters and savers use the context stored
 * by init, so init must run first.
 */
package com.cynerex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具，使用前由 Application 调用 init
 */
public class SafeSharePreferenceUtils {

    private static final String NAME = "cynerex";
    private static Context mContext;

    public static void init(Context context) {
        // Keeps the application context, which lives as long as the process.
        mContext = context.getApplicationContext();
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getSp(mContext).getString(key, defValue);
    }

    public static void saveString(String key, String value) {
        // commit() writes to disk before returning; its result is ignored.
        getSp(mContext).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSp(mContext).getBoolean(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        getSp(mContext).edit().putBoolean(key, value).commit();
    }

    /**
     * Uses the context passed in rather than the stored one. With no keys, it commits an empty
     * edit.
     */
    public static void clearDataByKey(Context context, String... keys) {
        SharedPreferences.Editor editor = getSp(context).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }
}
