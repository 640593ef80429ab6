/*
 * Shows the chat with the user whose id arrives in the "userId" extra, and sends text messages to
 * that user. The window title is that id. The list is a SimpleAdapter over mList, one row per
 * message, with the sender on the first line and the text on the second. showMessages rebuilds
 * mList from the chat SDK's stored conversation on create and again after each send.
 */
package com.cynerex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.cynerex.BaseActivity;
import com.cynerex.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 与 userId 的聊天：消息列表和文字发送
 */
public class ChatActivity extends BaseActivity {

    private String userId;
    private ListView mListView;
    private EditText mEditText;
    private SimpleAdapter mAdapter;
    /**
     * Shared with mAdapter, so it is changed in place and never replaced.
     */
    private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(R.layout.activity_chat);
        userId = getIntent().getStringExtra("userId");
        setTitle(userId);
        mListView = (ListView) findViewById(R.id.list);
        mEditText = (EditText) findViewById(R.id.et_sendmessage);
        findViewById(R.id.btn_send).setOnClickListener(this);
        mAdapter = new SimpleAdapter(this, mList, android.R.layout.simple_list_item_2,
                new String[] { "from", "text" }, new int[] { android.R.id.text1, android.R.id.text2 });
        mListView.setAdapter(mAdapter);
        showMessages();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_send) {
            String text = mEditText.getText().toString();
            // Empty input sends nothing and leaves the list as it is.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            EMClient.getInstance().chatManager().sendMessage(new EMMessage(userId, text));
            mEditText.setText("");
            showMessages();
        }
    }

    private void showMessages() {
        mList.clear();
        // Null when no conversation with this user exists yet; the list then stays empty.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
        if (conversation != null) {
            for (EMMessage message : conversation.getMessages()) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("from", message.getFrom());
                map.put("text", message.getText());
                mList.add(map);
            }
        }
        mAdapter.notifyDataSetChanged();
        // Scrolls to the last row, the newest in the conversation's order.
        mListView.setSelection(mList.size() - 1);
    }
}
