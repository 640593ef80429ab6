/*
 * Turns touch and scroll events into refresh and load-more requests for an IXListViewListener.
 * onTouchEvent resizes the header's content view while the list is at its top. On release it
 * either starts a refresh or collapses the header. The footer's click listener and
 * onScrollStateChanged both go through startLoadMore. mPullRefreshing stays true until
 * stopRefresh, and mPullLoading until stopLoadMore or setPullLoadEnable; while set, each blocks a
 * second request of its kind.
 */
package com.cynerex.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynerex.R;

/**
 * A ListView whose row 0 is the pull-down header and whose last row is the load-more footer. Dragging
 * the header down past its full height and releasing refreshes; a footer tap, or a scroll that stops
 * at the end, loads more while loading is enabled.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** The header grows by the drag distance divided by this, so it follows the finger slower. */
    private static final float OFFSET_RATIO = 1.8f;

    /**
     * Receives onRefresh and onLoadMore; may be null, in which case the header and footer still
     * change but nobody is told.
     */
    private IXListViewListener mListener;

    private View mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    /**
     * Full header height in pixels: a drag must make the header taller than this to refresh, and a
     * running refresh holds the header at this height.
     */
    private int mHeaderHeight;

    private View mFooterContent;
    private View mFooterProgress;
    private TextView mFooterHint;

    /**
     * Pull refresh starts on and load-more starts off; load-more stays off until the owner calls
     * setPullLoadEnable(true).
     */
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;

    /**
     * Raw Y of the previous touch event, or -1 between gestures; each move works on the difference
     * from it.
     */
    private float mLastY = -1;
    /** This touch moved the header, so its release is not a tap on a row. */
    private boolean mPulled;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp converted with the display density and truncated, e.g. 120 px at density 2.
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
        View header = View.inflate(context, R.layout.xlistview_header, null);
        mHeaderContent = header.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        // Added as a header, so it is adapter position 0 and getFirstVisiblePosition() == 0 means
        // it is on screen.
        addHeaderView(header);

        View footer = View.inflate(context, R.layout.xlistview_footer, null);
        mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
        mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        // A tap on the footer asks for more; startLoadMore ignores it while loading is off or
        // already running.
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer);
        // Hides the footer content until the owner enables loading.
        setPullLoadEnable(false);
        setOnScrollListener(this);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Turning it off also collapses any header that is open.
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Clears a running load so the footer shows its hint again; a load still in flight is no
        // longer tracked.
        mPullLoading = false;
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
        mFooterProgress.setVisibility(View.GONE);
        mFooterHint.setVisibility(View.VISIBLE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setRefreshTime(String time) {
        // The label resource comes first and the time follows, replacing any earlier text.
        mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
    }

    public void stopRefresh() {
        // Cleared before collapsing so that setHeaderHeight puts the normal hint back.
        mPullRefreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mPullLoading = false;
        mFooterProgress.setVisibility(View.GONE);
        mFooterHint.setVisibility(View.VISIBLE);
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        // Negative heights from an upward drag clamp to 0.
        lp.height = Math.max(height, 0);
        mHeaderContent.setLayoutParams(lp);
        // While refreshing, the loading hint stays. Otherwise the hint tells whether a release now
        // would refresh: with a 120 px full height, 121 shows ready and 120 shows normal.
        if (!mPullRefreshing) {
            mHeaderHint.setText(height > mHeaderHeight ? R.string.xlistview_header_hint_ready
                    : R.string.xlistview_header_hint_normal);
        }
    }

    private void startLoadMore() {
        // The footer tap and the idle scroll both land here, so this guard allows one load at a
        // time.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterHint.setVisibility(View.GONE);
        mFooterProgress.setVisibility(View.VISIBLE);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Height before this event, so on release it is the height the last move left.
        int height = mHeaderContent.getLayoutParams().height;
        // No DOWN seen since the last release: this event seeds mLastY, so its delta is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            mPulled = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float deltaY = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // Only at the top of the list and not during a refresh. Once the header is open, any
            // direction resizes it; while it is closed, only a downward move opens it.
            if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                    && (height > 0 || deltaY > 0)) {
                // Example: a 90 px downward move grows the header by 90 / 1.8 = 50 px.
                setHeaderHeight(height + (int) (deltaY / OFFSET_RATIO));
                mPulled = true;
                // Consumed without calling super, so the list does not scroll while the header is
                // being pulled.
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // 松开: past the full height it refreshes, keeping the header shown until stopRefresh().
            mLastY = -1;
            if (mEnablePullRefresh && !mPullRefreshing && height > mHeaderHeight) {
                mPullRefreshing = true;
                mHeaderHint.setText(R.string.xlistview_header_hint_loading);
                setHeaderHeight(mHeaderHeight);
                if (mListener != null) {
                    mListener.onRefresh();
                }
            } else if (!mPullRefreshing) {
                setHeaderHeight(0);
            }
            if (mPulled) {
                // Super sees a cancel instead of an up, so dragging the header does not click the
                // row under the finger.
                ev.setAction(MotionEvent.ACTION_CANCEL);
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount() includes the header and footer, so this fires when scrolling stops with the
        // footer row on screen.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    /**
     * Empty, but required by OnScrollListener.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * The owner ends onRefresh with stopRefresh and onLoadMore with stopLoadMore; until it does,
     * the same request will not fire again.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
