/*
 * Shows a paged, pull-to-refresh list of news items for one column and opens a detail screen when
 * an item is tapped. Creating the view loads page 1. Pull-down refresh reloads page 1, and pull-up
 * loads the next page. All three go through one request method, whose shared callback merges the
 * results into mList. The shared fields pageIndex and isRefresh must be set before each request,
 * because the callback reads them to decide whether to replace or append and whether more pages
 * exist.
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

import com.cynerex.R;
import com.cynerex.activity.NewsDetailActivity;
import com.cynerex.adapter.NewsAdapter;
import com.cynerex.http.HttpConstant;
import com.cynerex.http.HttpManager;
import com.cynerex.http.RequestCallback;
import com.cynerex.http.request.GetRequestParams;
import com.cynerex.http.request.HiNewsRequest;
import com.cynerex.utils.TimeUtil;
import com.cynerex.utils.Utils;
import com.cynerex.view.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsListFragment extends BaseFragment {
	
	private Activity mActivity;
	
	private LinearLayout mLayoutNotice;
	
	private XListView mListView;
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	private NewsAdapter mAdapter;

	/**
	 * Column id read from the fragment arguments; it stays null when the arguments lack the key.
	 */
	private String colId;

	/**
	 * Read by the callback: true makes a successful non-empty page replace mList instead of being
	 * appended to it.
	 */
	private boolean isRefresh;

	/**
	 * Page number for the next request, starting at 1; it advances only after a full page arrives.
	 */
	private int pageIndex = 1;

	private static final int PAGE_SIZE = 10;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments().containsKey("colId")) {
			colId = getArguments().getString("colId");
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_news_list, container, false);
		
		mLayoutNotice = (LinearLayout) mView.findViewById(R.id.layout_notice);
		
		mListView = (XListView) mView.findViewById(R.id.listview);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);

		mAdapter = new NewsAdapter(mActivity, null);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(reListener);
		mListView.setOnItemClickListener(itemOnClick);
		
		mListView.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
		// Starts from an empty list and page 1 each time the view is created. isRefresh is not set
		// here, so the first page is appended to the emptied list.
		mList.clear();
		pageIndex = 1;
		requestNewsList();
		return mView;
	}

	private final XListView.IXListViewListener reListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			pageIndex = 1;
			isRefresh = true;
			mListView.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
			requestNewsList();
		}

		@Override
		public void onLoadMore() {
			// pageIndex is left unchanged, because the previous full page already advanced it.
			isRefresh = false;
			requestNewsList();
		}
	};

	private final AdapterView.OnItemClickListener itemOnClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 maps to no data; other positions are shifted by one, so a tap on position
			// 3 opens mList item 2.
			if (position != 0) {
				Map<String, Object> map = mList.get(position - 1);
				Intent intent = new Intent(mActivity, NewsDetailActivity.class);
				intent.putExtra("nid", (String) map.get("nid"));
				intent.putExtra("title", (String) map.get(HttpConstant.TITLE));
				intent.putExtra("content", (String) map.get(HttpConstant.CONTENT));
				intent.putExtra("publish_time", (String) map.get(HttpConstant.PUBLISH_TIME));
				mActivity.startActivity(intent);
			}
		}
	};

	/**
	 * Requests page pageIndex of PAGE_SIZE items for colId; the result arrives in
	 * newsListCallBack.
	 */
	private void requestNewsList() {
		GetRequestParams params = new GetRequestParams();
		params.setParams(HttpConstant.COLID, colId);
		params.setParams(HttpConstant.PAGE, pageIndex);
		params.setParams(HttpConstant.PAGESIZE, PAGE_SIZE);
		HiNewsRequest request = HiNewsRequest.getInstance();
		request.setFunction(HttpConstant.FUNCTION_GETNEWSLIST);
		request.setGetParams(params);
		HttpManager.getInstance().httpGet(mActivity, request, newsListCallBack);
	}

	final RequestCallback newsListCallBack = new RequestCallback() {

		@Override
		public void onSuccess( Object data, boolean status, String msg) {
			if (data != null && data instanceof List<?>) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) data;
				// A null or empty page changes nothing, even on refresh, so the items already held
				// stay shown.
				if (!Utils.isNullOrEmpty(list)) {
					if (isRefresh) {
						mList.clear();
					}
					// A short page means there are no more pages. With 7 items, load-more is
					// turned off and pageIndex stays the same. With 10 items, pageIndex goes from
					// 1 to 2 and load-more is enabled.
					if (list.size() < PAGE_SIZE) {
						mListView.setPullLoadEnable(false);
					} else{
						pageIndex++;
						mListView.setPullLoadEnable(true);
					}
					mList.addAll(list);
					mAdapter.setmList(mList);
				}
			}
		}

		@Override
		public void onFinished( Object data, boolean status, String msg) {
			// Both indicators are stopped because this callback serves refresh and load-more
			// alike; the notice shows only when no items are held.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			if (Utils.isNullOrEmpty(mList)) {
				mLayoutNotice.setVisibility(View.VISIBLE);
			} else{
				mLayoutNotice.setVisibility(View.GONE);
			}
		}

	};

}
