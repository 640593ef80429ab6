/*
 * Tests the MobAPI client against a local MobApiServer, started once for the class with the valid
 * key goodkey and its address placed in the system property mobapi.server. Answer captures each
 * callback: the result or the error, and whether it arrived on the main looper's thread. Its await
 * polls the main looper until one of them arrives. The tests cover the Calendar API, custom-path
 * calls and their error answers, a rejected key, and rejected response texts.
 */
package com.mob.mobapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mob.mobapi.apis.Calendar;
import com.mob.server.MobApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MobApiTest {

	@BeforeClass
	public static void startServer() throws Exception {
		System.setProperty("mobapi.server", MobApiServer.start(0, "goodkey"));
	}

	@AfterClass
	public static void stopServer() {
		MobApiServer.stop();
	}

	/** Records one answer and whether it came on the UI thread. */
	static class Answer implements APICallback {
		Map<String, Object> result;
		Throwable error;
		boolean onUiThread;

		public void onSuccess(API api, int action, Map<String, Object> result) {
			this.result = result;
			// Compared by identity, so this is true only when the callback runs on the main thread
			// and false on any worker thread.
			onUiThread = Looper.myLooper() == Looper.getMainLooper();
		}

		public void onError(API api, int action, Throwable details) {
			this.error = details;
			onUiThread = Looper.myLooper() == Looper.getMainLooper();
		}

		/**
		 * Waits up to five seconds, idling the main looper so callbacks posted there run. It
		 * returns even on timeout, leaving both result and error null.
		 */
		Answer await() throws InterruptedException {
			for (long end = System.currentTimeMillis() + 5000;
					result == null && error == null && System.currentTimeMillis() < end; ) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			return this;
		}
	}

	private e manager(String key) {
		return new e(RuntimeEnvironment.getApplication(), key);
	}

	@Test
	public void apiByNameAnswersOnUiThread() throws Exception {
		Calendar api = (Calendar) manager("goodkey").a("Calendar");
		Answer answer = new Answer();
		api.day("2024-01-02", answer);
		answer.await();
		assertTrue(answer.onUiThread);
		// The requested day falls on a Tuesday, so the weekday field of the nested result map must
		// be 星期二.
		assertEquals("星期二", ((Map) answer.result.get("result")).get("weekday"));
	}

	@Test
	public void customApiGetsAnyPathAndDeliversErrors() throws Exception {
		CustomAPI api = manager("goodkey").b();
		Answer ok = new Answer();
		// A non-ASCII query value must come back unchanged, so the client's encoding and the
		// server's decoding have to agree.
		api.get("/echo/query", Collections.singletonMap("q", "新闻"), ok);
		assertEquals("新闻", ((Map) ok.await().result.get("result")).get("q"));
		Answer missing = new Answer();
		api.get("/nothing", null, missing);
		assertTrue(missing.await().onUiThread);
		// An unknown path's answer reaches onError, again on the UI thread, with the server's
		// retCode JSON as the message.
		assertEquals("{\"retCode\":\"404\"}", missing.error.getMessage());
	}

	@Test
	public void queryChecksTheKey() throws Throwable {
		List<Map<String, Object>> rows = manager("goodkey").c();
		assertEquals("Calendar", rows.get(0).get("name"));
		try {
			manager("badkey").c();
			fail();
		} catch (Throwable t) {
			// The thrown message is JSON, parsed with Hashon to read the retCode and msg fields.
			Map<String, Object> err = new com.mob.tools.utils.Hashon().fromJson(t.getMessage());
			assertEquals("10001", err.get("retCode"));
			assertEquals("AppKey无效或不存在", err.get("msg"));
		}
	}

	@Test
	public void responseCheckRejectsNonJsonAndMissingRetCode() {
		API api = manager("goodkey").b();
		// Each pair holds a response text and the exception message the test expects for it.
		for (String[] c : new String[][] {{"oops", "response is illegal: oops"}, {"{}", "{\"retCode\":\"null\"}"}}) {
			try {
				api.a(c[0]);
				fail();
			} catch (Throwable t) {
				assertEquals(c[1], t.getMessage());
			}
		}
	}
}
