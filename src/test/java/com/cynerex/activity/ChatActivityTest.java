/*
 * Sends one text between two chat accounts and checks it in three places: the sender's chat
 * screen, the main screen's conversation list, and the receiver's chat screen after logging in as
 * the other account. It relies on EMClient keeping both accounts and the message for the whole
 * test.
 */
package com.cynerex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.cynerex.MainActivity;
import com.cynerex.R;
import com.cynerex.TestSupport;
import com.cynerex.utils.GlobalCache;
import com.hx.HXManager;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    @Test
    public void sentTextShowsInChatConversationListAndPeerChat() throws Exception {
        EMClient.getInstance().createAccount("chat_user", "pw");
        EMClient.getInstance().createAccount("chat_teacher", "tp");
        HXManager.getInstance().loginHX("chat_user", "pw");
        // Marks the app logged in, so that radiomsg shows the conversation list rather than
        // opening the login screen.
        GlobalCache.getInstance().setLogin(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.button_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.get().findViewById(R.id.radiomsg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Paused as a real activity left behind the chat would be, so the later resume has to show
        // the new conversation.
        main.pause();

        ChatActivity chat = open("chat_teacher");
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好");
        chat.findViewById(R.id.btn_send).performClick();
        // The chat list holds exactly one row, carrying the sent text.
        assertEquals("你好", lastRow(chat.findViewById(R.id.list)).get("text"));

        main.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The conversation list inside the fragment container shows the peer as name and the text
        // as last message.
        Map<?, ?> row = lastRow(main.get().findViewById(R.id.fragment_container).findViewById(R.id.list));
        assertEquals("chat_teacher", row.get("name"));
        assertEquals("你好", row.get("message"));

        // Switches the login to the receiver, who must see the message with chat_user as its
        // sender.
        HXManager.getInstance().loginHX("chat_teacher", "tp");
        Map<?, ?> peerRow = lastRow(open("chat_user").findViewById(R.id.list));
        assertEquals("chat_user", peerRow.get("from"));
        assertEquals("你好", peerRow.get("text"));
    }

    private ChatActivity open(String userId) {
        return Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("userId", userId)).setup().get();
    }

    /**
     * Asserts that the adapter holds exactly one row and returns that row's map.
     */
    private Map<?, ?> lastRow(android.view.View list) {
        ListView listView = (ListView) list;
        assertEquals(1, listView.getAdapter().getCount());
        return (Map<?, ?>) listView.getAdapter().getItem(0);
    }
}
