/*
 * Tests the teacher list on the message tab: paging, pull-to-refresh, the login check on tap, and
 * the empty notice. teachers() builds MainActivity, opens the message tab and returns the ListView
 * inside list_container. It also keeps the activity so the tests can read the intents it started.
 */
package com.cynerex.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cynerex.MainActivity;
import com.cynerex.R;
import com.cynerex.TestSupport;
import com.cynerex.activity.ChatActivity;
import com.cynerex.activity.LoginActivity;
import com.cynerex.utils.GlobalCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    private ListView teachers() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.button_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.list_container).findViewById(R.id.listview);
    }

    /** 老师列表：每页 10 个，加载更多追加，下拉刷新替换；点一行先要登录，登录后进该老师的聊天 */
    @Test
    public void teachersPageAndTapOpensChatAfterLogin() throws Exception {
        final ListView list = teachers();
        // 行数不含头部和底部
        TestSupport.waitFor(() -> list.getAdapter().getCount() - 2 == 10);
        // With the header at 0 and 10 rows, position 11 is the footer. Clicking its content loads
        // the next page, and the count reaches 12 rows.
        list.getAdapter().getView(11, null, list).findViewById(R.id.xlistview_footer_content).performClick();
        TestSupport.waitFor(() -> list.getAdapter().getCount() - 2 == 12);
        // Pulling down replaces the list with the first page, so the count drops back to 10
        // instead of growing.
        TestSupport.pullDown(list);
        TestSupport.waitFor(() -> list.getAdapter().getCount() - 2 == 10);

        // Position 1 is the first teacher after the header. Without the login flag, the tap starts
        // LoginActivity instead of the chat.
        list.performItemClick(null, 1, 0);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // With the flag set, the same tap opens ChatActivity for that row's teacher, teacher01.
        GlobalCache.getInstance().setLogin(true);
        list.performItemClick(null, 1, 0);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("teacher01", chat.getStringExtra("userId"));
    }

    /** 没有取到任何老师时列表隐藏，显示空提示 */
    @Test
    public void noTeachersShowsTheNotice() throws Exception {
        // The server property is pointed at a local address where no teachers are fetched. The
        // list must then hide and the notice must show.
        System.setProperty("hinews.server", "http://127.0.0.1:1/api/do/");
        final ListView list = teachers();
        TestSupport.waitFor(() -> list.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_container)
                .findViewById(R.id.layout_notice).getVisibility());
    }
}
