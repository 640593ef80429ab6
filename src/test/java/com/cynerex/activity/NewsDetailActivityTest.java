/*
 * Drives one news detail screen through comments, login and sharing against the local news server.
 * open reaches a detail screen the way a user does and waits until it lists the expected number of
 * comments. comments reads nickname:comment pairs from the list, and click returns the activity a
 * click started, if any. The single test builds on its own earlier steps, so their order matters.
 */
package com.cynerex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cynerex.MainActivity;
import com.cynerex.R;
import com.cynerex.TestSupport;
import com.cynerex.utils.Utils;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    /** 主界面要闻列表点第一条（112）打开详情，等到 comments 条评论 */
    private static NewsDetailActivity open(int comments) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView news = main.findViewById(R.id.listview);
        // Polls until the news list holds more than two rows, so that item 1 exists.
        TestSupport.waitFor(() -> news.getCount() > 2);
        shadowOf(news).performItemClick(1);
        var detail = Robolectric.buildActivity(NewsDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The two rows beyond the comments are the header and footer, so 2 comments give 4 rows.
        TestSupport.waitFor(() -> ((ListView) detail.findViewById(R.id.listview)).getCount() == comments + 2);
        return detail;
    }

    private static String comments(NewsDetailActivity detail, int rows) {
        String text = "";
        // Starts at 1 to skip the header row; the text ends with a space.
        for (int row = 1; row <= rows; row++) {
            var map = (Map<?, ?>) ((ListView) detail.findViewById(R.id.listview)).getItemAtPosition(row);
            text += map.get("nickname") + ":" + map.get("comment") + " ";
        }
        return text;
    }

    private static Intent click(NewsDetailActivity detail, int id) {
        detail.findViewById(id).performClick();
        // Null when the click started nothing.
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void showsNewsAndCommentsTakesACommentAndSharesAfterLogin() throws Exception {
        // No @Before here: setUp must run before open builds the main screen.
        TestSupport.setUp();
        NewsDetailActivity detail = open(2);
        assertEquals("要闻第12期" + Utils.getDate("1700403200000"), ((TextView) detail.findViewById(R.id.text_title)).getText()
                + "" + ((TextView) detail.findViewById(R.id.text_time)).getText());
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
                .startsWith("<p>要闻第12期正文。</p><img src="));
        // Newest comment first.
        assertEquals("读者乙:支持一下 读者甲:写得好 ", comments(detail, 2));

        // Before login, both share and send open LoginActivity instead of acting.
        assertEquals(LoginActivity.class.getName(), click(detail, R.id.button_share).getComponent().getClassName());
        Intent intent = click(detail, R.id.button_send);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivityTest.register("NewsDetailTest", "pw");
        // Logs in through the intent that send started, as a user would after tapping it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        LoginActivityTest.submit(login, "NewsDetailTest", "pw");
        TestSupport.waitFor(() -> login.isFinishing());

        click(detail, R.id.button_send);
        // An empty comment is refused with a toast.
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
        EditText edit = detail.findViewById(R.id.edit_comment);
        edit.setText("好评");
        click(detail, R.id.button_send);
        // The edit box clears once the comment is accepted, which serves as the signal to go on.
        TestSupport.waitFor(() -> "".equals(edit.getText().toString()));
        // The new comment goes on top, making 3 comments.
        assertEquals("NewsDetailTest:好评 读者乙:支持一下 读者甲:写得好 ", comments(detail, 3));
        // A fresh detail screen lists it first too, so the server stored it.
        assertEquals("NewsDetailTest:好评 ", comments(open(3), 1));

        // 11 条评论：列出 10 条，查看更多接上第 11 条，下拉从第 1 页重来
        for (int i = 0; i < 8; i++) {
            edit.setText("好评" + i);
            click(detail, R.id.button_send);
            TestSupport.waitFor(() -> "".equals(edit.getText().toString()));
        }
        // 3 + 8 = 11 comments. The first page lists 10 of them, so there are 12 rows.
        ListView paged = open(10).findViewById(R.id.listview);
        paged.findViewById(R.id.xlistview_footer_content).performClick();
        // The footer tap loads the 11th comment: 13 rows.
        TestSupport.waitFor(() -> paged.getCount() == 13);
        // Row 11 holds the oldest comment, since the list runs newest first.
        assertEquals("写得好", ((Map<?, ?>) paged.getItemAtPosition(11)).get("comment"));
        TestSupport.pullDown(paged);
        // The pull-down reloads page 1, back to 10 comments and 12 rows.
        TestSupport.waitFor(() -> paged.getCount() == 12);

        // Now logged in, share opens the share dialog titled with the news title.
        click(detail, R.id.button_share);
        assertEquals("要闻第12期", OnekeyShare.lastShown.title);
        assertTrue(OnekeyShare.lastShown.dialog.isShowing());
    }
}
