/*
 * A base list screen that ties a RefreshListView to a paged model: pulling down resets the model
 * and reloads the first page, pulling up asks the model for its next page, and the model's
 * callbacks stop the list's indicators and redraw the adapter. Two flags record which gesture
 * started the current load, so that start and failure callbacks can skip the base class's
 * full-screen loading and error views. The list, its adapter and its item-click routing are built
 * lazily on the first getListView call. The model set on the activity must be a PageRequestModel,
 * because getPageModel casts it.
 */
package com.evnonix.common.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.evnonix.R;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.common.adapter.PageListAdapter;
import com.evnonix.common.model.IModel;
import com.evnonix.common.model.PageRequestModel;
import com.evnonix.view.widget.RefreshListView;

import java.util.List;

/**
 * 列表页基类，处理下拉刷新和加载更多
 * 
 * 基础列表Activity,继承此类后的用法：<br/>
 * 需要重写{@link #onCreateAdapter()}方法以创建Adapter，<br/>
 * 设置Model的方法通常在{@link #onCreate(android.os.Bundle)}中调用{@link BaseModelActivity#setModel(com.evnonix.common.model.IModel)} 此处提供的Model需要是{@link PageRequestModel}
 * 如果List内控件与Activity产生交互，需要重写{@link #onItemClick(android.view.View, int, Object)} 方法，处理交互事件
 */
public abstract class BaseListViewActivity extends BaseModelActivity implements PageRequestModel.PageRequestModelListener {

    /**
     * Whether we are loading more
     */
    private boolean mIsLoadingMore = false;
    /**
     * Set by pull-down and cleared when a page arrives or a load fails; the two listener methods
     * never leave this and mIsLoadingMore true together.
     */
    private boolean mIsRefreshing = false;

    /**
     * Stays null until getListView finds R.id.list; while the layout lacks that id, each call
     * searches again.
     */
    private RefreshListView mListView;

    /**
     * 刷新事件
     */
    private RefreshListView.IRefreshListViewListener mRefreshListViewListener = new RefreshListView.IRefreshListViewListener() {

        @Override
        public void onRefresh() {
            // Clearing the load-more flag makes a later page or failure callback count as a
            // refresh, not as a pull-up.
            mIsRefreshing = true;
            mIsLoadingMore = false;
            getListView().stopLoadMore();
            // Goes through this class's reload override, so the page model is reset before page
            // one is requested.
            reload();
        }

        @Override
        public void onLoadMore() {
            mIsRefreshing = false;
            mIsLoadingMore = true;
            // The flags are set before the request so that onModelDidStartLoad, if the model calls
            // it, already sees a gesture-driven load.
            getPageModel().loadNextPage();
        }
    };

    /**
     * 获取当前的Adapter
     */
    public BaseListAdapter getAdapter() {
        // Once header or footer views are added, the list may wrap its adapter in a
        // HeaderViewListAdapter, so the real adapter is unwrapped; an adapter that is not a
        // BaseListAdapter throws ClassCastException.
        ListAdapter adapter = getListView().getAdapter();
        return adapter instanceof HeaderViewListAdapter ? (BaseListAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter() : (BaseListAdapter) adapter;
    }

    /**
     * 获取列表
     */
    public RefreshListView getListView() {
        // Lazy setup runs once, on the first call after the view exists, which makes adapter
        // creation depend on when a subclass first calls this.
        if (mListView == null) {
            mListView = (RefreshListView) findViewById(R.id.list);
            if (mListView != null) {
                mListView.setRefreshListViewListener(mRefreshListViewListener);
                // Both gestures start disabled; this class turns pull-up on only in
                // onModelDidLoadPage, and only when more pages remain.
                mListView.setPullLoadEnable(false);
                mListView.setPullRefreshEnable(false);

                // The overridable factory is called exactly once per list, so a subclass supplies
                // its adapter there rather than by calling setAdapter itself.
                BaseListAdapter adapter = onCreateAdapter();
                mListView.setAdapter(adapter);
                // If no model has been set yet, getPageModel returns null and the adapter is given
                // null.
                if (adapter instanceof PageListAdapter) {
                    ((PageListAdapter) adapter).setPageRequestModel(getPageModel());
                }

                mListView.setOnItemClickListener(new RefreshListView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
                        // Routes list clicks to the subclass hook along with the adapter's item at
                        // that position.
                        BaseListViewActivity.this.onItemClick(view, position, getAdapter().getItem(position));
                    }
                });
            }
        }

        return mListView;
    }

    /**
     * Throws ClassCastException if the activity's model is any other IModel type.
     */
    public PageRequestModel getPageModel() {
        return (PageRequestModel) getModel();
    }

    /**
     * 当创建Adapter时，重写此方法
     */
    protected BaseListAdapter onCreateAdapter() {
        // The default adapter is a PageListAdapter, which getListView then links to the page
        // model.
        return new PageListAdapter(this);
    }

    /**
     * 处理ListView Item的点击事件
     */
    protected void onItemClick(View view, int position, Object item) {

    }

    //------------------------------------
    // ModelListener 接口实现
    //------------------------------------

    @Override
    public void onModelDidStartLoad(IModel model) {
        // Only a load not started by a gesture shows the full-screen loading view; during refresh
        // or pull-up, the list's own indicators show progress.
        if (!mIsRefreshing && !mIsLoadingMore) {
            super.onModelDidStartLoad(model);
        }
    }

    @Override
    public void onModelDidRefresh(IModel model) {
        // Unlike the base version, this does not call updateViewState; it only redraws the rows.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onModelDidLoadPage(int page, List data, boolean remains) {
        // Any page arrival ends whichever gesture was running, so both flags and both list
        // indicators are reset.
        mIsRefreshing = false;
        mIsLoadingMore = false;
        getListView().stopLoadMore();
        getListView().stopRefresh();
        // Pull-up stays enabled only while the model reports more pages; for example, a last page
        // with remains false hides the load-more footer.
        if (remains) {
            getListView().setPullLoadEnable(true);
        } else {
            getListView().setPullLoadEnable(false);
        }
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onModelDidFailed(IModel model, Throwable error) {
        // Both indicators stop whatever the cause, so a spinner is never left running after a
        // failure.
        getListView().stopLoadMore();
        getListView().stopRefresh();
        // A failed pull-up shows the list's load-more failure, a failed pull-down just stops with
        // no error view, and only a plain load reaches the base handler and its error view.
        if (mIsLoadingMore) {
            getListView().showLoadMoreFail();
        } else if (!mIsRefreshing) {
            super.onModelDidFailed(model, error);
        }
        // The flags are cleared after the branch because the branch reads them.
        mIsRefreshing = false;
        mIsLoadingMore = false;
    }

    /**
     * 刷新Model数据
     */
    @Override
    public void reload() {
        // 重置
        getPageModel().reset();
        // 重新加载第一页
        super.reload();
    }
}
