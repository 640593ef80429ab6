/*
 * Hosts the main news screen: a ViewPager of channel pages under a horizontally scrolling row of
 * tab labels, both built from the channels that DbManager lists as added. Tab child i, page i and
 * added-list row i stay aligned, and each tab's view id is its channel id, which is how a tab
 * click finds its page. The add button opens a popup with two grids that move channels between
 * added and not added. Closing the popup writes both grids back to the database and rebuilds the
 * tabs. On creation the fragment also fetches the channel list from the server, and if credentials
 * are stored it logs in, keeps the token and fetches the user's details.
 */
package com.cynerex.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynerex.R;
import com.cynerex.adapter.DragAdapter;
import com.cynerex.adapter.FragmentAdapter;
import com.cynerex.adapter.OtherAdapter;
import com.cynerex.db.DbManager;
import com.cynerex.http.HttpManager;
import com.cynerex.http.RequestCallback;
import com.cynerex.http.request.GetRequestParams;
import com.cynerex.http.request.HiNewsRequest;
import com.cynerex.modle.ChannelItem;
import com.cynerex.modle.CyneRexAccount;
import com.cynerex.modle.TopType;
import com.cynerex.utils.GlobalCache;
import com.cynerex.utils.SafeSharePreferenceUtils;
import com.cynerex.utils.Utils;
import com.cynerex.view.DragGrid;
import com.cynerex.view.OtherGridView;
import com.hx.HXManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MainFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private Handler handler_ = new Handler(Looper.getMainLooper());

	private ViewPager mViewPager;

	private FragmentAdapter mFragmentAdapter;

	/**
	 * Passed to mFragmentAdapter at creation and handed to it again by addTopTableViews, which
	 * clears and refills it so that page i belongs to tab child i.
	 */
	private List<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();

	private HorizontalScrollView mHorizontalScrollView;

	/**
	 * Holds one TextView per added channel, in database order; each child's id is the channel's
	 * col_id parsed as an int.
	 */
	private LinearLayout mTableLayout;

	private ImageView mImageViewTableLine;

	private RelativeLayout mLayoutAdd;

	// popupwindow 网格控件相关
	private PopupWindow mPopupWindow;
	private DragGrid userGridView;
	private OtherGridView otherGridView;
	private DragAdapter userAdapter;
	private OtherAdapter otherAdapter;
	/**
	 * Filled from the not-added rows when the popup opens and given to otherAdapter; the dismiss
	 * listener stores its contents as the not-added channels.
	 */
	ArrayList<ChannelItem> otherChannelList = new ArrayList<ChannelItem>();
	/**
	 * Filled from the added rows when the popup opens and given to userAdapter; the dismiss
	 * listener stores its contents as the added channels.
	 */
	ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	/**
	 * True from the start to the end of a move animation, so onItemClick drops taps that arrive
	 * mid-flight.
	 */
	private boolean isMove = false;
	/**
	 * Whether the add button last opened the popup; both the button and the dismiss listener clear
	 * it, so the next tap opens again.
	 */
	private boolean isOpen;

	int screenWidth = 100;

	private Activity mActivity;

	/**
	 * Index of the selected page, written by selectTab.
	 */
	private int currentIndex;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for database access, window metrics and creating views; every later step uses it,
		// so it must be set before onCreateView runs.
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_home, container, false);
		mViewPager = (ViewPager) mView.findViewById(R.id.viewpage);
		mHorizontalScrollView = (HorizontalScrollView) mView
				.findViewById(R.id.layout_scll);
		mTableLayout = (LinearLayout) mView
				.findViewById(R.id.layout_table_main);
		mImageViewTableLine = (ImageView) mView.findViewById(R.id.table_line);
		mLayoutAdd = (RelativeLayout) mView.findViewById(R.id.layout_add);
		mLayoutAdd.setOnClickListener(this);

		// The adapter must exist before initTopTable, because addTopTableViews hands the rebuilt
		// page list to mFragmentAdapter.
		initViewPager();
		initTopTable();
		// Asynchronous; if the database has no added channels yet, its callback stores the server
		// list and builds the tabs.
		requestTopType();
		login();
		return mView;
	}

	/**
	 * Reads the account and password stored under "u" and "p"; if either is empty, neither the
	 * server login nor the HX login is started.
	 */
	private void login() {
		String account = SafeSharePreferenceUtils.getString("u", "");
		String password = SafeSharePreferenceUtils.getString("p", "");
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			return;
		}
		requestLogin(account, password);
		HXManager.getInstance().loginHX(account, password);
	}

	/** 初始化顶部类别栏 **/
	private void initTopTable() {
		List<TopType> list = DbManager.getInstance(mActivity)
				.getTopTypeAdded();
		// With no added channels stored, no tabs are built here; the channel request can still
		// build them later.
		if (Utils.isNullOrEmpty(list)) {
			return;
		}
		addTopTableViews(list);
	}

	@SuppressWarnings("deprecation")
	private void addTopTableViews(List<TopType> list) {
		if (Utils.isNullOrEmpty(list)) {
			return;
		}
		// Clearing both the tab views and the page list first means a repeated call replaces the
		// tabs rather than appending to them.
		mTableLayout.removeAllViews();
		mFragmentList.clear();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		for (TopType mTopType : list) {
			TextView mTextView = new TextView(this.mActivity);
			mTextView.setText(mTopType.getCol_name());
			mTextView.setTextColor(getResources().getColor(R.color.white));
			// Integer.valueOf throws NumberFormatException for a non-numeric col_id; this id is
			// what onClick compares with the stored channel ids.
			mTextView.setId(Integer.valueOf(mTopType.getCol_id()));
			mTextView.setTextSize(16);
			mTextView.setPadding(20, 0, 20, 0);
			mTextView.setGravity(Gravity.CENTER_VERTICAL);
			mTextView.setOnClickListener(this);
			mTableLayout.addView(mTextView, params);
			// Each page receives its channel id under "colId".
			Bundle bundle = new Bundle();
			bundle.putString("colId", mTopType.getCol_id());
			NewsListFragment fragment = new NewsListFragment();
			fragment.setArguments(bundle);
			mFragmentList.add(fragment);
		}
		// After this, page i shows the channel of list.get(i), matching tab child i.
		mFragmentAdapter.setFragmentList(mFragmentList);
	}

	private void initViewPager() {
		mFragmentAdapter = new FragmentAdapter(getFragmentManager(),
				mFragmentList);
		mViewPager.setAdapter(mFragmentAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the tab row in step when the user swipes between pages.
				selectTab(position);
			}
		});
	}

	/** 设置当前页为选中状态 **/
	private void selectTab(int position) {
		// Scrolls the row so the chosen tab is centred: scrollX = width/2 + left - screenWidth/2.
		// For a tab at left 400, width 100, on a 720-pixel screen, that gives 450 - 360 = 90.
		currentIndex = position;

		WindowManager wm = mActivity.getWindowManager();
		int mScreenWidth = wm.getDefaultDisplay().getWidth();
		for (int i = 0; i < mTableLayout.getChildCount(); i++) {
			View checkView = mTableLayout.getChildAt(position);
			int width = checkView.getMeasuredWidth();
			int left = checkView.getLeft();
			int scrollX = width / 2 + left - mScreenWidth / 2;
			mHorizontalScrollView.smoothScrollTo(scrollX, 0);
			// The selected tab is set to 18 sp and every other tab to 16 sp.
			TextView mTextView = (TextView) mTableLayout.getChildAt(i);
			if (i == position) {
				mTextView.setTextSize(18);
			} else {
				mTextView.setTextSize(16);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The add button toggles the popup and the button's rotation; any other click comes from a
		// tab label.
		if (mLayoutAdd != null && v == mLayoutAdd) {
			if (isOpen) {
				isOpen = false;
				buttonSwitchAnimationOut();
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					// dismiss() also runs pListener, which saves both grids and rebuilds the tabs.
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
			} else {
				isOpen = true;
				showPopupWindow();
				buttonSwitchAnimationIn();
			}
		} else {
			// Finds the page by position in the stored added list. For example, a tab with id 7
			// and stored ids "3", "7" selects page 1. This only works while the tab order matches
			// the database order.
			List<TopType> list = DbManager.getInstance(mActivity)
					.getTopTypeAdded();
			if (Utils.isNullOrEmpty(list)) {
				return;
			}
			for (int i = 0; i < list.size(); i++) {
				String topTypeId = list.get(i).getCol_id();
				if (!TextUtils.isEmpty(topTypeId)
						&& topTypeId.equals(String.valueOf(v.getId()))) {
					mViewPager.setCurrentItem(i);
				}
			}
		}
	}

	// 按钮向内切换的动画效果
	private void buttonSwitchAnimationIn() {
		// Turns the button 45 degrees about its centre in 150 ms; fill-after keeps it turned until
		// buttonSwitchAnimationOut turns it back.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 45,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setInterpolator(new AccelerateInterpolator());
		rotateAnimation.setDuration(150);
		rotateAnimation.setFillAfter(true);
		mLayoutAdd.startAnimation(rotateAnimation);
	}

	// 按钮向外切换的动画效果
	private void buttonSwitchAnimationOut() {
		RotateAnimation rotateAnimation = new RotateAnimation(45, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(150);
		rotateAnimation.setInterpolator(new AccelerateInterpolator());
		rotateAnimation.setFillAfter(true);
		mLayoutAdd.startAnimation(rotateAnimation);
	}

	/*************** popupwindow ******************/

	@SuppressWarnings("deprecation")
	private void showPopupWindow() {
		// A fresh layout is inflated on every open, and the grids are filled before the window is
		// created.
		View popupWindow = View.inflate(mActivity,
				R.layout.toptableset_popupwindow, null);
		userGridView = (DragGrid) popupWindow.findViewById(R.id.userGridView);
		otherGridView = (OtherGridView) popupWindow
				.findViewById(R.id.otherGridView);
		initPopupWindowData();
		setmPopupWindowData();
		mPopupWindow = new PopupWindow(popupWindow);
		mPopupWindow.setOnDismissListener(pListener);
		mPopupWindow.setFocusable(true);
		// An outside-touchable popup with a background closes on a touch outside it, and that
		// close also runs pListener.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// The popup fills the screen height left after the status bar and the tab row.
		mPopupWindow.setHeight(getHeight());
		// Anchored under the tab row.
		mPopupWindow.showAsDropDown(mTableLayout);
	}

	/*********** getHeight ************/
	private int getHeight() {
		// Measuring with spec 0, which is UNSPECIFIED, gives the row's natural height. For
		// example, a 1280 screen minus a 100 row and a 50 status bar leaves 1130.
		mTableLayout.measure(0, 0);
		int topLayoutH = mTableLayout.getMeasuredHeight();
		Rect frame = new Rect();
		mActivity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		WindowManager wm = mActivity.getWindowManager();
		int screenHeight = wm.getDefaultDisplay().getHeight();
		return screenHeight - topLayoutH - statusBarHeight;
	}

	/*********** initPopupWindowData ************/
	private void initPopupWindowData() {
		// Converts stored rows into grid items, with each item's orderId set to its list index. An
		// empty query leaves the matching list as it was, because it is cleared only when rows
		// exist.
		List<TopType> addList = DbManager.getInstance(mActivity)
				.getTopTypeAdded();
		if (!Utils.isNullOrEmpty(addList)) {
			userChannelList.clear();
			for (int i = 0; i < addList.size(); i++) {
				TopType mTopType = addList.get(i);
				ChannelItem channelItem = new ChannelItem();
				// Same numeric parsing of col_id as the tab ids; a non-numeric id throws here.
				channelItem.setId(Integer.valueOf(mTopType.getCol_id()));
				channelItem.setName(mTopType.getCol_name());
				channelItem.setOrderId(i);
				userChannelList.add(channelItem);
			}
		}
		List<TopType> unaddList = DbManager.getInstance(mActivity)
				.getTopTypeUnAdd();
		if (Utils.isNullOrEmpty(unaddList)) {
			return;
		}
		otherChannelList.clear();
		for (int i = 0; i < unaddList.size(); i++) {
			TopType mTopType = unaddList.get(i);
			ChannelItem channelItem = new ChannelItem();
			channelItem.setId(Integer.valueOf(mTopType.getCol_id()));
			channelItem.setName(mTopType.getCol_name());
			channelItem.setOrderId(i);
			otherChannelList.add(channelItem);
		}
	}

	private void setmPopupWindowData() {
		/** 已添加的，用户自己编辑的 **/
		userAdapter = new DragAdapter(mActivity, userChannelList);

		userGridView.setAdapter(userAdapter);

		/** 未添加的，用户可以选择的 **/
		otherAdapter = new OtherAdapter(mActivity, otherChannelList);

		otherGridView.setAdapter(otherAdapter);

		// Both grids report to onItemClick, which tells them apart by the parent's view id.
		otherGridView.setOnItemClickListener(this);

		userGridView.setOnItemClickListener(this);
	}

	private final PopupWindow.OnDismissListener pListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			// Reset here as well, so a close by outside touch or back key leaves the button ready
			// to open again.
			isOpen = false;
			buttonSwitchAnimationOut();
			// Both grids are written back on every dismissal. An empty user grid skips its write,
			// so its stored rows remain; an empty other grid is stored as empty.
			if (!Utils.isNullOrEmpty(userChannelList)) {
				List<TopType> addList = new ArrayList<TopType>();
				for (ChannelItem item : userChannelList) {
					TopType mTopType = new TopType();
					mTopType.setCol_id(item.getId() + "");
					mTopType.setCol_name(item.getName());
					addList.add(mTopType);
				}
				DbManager.getInstance(mActivity)
						.insertOrUpdateTopTypeAdded(addList);
			}

			List<TopType> unaddList = new ArrayList<TopType>();
			for (ChannelItem item : otherChannelList) {
				TopType mTopType = new TopType();
				mTopType.setCol_id(item.getId() + "");
				mTopType.setCol_name(item.getName());
				unaddList.add(mTopType);
			}
			DbManager.getInstance(mActivity)
					.insertOrUpdateTopTypeUnAdd(unaddList);

			// Tabs are rebuilt from what the database now holds rather than from userChannelList
			// directly.
			List<TopType> added = DbManager.getInstance(mActivity)
					.getTopTypeAdded();
			addTopTableViews(added);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		// 如果点击的时候，之前动画还没结束，那么就让点击事件无效
		if (isMove) {
			return;
		}
		switch (parent.getId()) {
		case R.id.userGridView:
			// The first two user channels stay fixed; taps on them do nothing.
			if (position != 0 && position != 1) {
				// position为 0，1 的不可以进行任何操作
				final ImageView moveImageView = getView(view);
				if (moveImageView != null) {
					TextView newTextView = (TextView) view
							.findViewById(R.id.text_item);
					final int[] startLocation = new int[2];
					newTextView.getLocationInWindow(startLocation);
					final ChannelItem channel = ((DragAdapter) parent
							.getAdapter()).getItem(position);// 获取点击的频道内容
					// The target's visibility flag is cleared before the channel is appended;
					// moveAnim's end handler sets it again and refreshes that grid.
					otherAdapter.setVisible(false);
					// 添加到最后一个
					otherAdapter.addItem(channel);
					// The 50 ms delay lets the grid lay out the new last child before its location
					// is read. If that child is still missing, getChildAt returns null and the
					// added channel is taken back, so no move happens.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								int[] endLocation = new int[2];
								// 获取终点的坐标
								otherGridView
										.getChildAt(
												otherGridView
														.getLastVisiblePosition())
										.getLocationInWindow(endLocation);
								moveAnim(moveImageView, startLocation,
										endLocation, channel, userGridView);
								// Only marks the source item; it is removed in onAnimationEnd once
								// the copy has landed.
								userAdapter.setRemove(position);
							} catch (Exception localException) {
								otherAdapter.setVisible(true);
								otherAdapter.setRemove(otherAdapter.getCount() - 1);
								otherAdapter.remove();
							}
						}
					}, 50L);
				}
			}
			break;
		case R.id.otherGridView: {
			// 移动动画
			final ImageView moveImageView = getView(view);
			if (moveImageView != null) {
				TextView newTextView = (TextView) view
						.findViewById(R.id.text_item);
				final int[] startLocation = new int[2];
				newTextView.getLocationInWindow(startLocation);
				final ChannelItem channel = ((OtherAdapter) parent.getAdapter())
						.getItem(position);
				userAdapter.setVisible(false);
				// 添加到最后一个
				userAdapter.addItem(channel);
				// Mirrors the user-grid branch: a 50 ms wait for layout, and if that fails the
				// channel appended to the user grid is taken back.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							int[] endLocation = new int[2];
							// 获取终点的坐标
							userGridView
									.getChildAt(
											userGridView
													.getLastVisiblePosition())
									.getLocationInWindow(endLocation);
							moveAnim(moveImageView, startLocation, endLocation,
									channel, otherGridView);
							otherAdapter.setRemove(position);
						} catch (Exception localException) {
							userAdapter.setVisible(true);
							userAdapter.setRemove(userAdapter.getCount() - 1);
							userAdapter.remove();
						}
					}
				}, 50L);
			}
		}
		}
	}

	/**
	 * 点击ITEM移动动画
	 * 
	 * @param clickGridView
	 *            当点击的Item是用户频道时,适配器更新的是otherAdapter，点击的是item是其他频道时，适配器更新的是userAdapter
	 */
	private void moveAnim(View moveView, int[] startLocation,
			int[] endLocation, final ChannelItem moveChannel,
			final GridView clickGridView) {
		// The copy is placed in an overlay at initLocation. The translation then runs from the
		// start to the end window coordinates over 300 ms.
		int[] initLocation = new int[2];
		// 获取传递过来的VIEW的坐标
		moveView.getLocationInWindow(initLocation);
		// 得到要移动的VIEW,并放入对应的容器中
		final ViewGroup moveViewGroup = getMoveViewGroup();
		// Adds the copy to a full-window layer so it can be drawn above both grids.
		final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
		// 创建移动动画
		TranslateAnimation moveAnimation = new TranslateAnimation(
				startLocation[0], endLocation[0], startLocation[1],
				endLocation[1]);
		moveAnimation.setDuration(300L);// 动画时间
		// 动画配置
		AnimationSet moveAnimationSet = new AnimationSet(true);
		moveAnimationSet.setFillAfter(false);// 动画效果执行完毕后，View对象不保留在终止的位置
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Blocks further taps until the end handler runs.
				isMove = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// On landing, the overlay copy and its container are dropped, the item added to the
				// target grid is revealed, and the marked item is taken from the source grid.
				moveViewGroup.removeView(mMoveView);
				((ViewGroup) moveViewGroup.getParent()).removeView(moveViewGroup);
				// instanceof 方法判断2边实例是不是一样，判断点击的是DragGrid还是OtherGridView
				if (clickGridView instanceof DragGrid) {
					otherAdapter.setVisible(true);
					otherAdapter.notifyDataSetChanged();
					userAdapter.remove();
				} else {
					userAdapter.setVisible(true);
					userAdapter.notifyDataSetChanged();
					otherAdapter.remove();
				}
				// Taps are accepted again only after both adapters are updated.
				isMove = false;
			}
		});
	}

	/**
	 * 获取移动的VIEW，放入对应ViewGroup布局容器
	 */
	private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
		// The given location becomes the view's left and top margins inside the LinearLayout
		// layer.
		int x = initLocation[0];
		int y = initLocation[1];
		viewGroup.addView(view);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}

	/**
	 * 创建移动的ITEM对应的ViewGroup布局容器
	 */
	private ViewGroup getMoveViewGroup() {
		// Adds a match-parent LinearLayout on the window's decor view; onAnimationEnd removes it
		// together with the copy.
		ViewGroup moveViewGroup = (ViewGroup) mActivity.getWindow()
				.getDecorView();
		LinearLayout moveLinearLayout = new LinearLayout(mActivity);
		moveLinearLayout
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
		moveViewGroup.addView(moveLinearLayout);
		return moveLinearLayout;
	}

	/**
	 * 获取点击的Item的对应View，
	 */
	private ImageView getView(View view) {
		// 清除旧的绘图缓存
		view.destroyDrawingCache();

		// 设置是否允许将视图的绘制缓存
		view.setDrawingCacheEnabled(true);

		// 获取view的绘图缓存
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());

		// 表示将视图的绘图缓存被回收
		view.setDrawingCacheEnabled(false);

		ImageView iv = new ImageView(mActivity);
		iv.setImageBitmap(cache);
		return iv;
	}

	/** NETWORK MANAGER **/
	private void requestTopType() {
		// Fetches the channel list with a GET to "apinews/colList/"; topTypeCallBack handles the
		// reply.
		HiNewsRequest request = HiNewsRequest.getInstance();
		request.setFunction("apinews/colList/");

		HttpManager.getInstance().httpGet(mActivity, request, topTypeCallBack);
	}

	private void requestLogin(String account, String password) {
		// Sends the account and password as form fields "u" and "p" in a POST to "apiuser/login/".
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("u", account));
		params.add(new BasicNameValuePair("p", password));
		HiNewsRequest request = HiNewsRequest.getInstance();
		request.setFunction("apiuser/login/");
		request.setNewPostParams(params);
		HttpManager.getInstance().httpPost(mActivity, request, loginCallBack);
	}

	private void requestUserInfo() {
		GetRequestParams params = new GetRequestParams();
		// Uses the token that loginCallBack stores, so this runs only after a login reply that
		// carries one.
		String token = GlobalCache.getInstance().getToken();
		params.setParams("token", token);
		HiNewsRequest request = HiNewsRequest.getInstance();
		request.setFunction("apiuser/userinfo/");
		request.setGetParams(params);
		HttpManager.getInstance().httpGet(mActivity, request, userInfoCallBack);
	}

	final RequestCallback topTypeCallBack = new RequestCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(Object data, boolean status, String message) {
			// Expects a list of maps, each with "col_id" and "col_name" strings; anything else is
			// ignored.
			if (data == null || (!(data instanceof List))) {
				return;
			}
			List<Map<String, Object>> topTypeList = (List<Map<String, Object>>) data;
			if (Utils.isNullOrEmpty(topTypeList)) {
				return;
			}
			List<TopType> result = new ArrayList<TopType>();
			for (Map<String, Object> map : topTypeList) {
				TopType topType = new TopType();
				topType.setCol_id((String) map.get("col_id"));
				topType.setCol_name((String) map.get("col_name"));
				result.add(topType);
			}
			List<TopType> addedList = DbManager.getInstance(mActivity)
					.getTopTypeAdded();
			// If added channels exist, only the server channels not among them are stored as not
			// added, matched by col_id. For example, server ids 1, 2, 3 with added ids 1, 3 store
			// [2]. If no channels are added yet, all server channels become added and the tabs are
			// built.
			if (!Utils.isNullOrEmpty(addedList)) {
				List<TopType> tempList = new ArrayList<TopType>();
				for (TopType rTopType : result) {
					for (TopType aTopType : addedList) {
						if (rTopType.getCol_id().equals(aTopType.getCol_id())) {
							tempList.add(rTopType);
						}
					}
				}
				// tempList holds the same objects taken from result, so removeAll removes exactly
				// the matched channels.
				result.removeAll(tempList);
				if (Utils.isNullOrEmpty(result)) {
					// When every server channel is already added, the stored not-added rows are
					// left unchanged.
					return;
				}
				DbManager.getInstance(mActivity).insertOrUpdateTopTypeUnAdd(
						result);
			} else {
				DbManager.getInstance(mActivity).insertOrUpdateTopTypeAdded(
						result);
				addTopTableViews(result);
			}
		}

		@Override
		public void onFinished(Object data, boolean status, String message) {

		}

	};

	final RequestCallback loginCallBack = new RequestCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(Object data, boolean status, String message) {
			if (!status) {
				return;
			}
			// Marks the session as logged in as soon as status is true, even if no map with a
			// token follows.
			GlobalCache.getInstance().setLogin(status);
			if (data == null || (!(data instanceof Map))) {
				return;
			}
			Map<String, Object> map = (Map<String, Object>) data;
			// Stores the token and then chains the user-info request, which reads it from
			// GlobalCache.
			GlobalCache.getInstance().setToken((String) map.get("token"));
			requestUserInfo();
		}

		@Override
		public void onFinished(Object data, boolean status, String message) {

		}

	};

	final RequestCallback userInfoCallBack = new RequestCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(Object data, boolean status, String message) {
			if (!status) {
				return;
			}

			if (data == null || (!(data instanceof Map))) {
				return;
			}
			Map<String, Object> map = (Map<String, Object>) data;
			CyneRexAccount account = CyneRexAccount.getInstance();
			// Hands the whole reply map to the shared account object.
			account.setAccountInfo(map);
		}

		@Override
		public void onFinished(Object data, boolean status, String message) {

		}

	};

}
