/*
 * Checks with Robolectric that an incoming-call broadcast leaves a log under the tag CallReceiver
 * only after a successful chat login. A call announced after a refused login leaves no log, and
 * one announced after a correct login leaves exactly one.
 */
package com.cynerex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hx.DemoHelper;
import com.hx.HXManager;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {

    @Test
    public void announcedCallIsLoggedOnlyOnceLoggedIntoChat() throws Exception {
        EMClient.getInstance().createAccount("call_user", "pw");
        // The wrong password is refused, so no session exists when the first call is announced.
        HXManager.getInstance().loginHX("call_user", "wrong");
        assertFalse(DemoHelper.getInstance().isLoggedIn());
        EMClient.getInstance().announceCall("call_teacher", "video");
        // Runs the queued main-looper work so the broadcast reaches its receivers before the log
        // count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowLog.getLogsForTag("CallReceiver").size());

        HXManager.getInstance().loginHX("call_user", "pw");
        EMClient.getInstance().announceCall("call_teacher", "video");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("CallReceiver").size());
    }
}
