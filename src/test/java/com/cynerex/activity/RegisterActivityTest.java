/*
 * Tests RegisterActivity as opened from the login screen. A new account registers, logs in and
 * returns RESULT_OK, which closes the login screen. A success reply without data still ends the
 * screen, while bad input or a taken account keeps it open. setUp runs before each test and leaves
 * login, the recorded start request and register ready.
 */
package com.cynerex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.cynerex.R;
import com.cynerex.TestSupport;
import com.cynerex.utils.GlobalCache;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private LoginActivity login;
    private IntentForResult started;
    private RegisterActivity register;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // Starts from the login screen, since that is where register is opened for a result.
        login = LoginActivityTest.openLogin();
        login.findViewById(R.id.button_register).performClick();
        started = shadowOf(login).getNextStartedActivityForResult();
        // The register screen must be started for a result with request code 1001.
        assertEquals(1001, started.requestCode);
        // Built from the recorded intent, because Robolectric does not launch it.
        register = Robolectric.buildActivity(RegisterActivity.class, started.intent).setup().get();
    }

    private void submit(String u, String p, String p2) {
        ((EditText) register.findViewById(R.id.edit_account)).setText(u);
        ((EditText) register.findViewById(R.id.edit_password)).setText(p);
        ((EditText) register.findViewById(R.id.edit_password2)).setText(p2);
        register.findViewById(R.id.button_ok).performClick();
    }

    @Test
    public void newAccountLogsInAndClosesLogin() throws Exception {
        submit("RegisterTest_a", "pw", "pw");
        // The screen finishes only after the register and login replies, so the test polls.
        TestSupport.waitFor(() -> register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertTrue(GlobalCache.getInstance().isLogin());
        assertEquals("RegisterTest_a", GlobalCache.getInstance().getmCyneRexAccount().getUser_account());
        assertEquals("RegisterTest_a", EMClient.getInstance().getCurrentUser());
        // Hands the register result back to the login screen as the system would; the login screen
        // must then finish too.
        shadowOf(login).receiveResult(started.intent, shadowOf(register).getResultCode(),
                shadowOf(register).getResultIntent());
        assertTrue(login.isFinishing());
    }

    /** 登录回复没有带回 token：注册页照样关掉并交回结果 */
    @Test
    public void loginWithoutDataStillEndsTheRegister() throws Exception {
        // The register request and the login request both get a success reply with no data.
        System.setProperty("hinews.server", TestSupport.answering("{\"success\":true,\"msg\":\"成功\"}"));
        submit("RegisterTest_c", "pw", "pw");
        TestSupport.waitFor(() -> register.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The result intent carries a true boolean extra under the key "apiuser/login/".
        assertTrue(shadowOf(register).getResultIntent().getBooleanExtra("apiuser/login/", false));
    }

    @Test
    public void checksAndTakenAccountKeepTheScreen() throws Exception {
        // Each case leaves one thing wrong: an empty account, password or repeat, or two passwords
        // that differ. These toasts appear before any request is made.
        String[][] cases = { { "", "p", "p", "请输入账号" }, { "a", "", "p", "请输入密码" },
                { "a", "p", "", "请再次输入密码" }, { "a", "p", "q", "两次输入密码不一致" } };
        for (String[] c : cases) {
            submit(c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // Registered on the server and in the chat SDK first, so registering it again is refused.
        LoginActivityTest.register("RegisterTest_b", "pw");
        submit("RegisterTest_b", "pw", "pw");
        TestSupport.waitFor(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        // After the refusal the dialog is closed and the screen stays open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
