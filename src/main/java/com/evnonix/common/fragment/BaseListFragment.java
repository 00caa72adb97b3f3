/*
 * List fragment that connects a RefreshListView, found by R.id.list, to a PageRequestModel.
 * Pull-to-refresh resets the model and reloads it, and load-more asks the model for the next page.
 * Model callbacks stop the list's indicators, turn load-more on or off from hasMore, and notify
 * the adapter. Two gesture flags decide whether a load start or a failure reaches
 * BaseModelFragment's full-screen state handling or stays inside the list. getModel must return a
 * PageRequestModel.
 */
package com.evnonix.common.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.evnonix.R;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.common.adapter.PageListAdapter;
import com.evnonix.common.model.IModel;
import com.evnonix.common.model.PageRequestModel;
import com.evnonix.view.widget.RefreshListView;

import java.util.List;

/**
 * 列表 Fragment 基类，支持下拉刷新与加载更多
 */
abstract public class BaseListFragment extends BaseModelFragment implements PageRequestModel.PageRequestModelListener {
    /**
     * The two flags record the user gesture that started the running load and are cleared when
     * it ends. They decide whether loading and failure use full-screen states.
     */
    private boolean mIsLoadingMore = false;
    private boolean mIsRefreshing = false;
    protected RefreshListView mListView;
    /**
     * Each gesture sets its own flag and clears the other, so at most one mode is active.
     */
    private RefreshListView.IRefreshListViewListener mRefreshListViewListener = new RefreshListView.IRefreshListViewListener() {
        @Override
        public void onLoadMore() {
            mIsRefreshing = false;
            mIsLoadingMore = true;
            getPageModel().loadNextPage();
        }

        @Override
        public void onRefresh() {
            mIsRefreshing = true;
            mIsLoadingMore = false;
            // The load-more footer is stopped first because a refresh starts again from the first
            // page.
            getListView().stopLoadMore();
            reload();
        }
    };

    public BaseListAdapter getAdapter() {
        android.widget.ListAdapter adapter = getListView().getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter when headers or footers exist, so
        // that wrapper is unwrapped here; any adapter that is not a BaseListAdapter throws
        // ClassCastException.
        return adapter instanceof HeaderViewListAdapter ? (BaseListAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter() : (BaseListAdapter) adapter;
    }

    public RefreshListView getListView() {
        // The list is looked up again when the cached one is not the current view's list, for
        // example after the view is recreated, and it is then rewired. Both pull modes start
        // disabled; load-more is enabled later only by onModelDidLoadPage.
        if (mListView == null || (getView() != null && mListView != getView().findViewById(R.id.list))) {
            mListView = (RefreshListView) getView().findViewById(R.id.list);
            if (mListView != null) {
                mListView.setRefreshListViewListener(mRefreshListViewListener);
                mListView.setPullLoadEnable(false);
                mListView.setPullRefreshEnable(false);
                BaseListAdapter adapter = onCreateAdapter();
                // A PageListAdapter is given the page model; other adapters are set as they are.
                if (adapter instanceof PageListAdapter) {
                    ((PageListAdapter) adapter).setPageRequestModel(getPageModel());
                }
                mListView.setAdapter(adapter);
                mListView.setOnItemClickListener(new RefreshListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        BaseListFragment.this.onItemClick(view, position, getAdapter().getItem(position));
                    }
                });
            }
        }

        return mListView;
    }

    public PageRequestModel getPageModel() {
        // Subclasses must return a PageRequestModel from onCreateModel, otherwise this cast throws
        // ClassCastException.
        return (PageRequestModel) getModel();
    }

    protected BaseListAdapter onCreateAdapter() {
        return new PageListAdapter<Object>(getActivity());
    }

    protected void onItemClick(View view, int pos, Object obj) {
    }

    @Override
    public void onModelDidFailed(IModel model, Throwable throwable) {
        // On failure, load-more shows the footer failure, a refresh only stops its indicator and
        // reports nothing, and an initial or error-view load falls through to the base class. The
        // base class updates the state view and reports the error. The flags are cleared
        // afterwards in every case.
        getListView().stopLoadMore();
        getListView().stopRefresh();

        if (mIsLoadingMore) {
            getListView().showLoadMoreFail();
        } else if (mIsRefreshing) {
        } else {
            super.onModelDidFailed(model, throwable);
        }
        mIsRefreshing = false;
        mIsLoadingMore = false;
    }

    /**
     * 成功读取下一页数据时回调
     *
     * @param page    读取的页号
     * @param list    读取的列表
     * @param hasMore 是否还有下一页
     */
    @Override
    public void onModelDidLoadPage(int page, List list, boolean hasMore) {
        mIsRefreshing = false;
        mIsLoadingMore = false;
        getListView().stopLoadMore();
        getListView().stopRefresh();

        // Load-more stays available only while the model reports another page; hasMore=false hides
        // it after the last page.
        if (hasMore) {
            getListView().setPullLoadEnable(true);
        } else {
            getListView().setPullLoadEnable(false);
        }

        getAdapter().notifyDataSetChanged();
    }

    /**
     * 数据刷新时回调
     */
    @Override
    public void onModelDidRefresh(IModel model) {
        // super is not called, so a refresh notifies the list adapter but leaves the full-screen
        // state unchanged.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onModelDidStartLoad(IModel model) {
        // Only loads that no gesture started, such as the first load or a tap on the error view,
        // show the full-screen loading view.
        if (!mIsRefreshing && !mIsLoadingMore) {
            super.onModelDidStartLoad(model);
        }
    }

    @Override
    public void reload() {
        // Reset comes first so that the load starts again at the first page instead of continuing
        // from the last one.
        getPageModel().reset();
        super.reload();
    }
}
