/*
 * Tests the category tabs of MainActivity's main fragment and its channel-manager popup.
 * Categories are stored through DbManager in an added list and an unadded list. The tabs follow
 * the added list in its stored order. Each test clicks real views and idles the main looper so
 * queued work runs. The private popup field is read by reflection, and the grids' adapters are
 * read directly to compare names.
 */
package com.cynerex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynerex.MainActivity;
import com.cynerex.R;
import com.cynerex.TestSupport;
import com.cynerex.db.DbManager;
import com.cynerex.modle.TopType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /**
     * Builds a fresh MainActivity and waits until the tab strip has children, because the tabs are
     * not yet filled when setup returns.
     */
    private static LinearLayout startTabs() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final LinearLayout tabs = activity.findViewById(R.id.layout_table_main);
        TestSupport.waitFor(() -> tabs.getChildCount() > 0);
        return tabs;
    }

    /**
     * Joins the tab texts with single spaces and trims the end, for example "要闻 科技 财经 体育". This
     * lets a whole order be compared as one string.
     */
    private static String names(LinearLayout tabs) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            names.append(((TextView) tabs.getChildAt(i)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    /**
     * Same joining as for the tabs, but by col_name, so database lists can be compared with the
     * tab strip.
     */
    private static String names(List<TopType> list) {
        StringBuilder names = new StringBuilder();
        for (TopType type : list) {
            names.append(type.getCol_name()).append(' ');
        }
        return names.toString().trim();
    }

    /** 首次启动全部类别成为标签；点标签翻到它的页，翻页放大它的标签 */
    @Test
    public void firstRunAddsAllCategoriesAsTabs() throws Exception {
        LinearLayout tabs = startTabs();
        assertEquals("要闻 科技 财经 体育", names(tabs));
        assertEquals("要闻 科技 财经 体育", names(DbManager.getInstance(RuntimeEnvironment.getApplication()).getTopTypeAdded()));

        ViewPager pager = tabs.getRootView().findViewById(R.id.viewpage);
        // The click moves the pager to item 2 at once. The looper is idled before comparing sizes
        // so the selected tab's text size has been updated.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) tabs.getChildAt(2)).getTextSize() > ((TextView) tabs.getChildAt(0)).getTextSize());
    }

    /** 已有添加的类别时，服务器的新类别只存为未添加 */
    @Test
    public void laterRunsStoreOnlyNewCategoriesAsUnadded() throws Exception {
        // Stores 财经 (id 3) then 要闻 (id 1) as added before the first start. The tabs must follow
        // this stored order, and the remaining categories must land in the unadded list.
        List<TopType> added = new ArrayList<TopType>();
        for (String[] col : new String[][] { { "3", "财经" }, { "1", "要闻" } }) {
            TopType type = new TopType();
            type.setCol_id(col[0]);
            type.setCol_name(col[1]);
            added.add(type);
        }
        final DbManager db = DbManager.getInstance(RuntimeEnvironment.getApplication());
        db.insertOrUpdateTopTypeAdded(added);
        LinearLayout tabs = startTabs();
        // The unadded list may still be empty when the tabs appear, so the test waits for it
        // before comparing.
        TestSupport.waitFor(() -> db.getTopTypeUnAdd().size() > 0);
        assertEquals("财经 要闻", names(tabs));
        assertEquals("科技 体育", names(db.getTopTypeUnAdd()));
    }

    /** 频道管理：点击移动频道（前两个不动），关闭时保存并按新顺序重建标签，重启后不变 */
    @Test
    public void channelManagerMovesChannelsAndKeepsTheOrder() throws Exception {
        LinearLayout tabs = startTabs();
        tabs.getRootView().findViewById(R.id.layout_add).performClick();
        // mPopupWindow is private, so it is read by reflection on the fragment found in
        // R.id.container.
        PopupWindow popup = (PopupWindow) field(mainFragment(tabs), "mPopupWindow");
        assertTrue(popup.isShowing());
        GridView user = popup.getContentView().findViewById(R.id.userGridView);
        GridView other = popup.getContentView().findViewById(R.id.otherGridView);

        // Trace of the moves. Clicks on user positions 0 and 1 (要闻, 科技) move nothing, so the count
        // stays 4. The click on position 3 moves 体育 to the other grid, leaving 3 and 1. The click
        // on other position 0 brings 体育 back to the end. The click on user position 2 then moves
        // 财经 out, leaving 要闻 科技 体育.
        click(user, 0);
        assertEquals(4, user.getAdapter().getCount());
        click(user, 1);
        click(user, 3);
        assertEquals(3, user.getAdapter().getCount());
        assertEquals(1, other.getAdapter().getCount());
        click(other, 0);
        click(user, 2);
        assertEquals("要闻 科技 体育", names(user));

        // Closing the popup is what saves the change: after idling, the tabs are rebuilt and 财经 is
        // the only unadded category.
        popup.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("要闻 科技 体育", names(tabs));
        assertEquals("财经", names(DbManager.getInstance(RuntimeEnvironment.getApplication()).getTopTypeUnAdd()));

        ViewPager pager = tabs.getRootView().findViewById(R.id.viewpage);
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 2 was 财经 before the change and is now 体育. Its page gets colId "4", which shows the
        // pages were rebuilt in the new order rather than kept by old index.
        assertEquals("4", ((NewsListFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .instantiateItem(pager, 2)).getArguments().getString("colId"));

        // A new activity reads the saved order, so the change survives a restart.
        LinearLayout again = startTabs();
        assertEquals("要闻 科技 体育", names(again));
        // 财经移回后更多频道为空，也存为空
        again.getRootView().findViewById(R.id.layout_add).performClick();
        popup = (PopupWindow) field(mainFragment(again), "mPopupWindow");
        // Moves 财经 back from the other grid, which leaves that grid empty. The empty state must
        // also be saved, as the assertion on the unadded list size of 0 shows.
        click((GridView) popup.getContentView().findViewById(R.id.otherGridView), 0);
        popup.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("要闻 科技 体育 财经", names(again));
        assertEquals(0, DbManager.getInstance(RuntimeEnvironment.getApplication()).getTopTypeUnAdd().size());
    }

    /**
     * Idles first so the grid has laid out its children for getChildAt. Afterwards it advances the
     * looper by one second so tasks the click posted with a delay run before the next assertion.
     */
    private static void click(GridView grid, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        grid.performItemClick(grid.getChildAt(position), position, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /**
     * Reads adapter items rather than child views, so every item counts even if it is not laid
     * out.
     */
    private static String names(GridView grid) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.append(((com.cynerex.modle.ChannelItem) grid.getAdapter().getItem(i)).getName()).append(' ');
        }
        return names.toString().trim();
    }

    private static MainFragment mainFragment(LinearLayout tabs) {
        return (MainFragment) ((MainActivity) tabs.getContext()).getSupportFragmentManager()
                .findFragmentById(R.id.container);
    }

    /**
     * getDeclaredField only searches the runtime class itself. A field declared in a superclass,
     * or a wrong name, throws NoSuchFieldException.
     */
    private static Object field(Object target, String name) throws Exception {
        java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
