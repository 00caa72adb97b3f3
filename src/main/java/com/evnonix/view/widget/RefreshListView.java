/*
 * A text header whose height follows the pull and a text footer showing load state are added in
 * init as non-selectable header and footer views. onTouchEvent grows the header and, on release
 * past mRefreshHeight, calls onRefresh; onScroll and footer clicks call onLoadMore through
 * loadMore. mPullRefreshing and mPullLoading stop either from firing again until stopRefresh, or
 * stopLoadMore, showNoMore or showLoadMoreFail, clears them.
 */
package com.evnonix.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。头部随下拉展开，松开超过阈值时回调onRefresh；
 * 滑到底部或点击底部时回调onLoadMore。start/stop方法只切换显示状态，不回调监听器。
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface IRefreshListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** 位置已扣除列表头部，直接对应适配器中的位置 */
    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private IRefreshListViewListener mListener;
    private TextView mHeaderText;
    private LinearLayout mFooter;
    private TextView mFooterText;
    private View mFooterLine;
    /**
     * Both the release threshold and the open height while refreshing: 60dp, which is 180 px at
     * density 3.
     */
    private int mRefreshHeight;
    /**
     * -1 means no touch point is known yet; it is reset on up and cancel.
     */
    private float mLastY = -1;
    /**
     * Kept from onScrollStateChanged so onScroll can tell user scrolling from calls made during
     * layout.
     */
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean mPullRefreshEnable = true;
    /**
     * Load-more is off until setPullLoadEnable(true), so the footer text starts hidden.
     */
    private boolean mPullLoadEnable = false;
    /**
     * Hides the footer text even with load-more on; updateFooter needs both flags to show it.
     */
    private boolean mLoadMoreViewVisible = true;
    private boolean mPullRefreshing;
    private boolean mPullLoading;

    public RefreshListView(Context context) {
        super(context);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        mRefreshHeight = (int) (60 * density);

        LinearLayout header = new LinearLayout(context);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        // The header text starts at zero height; setHeaderHeight later edits this LayoutParams
        // height directly.
        header.addView(mHeaderText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        mFooter = new LinearLayout(context);
        mFooter.setOrientation(LinearLayout.VERTICAL);
        mFooterLine = new View(context);
        mFooterLine.setBackgroundColor(Color.LTGRAY);
        mFooterLine.setVisibility(GONE);
        // One pixel tall divider above the footer text, hidden until showFooterLine.
        mFooter.addView(mFooterLine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        mFooterText = new TextView(context);
        mFooterText.setGravity(Gravity.CENTER);
        mFooterText.setMinHeight((int) (48 * density));
        // A click loads more, for example after showLoadMoreFail, but not during a load or once
        // showNoMore has turned load-more off.
        mFooterText.setOnClickListener(v -> {
            if (mPullLoadEnable && !mPullLoading) {
                loadMore();
            }
        });
        mFooter.addView(mFooterText);
        addFooterView(mFooter, null, false);
        // Applies the starting flags: with load-more off, the footer text is GONE.
        updateFooter();

        // The list listens to its own scroll events for load-more; replacing this scroll listener
        // would stop onScroll from being called.
        super.setOnScrollListener(this);
    }

    public void setRefreshListViewListener(IRefreshListViewListener listener) {
        mListener = listener;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener((parent, view, position, id) -> {
            // Example: with one header, the footer and 10 adapter rows, getCount is 12; tapping
            // list position 1 reports 0, and taps on the header or footer are dropped.
            int pos = position - getHeaderViewsCount();
            if (pos >= 0 && pos < getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
                listener.onItemClick(parent, view, pos, id);
            }
        });
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
        // Turning refresh off also clears a running refresh and collapses the header, without
        // calling the listener.
        if (!enable) {
            mPullRefreshing = false;
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        if (!enable) {
            mPullLoading = false;
        }
        updateFooter();
    }

    public void setLoadMoreViewVisible(boolean visible) {
        mLoadMoreViewVisible = visible;
        updateFooter();
    }

    public void showFooterLine() {
        mFooterLine.setVisibility(VISIBLE);
    }

    public void hideFooterLine() {
        mFooterLine.setVisibility(GONE);
    }

    /** The last page is shown: no more loading, the footer says so. */
    public void showNoMore() {
        // With load-more off, neither scrolling nor footer clicks call onLoadMore until
        // setPullLoadEnable(true); the text is shown even though the flag is off.
        mPullLoading = false;
        mPullLoadEnable = false;
        mFooterText.setVisibility(VISIBLE);
        mFooterText.setText("没有更多了");
    }

    public boolean isPullRefreshing() {
        return mPullRefreshing;
    }

    public void startRefresh() {
        // Does nothing while pull refresh is off; the header stays open at mRefreshHeight until
        // stopRefresh.
        if (mPullRefreshEnable) {
            mPullRefreshing = true;
            mHeaderText.setText("正在刷新...");
            setHeaderHeight(mRefreshHeight);
        }
    }

    public void stopRefresh() {
        mPullRefreshing = false;
        setHeaderHeight(0);
    }

    public void startLoadMore() {
        mPullLoading = true;
        updateFooter();
    }

    public void stopLoadMore() {
        mPullLoading = false;
        updateFooter();
    }

    public void showLoadMoreFail() {
        mPullLoading = false;
        updateFooter();
        // Set after updateFooter, which would otherwise write the idle text over it; while
        // load-more is enabled, a footer click retries.
        mFooterText.setText("加载失败，点击重试");
    }

    private void loadMore() {
        // The flag is set before the listener runs, so scroll events during onLoadMore cannot
        // start a second load.
        mPullLoading = true;
        updateFooter();
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void updateFooter() {
        mFooterText.setVisibility(mPullLoadEnable && mLoadMoreViewVisible ? VISIBLE : GONE);
        mFooterText.setText(mPullLoading ? "正在加载..." : "查看更多");
    }

    private int getHeaderHeight() {
        return mHeaderText.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // Upward drags can give negative heights; they are clamped to 0.
        mHeaderText.getLayoutParams().height = Math.max(0, height);
        mHeaderText.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y is used, so the list moving as the header grows does not change the
                // measured finger movement.
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    // Covers a move with no down seen here; its dy is then 0.
                    mLastY = ev.getRawY();
                }
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header grows only at the top of the list on a downward move, and once open
                // it also shrinks on an upward move.
                if (mPullRefreshEnable && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || dy > 0)) {
                    // 阻尼：手指移动的一半距离作为头部高度
                    setHeaderHeight(getHeaderHeight() + (int) (dy / 2));
                    // Example at density 3: a 400 px pull adds 200 px, above the 180 px threshold,
                    // so the text asks to release.
                    mHeaderText.setText(getHeaderHeight() > mRefreshHeight ? "松开刷新" : "下拉刷新");
                    // Keeps the first row at the top while the header changes height.
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // On release an open header either passes the threshold, stays at the refreshing
                // height and calls onRefresh, or collapses to 0.
                if (mPullRefreshEnable && !mPullRefreshing && getHeaderHeight() > 0) {
                    if (getHeaderHeight() > mRefreshHeight) {
                        startRefresh();
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // The list still handles every event itself, so normal scrolling goes on alongside the
        // pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 仅在用户滑动到最后一行时加载，布局时不触发
        if (mScrollState != SCROLL_STATE_IDLE && mPullLoadEnable && !mPullLoading && !mPullRefreshing
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Reached only while the user scrolls, with at least one adapter row, once the last
            // item, which is the footer, is in view.
            loadMore();
        }
    }
}
