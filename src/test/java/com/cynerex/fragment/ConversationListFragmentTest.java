/*
 * Drives the message tab end to end. An account is created and logged in to the chat client, and
 * one message is sent to each of two peers. MainActivity then lists those conversations under the
 * radiomsg tab. The test checks three things: switching tabs and back leaves exactly one child in
 * the fragment container; the rows are Maps ordered newest conversation first; tapping a row
 * starts ChatActivity with that peer as userId.
 */
package com.cynerex.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cynerex.MainActivity;
import com.cynerex.R;
import com.cynerex.TestSupport;
import com.cynerex.activity.ChatActivity;
import com.cynerex.utils.GlobalCache;
import com.hx.HXManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConversationListFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    @Test
    public void radiomsgListsConversationsNewestFirstAndTapOpensChat() throws Exception {
        EMClient.getInstance().createAccount("conv_user", "pw");
        HXManager.getInstance().loginHX("conv_user", "pw");
        // conv_old is sent before conv_new, so newest-first ordering must put conv_new at row 0.
        EMClient.getInstance().chatManager().sendMessage(new EMMessage("conv_old", "first"));
        EMClient.getInstance().chatManager().sendMessage(new EMMessage("conv_new", "hello"));
        // The cache's login flag is set before the activity is built, so the activity sees it from
        // its first screen.
        GlobalCache.getInstance().setLogin(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.button_message).performClick();
        // Runs the tasks that the click queued on the main looper, so the next view lookup sees
        // their result.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.radiomsg).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // switching back and forth keeps one conversation list
        activity.findViewById(R.id.radioteachers).performClick();
        activity.findViewById(R.id.radiomsg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A single child shows that switching back to the message tab replaced the earlier list
        // instead of stacking a second one.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildCount());
        ListView list = (ListView) activity.findViewById(R.id.fragment_container).findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Adapter items are Maps keyed by "name" and "message".
        Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(0);
        assertEquals("conv_new", row.get("name"));
        assertEquals("hello", row.get("message"));
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        // The tapped row's peer id is passed to the chat screen as the "userId" extra.
        assertEquals("conv_new", next.getStringExtra("userId"));
    }
}
