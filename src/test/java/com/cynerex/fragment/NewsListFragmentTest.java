package com.cynerex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynerex.MainActivity;
import com.cynerex.R;
import com.cynerex.TestSupport;
import com.cynerex.activity.NewsDetailActivity;
import com.cynerex.utils.SafeSharePreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsListFragmentTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    private ListView page(int index) throws Exception {
        if (activity == null) {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        final ViewGroup tabs = activity.findViewById(R.id.layout_table_main);
        TestSupport.waitFor(() -> tabs.getChildCount() == 4);
        tabs.getChildAt(index).performClick();
        final ViewPager pager = activity.findViewById(R.id.viewpage);
        final ListView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView()
                .findViewById(R.id.listview);
        TestSupport.waitFor(() -> list.getCount() > 2);
        return list;
    }

    private static String title(ListView list, int row) {
        return (String) ((Map<?, ?>) list.getItemAtPosition(row + 1)).get("title");
    }

    @Test
    public void eachTabListsItsCategoryPagedRefreshedAndOpensDetail() throws Exception {
        ListView news = page(0);
        assertEquals(12, news.getCount());
        assertEquals("要闻第12期", title(news, 0));
        assertEquals("科技动态第3期", title(page(1), 0));

        news.findViewById(R.id.xlistview_footer_content).performClick();
        TestSupport.waitFor(() -> news.getCount() == 14);
        assertEquals("要闻第1期", title(news, 11));
        news.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        news.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 1000, 0));
        news.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 1000, 0));
        TestSupport.waitFor(() -> news.getCount() == 12);

        shadowOf(news).performItemClick(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("112", intent.getStringExtra("nid"));
        assertEquals("要闻第12期", intent.getStringExtra("title"));
        assertEquals("1700403200000", intent.getStringExtra("publish_time"));
        assertEquals(true, intent.getStringExtra("content").contains("n112_1.png"));
        ImageView image = news.getChildAt(1).findViewById(R.id.image_11);
        System.out.println("XX " + news.getChildCount() + " " + ImageLoader.getInstance().getLoadingUriForView(image) + " " + image.getDrawable());
        TestSupport.waitFor(() -> ImageLoader.getInstance().getLoadingUriForView(image) == null);
        System.out.println("XX " + news.getChildCount() + " " + ImageLoader.getInstance().getLoadingUriForView(image) + " " + image.getDrawable()+ shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
