/*
 * Exercises XListView's pull-to-refresh and load-more through synthetic touch events and footer
 * clicks, recording each listener call in a shared list. The pull helpers send a down event, an
 * optional move and an up event along the y axis. They then advance the main looper by a second so
 * delayed work posted by the view runs before the assertions. The tests check the refresh
 * threshold, that a refresh stays pending until stopRefresh, that a tap still registers, and that
 * load-more waits for enabling and for stopLoadMore.
 */
package com.cynerex.view.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.cynerex.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    private XListView listView;
    /**
     * Records listener callbacks in order. Its toString gives the exact form the assertions
     * compare against, for example [refresh, refresh].
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        listView = new XListView(RuntimeEnvironment.getApplication(), null);
        listView.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new String[] {"a"}));
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("more");
            }
        });
    }

    private void pull(float distance) {
        pull(0, distance);
    }

    private void pull(float from, float to) {
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState. Here x stays
        // at 1 and the gesture runs along y from 'from' to 'to'.
        listView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, from, 0));
        // A zero-distance pull skips the move, so a down and an up at one spot act as a tap.
        if (to != from) {
            listView.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 1, to, 0));
        }
        listView.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 1, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void onlyAPullPastTheHeaderRefreshesUntilStopped() {
        // A 20-pixel pull is expected to stay short of the header, so no refresh fires.
        pull(20);
        assertEquals(0, calls.size());
        pull(1000);
        // The second long pull must not add a call, because the first refresh has not been stopped
        // yet.
        pull(1000);
        assertEquals("[refresh]", calls.toString());
        assertEquals(listView.getContext().getString(R.string.xlistview_header_hint_loading),
                ((android.widget.TextView) listView.findViewById(R.id.xlistview_header_hint_textview)).getText());
        listView.stopRefresh();
        pull(1000);
        assertEquals("[refresh, refresh]", calls.toString());
    }

    @Test
    public void aReleaseThatEndsAPullIsNotATap() {
        Robolectric.setupActivity(Activity.class).setContentView(listView);
        shadowOf(Looper.getMainLooper()).idle();
        listView.setOnItemClickListener((parent, view, position, id) -> calls.add("tap " + position));
        // The header holds position 0, so the first row is child 1 and reports position 1. One
        // pixel below its top lands inside it.
        float row = listView.getChildAt(1).getTop() + 1;
        pull(row, row);
        // Starting on the same row but moving 1000 pixels down must refresh without adding a tap.
        pull(row, row + 1000);
        assertEquals("[tap 1, refresh]", calls.toString());
    }

    @Test
    public void footerLoadsMoreOnlyWhileEnabledAndNotLoading() {
        android.view.View footer = listView.findViewById(R.id.xlistview_footer_content);
        // Clicked before setPullLoadEnable(true), so no onLoadMore call is expected.
        footer.performClick();
        listView.setPullLoadEnable(true);
        footer.performClick();
        // A second click while loading adds nothing; only after stopLoadMore does the next click
        // load again.
        footer.performClick();
        assertEquals("[more]", calls.toString());
        listView.stopLoadMore();
        footer.performClick();
        assertEquals("[more, more]", calls.toString());
    }
}
