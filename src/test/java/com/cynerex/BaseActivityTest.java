/*
 * Checks that LoginActivity reports its resume and pause to MobclickAgent, in that order and
 * nothing else.
 */
package com.cynerex;

import static org.junit.Assert.assertEquals;

import com.cynerex.activity.LoginActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void resumeAndPauseReachAnalytics() {
        // The event list is static and shared, so it is cleared to count only this activity.
        MobclickAgent.events.clear();
        // setup() runs create, start and resume; pause then adds the second event.
        Robolectric.buildActivity(LoginActivity.class).setup().pause();
        assertEquals(Arrays.asList("onResume:LoginActivity", "onPause:LoginActivity"), MobclickAgent.events);
    }
}
