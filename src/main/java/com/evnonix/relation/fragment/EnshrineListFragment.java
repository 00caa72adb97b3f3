/*
 * Shows a paged list of saved entries in a RefreshListView, fetching 20 per page from
 * RelationActionService. onViewCreated binds views, configures pull behaviour and loads page 1. A
 * non-empty first page adds the header, creates the adapter and sets load-more from hasMore, while
 * an empty one hides the content. Later pages arrive through onLoadMore and are appended to the
 * same adapter. Both request subscriptions are kept so that onDestroyView can cancel them.
 */
package com.evnonix.relation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.TTBaseFragment;
import com.evnonix.relation.EnshrineListActivity;
import com.evnonix.relation.adapter.EnshrineListAdapter;
import com.evnonix.relation.service.RelationActionService;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.view.RefreshListView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class EnshrineListFragment extends TTBaseFragment implements RefreshListView.IRefreshListViewListener {

    private RefreshListView listView;
    private TextView emptyTv;
    private View header;
    private LinearLayout relationLinear;
    /**
     * Page index starting at 1; onLoadMore advances it before each request and rolls it back on
     * failure.
     */
    private int page = 1;
    private int pageCount = 20;

    private RelationActionService relationActionService;

    private EnshrineListAdapter adapter;
    private Subscription listSubscription;
    private Subscription moreSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and attached to the list only once the first page has content.
        header = inflater.inflate(R.layout.view_enshrine_list_header, null);
        return inflater.inflate(R.layout.fragment_enshrine_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setListConfig();
        loadData();
    }

    private void initViews(View view) {
        listView = (RefreshListView) get(view, R.id.list);
        relationLinear = (LinearLayout) get(view, R.id.relation_linear);
        emptyTv = (TextView) get(view, R.id.list_empty);
    }

    private void loadData() {
        if (relationActionService == null) {
            // restAdapter is inherited from TTBaseFragment; onLoadMore reuses this service, so
            // loadData must run before any load-more.
            relationActionService = restAdapter.create(RelationActionService.class);
        }
        listSubscription = relationActionService.enshrineList(page, pageCount)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            if (CollectionUtils.isEmpty(result.result)) {
                                empty();
                            } else {
                                listView.setVisibility(View.VISIBLE);
                                emptyTv.setVisibility(View.GONE);
                                // The header is added only when there is content, so an empty
                                // result shows no header.
                                listView.addHeaderView(header);
                                // The adapter wraps result.result directly, so later pages are
                                // appended into that same list.
                                adapter = new EnshrineListAdapter((EnshrineListActivity) getActivity(), result.result);
                                listView.setAdapter(adapter);
                                // Load-more stays enabled only while the server reports further
                                // pages.
                                listView.setPullLoadEnable(result.hasMore);
                            }
                        },
                        e -> {
                            showToast(e);
                        });
    }

    private void setListConfig() {
        // Enabled up front and then narrowed by hasMore after each response; pull-to-refresh is
        // off, so onRefresh never needs to act.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setLoadMoreViewVisible(true);
        listView.setRefreshListViewListener(this);
    }

    @Override
    public void onDestroyView() {
        // Cancelling both subscriptions stops late callbacks from touching views that no longer
        // exist.
        if (listSubscription != null) {
            listSubscription.unsubscribe();
        }
        if (moreSubscription != null) {
            moreSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        listView.startLoadMore();
        // After page 1, the first load-more requests page 2; if that fails, page drops back to 1,
        // so the next attempt asks for page 2 again.
        page++;
        moreSubscription = relationActionService.enshrineList(page, pageCount)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            listView.stopLoadMore();
                            if (!CollectionUtils.isEmpty(result.result)) {
                                // Covers a first page that came back empty: no adapter exists yet,
                                // so the first non-empty later page creates it.
                                if (adapter == null) {
                                    adapter = new EnshrineListAdapter((EnshrineListActivity) getActivity(), result.result);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter.addAll(result.result);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // Applied even when the page is empty, so a final empty page turns
                            // load-more off.
                            listView.setPullLoadEnable(result.hasMore);
                        },
                        e -> {
                            page--;
                            listView.stopLoadMore();
                            showToast(e);
                        });
    }

    /**
     * Hides the content container and shows the empty text; called here when the first page
     * returns nothing.
     */
    public void empty() {
        relationLinear.setVisibility(View.GONE);
        emptyTv.setVisibility(View.VISIBLE);
    }
}
