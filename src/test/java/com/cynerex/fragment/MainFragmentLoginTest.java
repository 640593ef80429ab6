/*
 * Checks login at start-up from stored credentials. An account is registered and its name and
 * password are saved under the preference keys "u" and "p". Building MainActivity must then log in
 * both the GlobalCache account and the chat client, with no input from the user.
 */
package com.cynerex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cynerex.MainActivity;
import com.cynerex.TestSupport;
import com.cynerex.activity.LoginActivityTest;
import com.cynerex.utils.GlobalCache;
import com.cynerex.utils.SafeSharePreferenceUtils;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentLoginTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    @Test
    public void storedCredentialsLogInAtStart() throws Exception {
        LoginActivityTest.register("MainFragmentLoginTest_a", "pw");
        SafeSharePreferenceUtils.saveString("u", "MainFragmentLoginTest_a");
        SafeSharePreferenceUtils.saveString("p", "pw");
        Robolectric.setupActivity(MainActivity.class);
        final GlobalCache cache = GlobalCache.getInstance();
        // The test does not assume the login has finished when setup returns: it polls until the
        // account object appears in GlobalCache, then checks the token and the chat user.
        TestSupport.waitFor(() -> cache.getmCyneRexAccount() != null);
        assertTrue(cache.isLogin() && cache.getToken() != null);
        assertEquals("MainFragmentLoginTest_a", cache.getmCyneRexAccount().getUser_account());
        assertEquals("MainFragmentLoginTest_a", EMClient.getInstance().getCurrentUser());
    }
}
