/*
 * Launches MainActivity, waits for its tab layout to fill and saves a PNG of the whole window. It
 * then checks that the message and mine buttons switch which page is shown. TestSupport.setUp runs
 * first, so the app talks to the local news server and starts from fresh singletons.
 */
package com.cynerex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;


import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes decor.draw produce real pixels for the screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /** 启动主界面，三个按钮切换页面，并把屏幕写成 target/screen.png */
    @Test
    public void launcherShowsTheThreeTabs() throws Exception {
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final ViewGroup tabs = activity.findViewById(R.id.layout_table_main);
        // Polls, for up to 10 seconds, until the tab layout has children.
        TestSupport.waitFor(() -> tabs.getChildCount() > 0);
        assertTrue(tabs.isShown());

        View decor = activity.getWindow().getDecorView();
        // Sized to the laid-out window; a zero width or height here would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates target if it is absent, so that the PNG can be written.
        new File("target").mkdirs();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));

        activity.findViewById(R.id.button_message).performClick();
        // Runs the main looper's queued work so the click's page change is applied before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.radiomsg).isShown());
        // The tab layout must be hidden, not just covered.
        assertFalse(tabs.isShown());
        activity.findViewById(R.id.button_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.text_loout).isShown());
        assertFalse(activity.findViewById(R.id.radiomsg).isShown());
    }
}
