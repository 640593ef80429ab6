/*
 * Lists the current user's chat conversations, newest first, and opens ChatActivity for the one
 * tapped. refresh() copies all conversations from the chat SDK and sorts them by last message
 * time. It then rebuilds mList with each peer and that last message's text. It runs in every
 * onResume, so the list is current after returning from a chat. A click reads the peer back out of
 * mList by row position and passes it as the "userId" extra.
 */
package com.cynerex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.cynerex.R;
import com.cynerex.activity.ChatActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 当前用户的会话列表，最新的在前；每行是对方和最后一条消息
 */
public class ConversationListFragment extends BaseFragment {

	private SimpleAdapter mAdapter;

	/**
	 * Backing list of mAdapter, cleared and refilled in place.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.ease_fragment_conversation_list,
				container, false);
		ListView listView = (ListView) mView.findViewById(R.id.list);
		mAdapter = new SimpleAdapter(getActivity(), mList,
				R.layout.ease_conversation_item, new String[] { "name",
						"message" }, new int[] { R.id.name, R.id.message });
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(itemOnClick);
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	private void refresh() {
		// Copies the map's values into a list so they can be sorted.
		List<EMConversation> conversations = new ArrayList<EMConversation>(
				EMClient.getInstance().chatManager().getAllConversations()
						.values());
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				// Arguments are reversed for descending order. With a at 100 and b at 200 the
				// result is positive, so b comes first.
				return Long.compare(b.getLastMessage().getMsgTime(), a
						.getLastMessage().getMsgTime());
			}
		});
		mList.clear();
		for (EMConversation conversation : conversations) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", conversation.getPeer());
			map.put("message", conversation.getLastMessage().getText());
			mList.add(map);
		}
		mAdapter.notifyDataSetChanged();
	}

	private final AdapterView.OnItemClickListener itemOnClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent i = new Intent(getActivity(), ChatActivity.class);
			// The row position matches mList, because the list rows and mList come from the same
			// refresh.
			i.putExtra("userId", (String) mList.get(position).get("name"));
			getActivity().startActivity(i);
		}
	};
}
