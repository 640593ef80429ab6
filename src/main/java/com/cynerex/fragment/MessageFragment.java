/*
 * Shows a paged list of teachers fetched over HTTP, and on a radio toggle swaps it for a
 * conversation-list panel. onCreateView resets paging and makes the first request, pull-to-refresh
 * starts again from page 1, and load-more asks for the next page. teacherCallBack appends each
 * response to the shared mList and moves pageIndex forward only after a full page. Its onFinished
 * then shows either the list or the empty-notice layout. Item clicks map the list position back to
 * an mList row and open a chat with that row's id, but only for logged-in users.
 */
package com.cynerex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.cynerex.R;
import com.cynerex.activity.ChatActivity;
import com.cynerex.activity.LoginActivity;
import com.cynerex.adapter.TeachersAdapter;
import com.cynerex.http.HttpManager;
import com.cynerex.http.RequestCallback;
import com.cynerex.http.request.GetRequestParams;
import com.cynerex.http.request.HiNewsRequest;
import com.cynerex.utils.GlobalCache;
import com.cynerex.utils.TimeUtil;
import com.cynerex.utils.Utils;
import com.cynerex.view.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageFragment extends BaseFragment {

	/**
	 * A response with fewer rows than this is treated as the last page and turns load-more off.
	 */
	private static final int PAGE_SIZE = 10;

	private XListView mListView;

	private LinearLayout mLayoutNotice;

	private RelativeLayout listLayout, fragmentLayout;

	private Activity mActivity;

	private TeachersAdapter mAdapter;

	/**
	 * Rows gathered across all loaded pages; it is handed whole to the adapter after each success
	 * and indexed directly by the click handler.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

	/**
	 * One-based page to request next. It advances only after a full page: page 1 returning 10 rows
	 * makes it 2, while a later page returning 7 rows leaves it unchanged.
	 */
	private int pageIndex = 1;

	private ConversationListFragment conversationListFragment;

	private String colId;

	/**
	 * Tells the success callback whether to drop the old rows before appending; true only for
	 * pull-to-refresh.
	 */
	private boolean isRefresh;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater
				.inflate(R.layout.fragment_message, container, false);
		listLayout = (RelativeLayout) mView.findViewById(R.id.list_container);
		fragmentLayout = (RelativeLayout) mView
				.findViewById(R.id.fragment_container);
		RadioGroup radioGroup = (RadioGroup) mView.findViewById(R.id.group);
		radioGroup.setOnCheckedChangeListener(groupListener);
		mLayoutNotice = (LinearLayout) mView.findViewById(R.id.layout_notice);
		mListView = (XListView) mView.findViewById(R.id.listview);
		mListView.setPullRefreshEnable(true);
		// Load-more stays off until a response returns a full page.
		mListView.setPullLoadEnable(false);
		// The adapter starts with no data and receives mList through setmList on each success.
		mAdapter = new TeachersAdapter(mActivity, null);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(reListener);
		mListView.setOnItemClickListener(itemOnClick);
		mListView.setRefreshTime(TimeUtil.getChatTime(System
				.currentTimeMillis()));
		// The list is a field and survives re-creation of the view, so it is emptied and paging
		// reset before the first request to avoid duplicated rows.
		mList.clear();
		pageIndex = 1;
		requestTeachers();

		return mView;
	}

	private final RadioGroup.OnCheckedChangeListener groupListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.radioteachers) {
				listLayout.setVisibility(View.VISIBLE);
				fragmentLayout.setVisibility(View.GONE);

			} else if (checkedId == R.id.radiomsg) {
				// Guests are sent to login, back on the teachers button, and the conversation panel
				// stays hidden.
				if (!GlobalCache.getInstance().isLogin()) {
					group.check(R.id.radioteachers);
					mActivity.startActivity(new Intent(mActivity,
							LoginActivity.class));
					return;
				}
				listLayout.setVisibility(View.GONE);
				fragmentLayout.setVisibility(View.VISIBLE);
				// A new conversation fragment replaces whatever the container holds each time the
				// messages button is checked.
				conversationListFragment = new ConversationListFragment();
				getFragmentManager().beginTransaction()
						.replace(R.id.fragment_container, conversationListFragment)
						.show(conversationListFragment).commit();
			}
		}
	};

	private final XListView.IXListViewListener reListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			pageIndex = 1;
			isRefresh = true;
			mListView
					.setRefreshTime(TimeUtil.getChatTime(System
							.currentTimeMillis()));
			requestTeachers();
		}

		@Override
		public void onLoadMore() {
			isRefresh = false;
			requestTeachers();
		}
	};

	/**
	 * Builds the GET for the current pageIndex; the function and parameters are set on the
	 * getInstance object just before each call, and the reply goes to teacherCallBack.
	 */
	private void requestTeachers() {
		GetRequestParams getRequestParams = new GetRequestParams();
		getRequestParams.setParams("page", pageIndex);
		getRequestParams.setParams("pageSize", PAGE_SIZE);
		HiNewsRequest hiNewsRequest = HiNewsRequest.getInstance();
		hiNewsRequest.setFunction("apinews/teacherList/");
		hiNewsRequest.setGetParams(getRequestParams);
		HttpManager.getInstance().httpGet(mActivity, hiNewsRequest,
				teacherCallBack);
	}

	private final AdapterView.OnItemClickListener itemOnClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions are offset by one: position 0 is ignored and position n reads mList index
			// n-1.
			if (position == 0)
				return;
			if (!GlobalCache.getInstance().isLogin()) {
				mActivity.startActivity(new Intent(mActivity,
						LoginActivity.class));
				return;
			}
			Intent i = new Intent(mActivity, ChatActivity.class);
			// Concatenating with an empty string turns the id into text whatever its type; a
			// missing id becomes "null".
			i.putExtra("userId", mList.get(position - 1).get("id") + "");
			mActivity.startActivity(i);
		}
	};

	final RequestCallback teacherCallBack = new RequestCallback() {

		@Override
		public void onSuccess(Object data, boolean status, String msg) {
			// A non-list or empty response leaves mList, paging and the adapter untouched.
			if (data != null && data instanceof List) {
				List<Map<String, Object>> results = (List<Map<String, Object>>) data;
				if (!Utils.isNullOrEmpty(results)) {
					if (isRefresh) {
						mList.clear();
					}
					if (results.size() < PAGE_SIZE) {
						mListView.setPullLoadEnable(false);
					} else {
						pageIndex++;
						mListView.setPullLoadEnable(true);
					}
					mList.addAll(results);
					mAdapter.setmList(mList);
				}
			}
		}

		@Override
		public void onFinished(Object data, boolean status, String msg) {
			// Runs after every response, so both indicators stop and the list-or-notice choice
			// reflects whatever mList now holds.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			if (Utils.isNullOrEmpty(mList)) {
				mListView.setVisibility(View.GONE);
				mLayoutNotice.setVisibility(View.VISIBLE);
			} else {
				mLayoutNotice.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
		}

	};
}
