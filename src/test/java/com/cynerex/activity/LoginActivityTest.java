/*
 * Tests LoginActivity against the local news server. A registered account logs in and is stored;
 * empty fields and an unknown account keep the screen; and a success reply without data still
 * closes the progress dialog. Other test classes reuse register, openLogin and submit to create
 * accounts and reach the login screen the way a user would.
 */
package com.cynerex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cynerex.MainActivity;
import com.cynerex.R;
import com.cynerex.TestSupport;
import com.cynerex.utils.GlobalCache;
import com.cynerex.utils.SafeSharePreferenceUtils;
import com.hyphenate.chat.EMClient;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /** 新闻服务和聊天替身上各建一个账号 */
    public static void register(String u, String p) throws Exception {
        // The form body u=...&p=... is posted to the register path under the server address;
        // values go in as given, with no URL encoding.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("hinews.server") + "apiuser/register/").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("u=" + u + "&p=" + p).getBytes("UTF-8"));
        }
        // Reading the response sends the request and throws on an HTTP error status, so a failed
        // registration fails the test.
        c.getInputStream().close();
        // The chat SDK gets the same account, so the check on its current user can pass after
        // login.
        EMClient.getInstance().createAccount(u, p);
    }

    /** 未登录时点消息页的 radiomsg 打开登录页 */
    static LoginActivity openLogin() {
        // After TestSupport.setUp nobody is logged in, so radiomsg starts LoginActivity rather
        // than showing messages.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.button_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.radiomsg).performClick();
        // Robolectric records the start without launching it, so the activity is built from the
        // recorded intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    public static void submit(LoginActivity login, String u, String p) {
        ((EditText) login.findViewById(R.id.edit_account)).setText(u);
        ((EditText) login.findViewById(R.id.edit_password)).setText(p);
        login.findViewById(R.id.button_login).performClick();
    }

    @Test
    public void goodLoginStoresTokenAccountAndChatLogin() throws Exception {
        register("LoginTest_a", "pw1");
        final LoginActivity login = openLogin();
        submit(login, "LoginTest_a", "pw1");
        // The activity finishes only after the server replies, so the test polls.
        TestSupport.waitFor(() -> login.isFinishing());
        assertTrue(GlobalCache.getInstance().isLogin() && GlobalCache.getInstance().getToken() != null);
        assertEquals("LoginTest_a", GlobalCache.getInstance().getmCyneRexAccount().getUser_account());
        // The saved account and password are compared as one string: LoginTest_a followed by pw1.
        assertEquals("LoginTest_a" + "pw1", SafeSharePreferenceUtils.getString("u", "") + SafeSharePreferenceUtils.getString("p", ""));
        // The chat SDK must be logged in as the same account.
        assertEquals("LoginTest_a", EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void emptyFieldsAndWrongPasswordKeepTheScreen() throws Exception {
        final LoginActivity login = openLogin();
        // The checks run before any request, so the toast is already there without waiting.
        submit(login, "", "pw");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        submit(login, "LoginTest_b", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // LoginTest_b is never registered, so the server rejects it and the toast comes later.
        submit(login, "LoginTest_b", "bad");
        TestSupport.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // The progress dialog must be closed and the app still logged out.
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || GlobalCache.getInstance().isLogin());
    }

    /** 登录成功但没有带回 token：进度框照样关掉 */
    @Test
    public void loginWithoutDataClosesTheProgress() throws Exception {
        // Every request, the login included, gets a success reply with no data.
        System.setProperty("hinews.server", TestSupport.answering("{\"success\":true,\"msg\":\"登录成功\"}"));
        final LoginActivity login = openLogin();
        submit(login, "LoginTest_c", "pw");
        // The progress dialog is up right after the click, before any reply.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
