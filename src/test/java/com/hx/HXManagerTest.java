/*
 * Checks HXManager against the in-process chat client. Registering one name twice logs success and
 * then an already-exists message under the tag cynerex. Logging in with the account held in
 * GlobalCache makes the current user's profile carry that account's nickname and avatar.
 * Registration results are awaited by polling the log rather than read at once.
 */
package com.hx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cynerex.modle.CyneRexAccount;
import com.cynerex.utils.GlobalCache;
import com.hyphenate.easeui.domain.EaseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HXManagerTest {

    @Test
    public void registerRefusesTakenNameAndLoginPassesProfile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HXManager.getInstance().registerHX(activity, "reg_user", "pw");
        waitForLog("环信注册成功！！");
        HXManager.getInstance().registerHX(activity, "reg_user", "other");
        // The taken name makes createAccount throw, and the logged text carries that exception's
        // message after the fixed prefix.
        waitForLog("环信注册  ---user already exists: reg_user");

        CyneRexAccount account = new CyneRexAccount();
        account.setNickname("小明");
        account.setAvatar("avatar/1.png");
        // The profile is cached before loginHX, which is where the test expects it to be copied
        // into the current user's info.
        GlobalCache.getInstance().setmCyneRexAccount(account);
        HXManager.getInstance().loginHX("reg_user", "pw");
        assertTrue(DemoHelper.getInstance().isLoggedIn());
        EaseUser me = DemoHelper.getInstance().getUserProfileManager().getCurrentUserInfo();
        assertEquals("reg_user", me.getUsername());
        assertEquals("小明", me.getNickname());
        assertEquals("avatar/1.png", me.getAvatar());
    }

    private void waitForLog(String msg) throws InterruptedException {
        // Gives up after five seconds. Each pass idles the main looper so posted log calls run,
        // scans every cynerex entry for an exact match, then sleeps 10 ms.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cynerex")) {
                if (msg.equals(item.msg)) {
                    return;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no log: " + msg);
    }
}
