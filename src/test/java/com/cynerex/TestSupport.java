/*
 * Shared setup for the Robolectric tests. setUp points the app at a local news server and nulls
 * five static fields. answering starts a server with a canned reply, pullDown fakes a drag, and
 * waitFor polls while running the main looper. Tests call setUp before building any activity, so
 * each one starts from the same state.
 */
package com.cynerex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;

import com.cynerex.server.NewsServer;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

/**
 * 测试公用：启动新闻服务替身并把应用指向它，清掉上一个测试留下的单例，等待异步回复。
 */
public class TestSupport {

    private static NewsServer server;

    public static void setUp() throws Exception {
        // Started once per JVM on a free port and reused. Only the property is set again, since
        // tests that use answering overwrite it.
        if (server == null) {
            server = NewsServer.start(0);
        }
        System.setProperty("hinews.server", server.baseUrl());
        // Class name and static field pairs, each set to null by reflection; a renamed class or
        // field makes setUp throw.
        String[][] singletons = { { "com.cynerex.db.DbManager", "manager" },
                { "com.cynerex.http.HttpManager", "instance" },
                { "com.cynerex.http.request.HiNewsRequest", "request" },
                { "com.cynerex.utils.GlobalCache", "instance" },
                { "com.cynerex.modle.CyneRexAccount", "account" } };
        for (String[] singleton : singletons) {
            java.lang.reflect.Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** A server that gives every call the same reply; returns the address to set as hinews.server. */
    public static String answering(String reply) throws Exception {
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Context "/" matches every path, so the same body answers logins, registrations and
        // anything else.
        other.createContext("/", ex -> {
            byte[] body = reply.getBytes("UTF-8");
            // The content length is the UTF-8 byte count, not the character count, since a reply
            // may hold Chinese text.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        other.start();
        // The server keeps running for the rest of the JVM.
        return "http://127.0.0.1:" + other.getAddress().getPort() + "/api/do/";
    }

    /** Drags the list down by 1000 pixels and lets go: a pull-down past the header. */
    public static void pullDown(ListView list) {
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
            // DOWN at y 0, then MOVE and UP at y 1000. On an XListView the move grows the header
            // by 1000 / 1.8 = 555 px, well past its full height, so the release refreshes.
            list.onTouchEvent(MotionEvent.obtain(0, 0, action, 0, action == MotionEvent.ACTION_DOWN ? 0 : 1000, 0));
        }
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 10 second deadline. The condition is checked first, so one that is already true returns
        // at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling the main looper runs callbacks posted from background threads, and the short
            // sleep lets those threads progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
