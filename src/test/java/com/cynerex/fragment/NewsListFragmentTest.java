/*
 * Tests the news pages behind the category tabs. It covers the lists for each tab, loading more,
 * pull-to-refresh, which row layout matches how many images an item has, the WiFi-only image
 * setting, and opening a detail screen. page() clicks a tab, lets the pager settle, and waits
 * until that page shows rows or its empty notice. title() and icon() add 1 to the row to skip the
 * list header.
 */
package com.cynerex.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.cynerex.MainActivity;
import com.cynerex.R;
import com.cynerex.TestSupport;
import com.cynerex.utils.SafeSharePreferenceUtils;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsListFragmentTest {

    private MainActivity activity;

    /** 点第 index 个类别标签，等到那一页的列表或空提示出来 */
    private ListView page(int index) throws Exception {
        ViewGroup tabs = activity.findViewById(R.id.layout_table_main);
        // Waits until all four category tabs exist before clicking one.
        TestSupport.waitFor(() -> tabs.getChildCount() == 4);
        tabs.getChildAt(index).performClick();
        // the scroll to the page ends, as the screen's drawing would end it, so pages out of reach are let go
        ViewPager pager = activity.findViewById(R.id.viewpage);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        pager.computeScroll();
        // The fragment's view is read from the pager adapter by index, after the pager has settled
        // on that page.
        var view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
        ListView list = view.findViewById(R.id.listview);
        // More than 2 means rows beyond the header and footer. Otherwise the empty notice ends the
        // wait.
        TestSupport.waitFor(() -> list.getCount() > 2 || view.findViewById(R.id.layout_notice).isShown());
        return list;
    }

    private static String title(ListView list, int row) {
        return (String) ((Map<?, ?>) list.getItemAtPosition(row + 1)).get("title");
    }

    /**
     * Robolectric records the resource a drawable was created from. A result of ic_launcher means
     * the default image is still showing.
     */
    private static int icon(ListView list, int row, int id) {
        return shadowOf(((ImageView) list.getChildAt(row + 1).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabsListTheirOwnNewsPagedWithLayoutsByImagesAndOpenDetail() throws Exception {
        TestSupport.setUp();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView first = page(0);
        // 12 counts the header and footer, so the first page holds 10 news rows.
        assertEquals(12, first.getCount());
        assertEquals("要闻第12期", title(first, 0));
        TestSupport.waitFor(() -> icon(first, 0, R.id.image_11) != R.drawable.ic_launcher);
        assertEquals("科技动态第3期", title(page(1), 0));
        // A count of 2 means only the header and footer, with no news rows, on the fourth tab.
        assertEquals(2, page(3).getCount());

        // 要闻页重建后从第1页起
        ListView news = page(0);
        assertEquals(12, news.getCount());
        assertEquals("要闻第12期", title(news, 0));
        news.findViewById(R.id.xlistview_footer_content).performClick();
        // Loading more adds two rows: 12 rows plus header and footer gives 14.
        TestSupport.waitFor(() -> news.getCount() == 14);
        // 仅 WiFi 加载图片时，不在 WiFi 下刷新后只有默认图
        SafeSharePreferenceUtils.saveBoolean("wifi_setting", true);
        TestSupport.pullDown(news);
        TestSupport.waitFor(() -> news.getCount() == 12);
        assertEquals(R.drawable.ic_launcher, icon(news, 0, R.id.image_11));
        // Row 2 uses image_2, so the check covers an image in another layout too.
        assertEquals(R.drawable.ic_launcher, icon(news, 2, R.id.image_2));
        // 112 三张图，111 没有图，110 一张
        int[] layouts = { R.id.layout_type1, R.id.layout_type3, R.id.layout_type2 };
        // row/3 picks list rows 0 to 2 and row%3 picks the layout to check. Only rows 0, 4 and 8
        // expect a shown layout: layout_type1 for the first item, layout_type3 for the second and
        // layout_type2 for the third. Every other pair must be hidden.
        for (int row = 0; row < 9; row++) {
            assertEquals(row % 4 == 0, news.getChildAt(row / 3 + 1).findViewById(layouts[row % 3]).isShown());
        }

        // Position 1 is the first news row after the header.
        shadowOf(news).performItemClick(1);
        var intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.cynerex.activity.NewsDetailActivity", intent.getComponent().getClassName());
        // Joins nid, title, publish_time and whether content names the image into one string, so a
        // single assertion checks all four extras.
        assertEquals("112要闻第12期1700403200000true", intent.getStringExtra("nid") + intent.getStringExtra("title")
                + intent.getStringExtra("publish_time") + intent.getStringExtra("content").contains("n112_1.png"));
    }
}
