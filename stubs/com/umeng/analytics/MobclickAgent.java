// Stand-in for the analytics SDK's agent: keeps every call it is given in a list that a test can read (not the vendor's code).
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    /** "onResume:ActivityName", "onPause:ActivityName" or the event id, in call order. */
    public static final List<String> events = new ArrayList<String>();

    public static void onResume(Context context) {
        events.add("onResume:" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        events.add("onPause:" + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }
}
