package com.cynerex.view.pulltorefresh;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.cynerex.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    private XListView listView;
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
        listView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        listView.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, distance, 0));
        listView.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, distance, 0));
    }

    @Test
    public void onlyAPullPastTheHeaderRefreshesUntilStopped() {
        pull(20);
        assertEquals(0, calls.size());
        pull(1000);
        pull(1000);
        assertEquals("[refresh]", calls.toString());
        assertEquals(listView.getContext().getString(R.string.xlistview_header_hint_loading),
                ((android.widget.TextView) listView.findViewById(R.id.xlistview_header_hint_textview)).getText());
        listView.stopRefresh();
        pull(1000);
        assertEquals("[refresh, refresh]", calls.toString());
    }

    @Test
    public void footerLoadsMoreOnlyWhileEnabledAndNotLoading() {
        android.view.View footer = listView.findViewById(R.id.xlistview_footer_content);
        footer.performClick();
        listView.setPullLoadEnable(true);
        footer.performClick();
        footer.performClick();
        assertEquals("[more]", calls.toString());
        listView.stopLoadMore();
        footer.performClick();
        assertEquals("[more, more]", calls.toString());
    }
}
