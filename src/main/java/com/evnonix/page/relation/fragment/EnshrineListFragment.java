/*
 * Loads the enshrine list one page at a time from RelationActionService and shows it in a
 * RefreshListView through an EnshrineListAdapter. onViewCreated finds the views, turns on
 * load-more only, then fetches page 1. onLoadMore fetches the following pages and appends them.
 * The page counter tracks the last page requested and steps back when a request fails. Both
 * subscriptions are dropped in onDestroyView.
 */
package com.evnonix.page.relation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseFragment;
import com.evnonix.page.relation.EnshrineListActivity;
import com.evnonix.page.relation.adapter.EnshrineListAdapter;
import com.evnonix.page.relation.service.RelationActionService;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.view.widget.RefreshListView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class EnshrineListFragment extends TTBaseFragment implements RefreshListView.IRefreshListViewListener{
  private RefreshListView listView;
  private View header;
  private RelationActionService relationActionService;
  private EnshrineListAdapter adapter;
  private LinearLayout relationLinear;
  private TextView emptyTv;
  private Subscription listSubscription;
  private Subscription moreSubscription;

  /**
   * Pages start at 1, and each request asks for pageCount items, so page 3 covers items 41 to 60.
   */
  private int page = 1;
  private int pageCount = 20;

  private void initViews(View blackListView) {
    listView = get(blackListView, R.id.list);
    relationLinear = get(blackListView, R.id.relation_linear);
    emptyTv = get(blackListView, R.id.list_empty);
  }

  private void loadData() {
    // restAdapter comes from the base fragment. onLoadMore reuses this field, so it relies on
    // loadData having run first, which onViewCreated ensures.
    if (relationActionService == null) relationActionService = restAdapter.create(RelationActionService.class);

    listSubscription = relationActionService.enshrineList(page, pageCount)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(fansList -> {
              // An empty first page switches straight to the empty state.
              if (CollectionUtils.isEmpty(fansList.result)) {
                  empty();
              } else {
                  listView.setVisibility(View.VISIBLE);
                  emptyTv.setVisibility(View.GONE);
                  // The header is added before setAdapter; the adapter then gets the first page's
                  // list.
                  listView.addHeaderView(header);
                  adapter = new EnshrineListAdapter((EnshrineListActivity)getActivity(), fansList.result);
                  listView.setAdapter(adapter);
                  // hasMore from the response decides whether load-more stays enabled after the
                  // first page.
                  listView.setPullLoadEnable(fansList.hasMore);
              }
        },
            e -> {
              showToast(e);
            });
  }

  private void setListConfig() {
    // Load-more starts on; the first response then sets it from hasMore.
    listView.setPullLoadEnable(true);
    listView.setPullRefreshEnable(false);
    listView.setLoadMoreViewVisible(true);
    listView.setRefreshListViewListener(this);
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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

  @Override
  public void onDestroyView() {
    // Unsubscribing stops the callbacks from touching views after they are gone.
    if (listSubscription != null) listSubscription.unsubscribe();
    if (moreSubscription != null) moreSubscription.unsubscribe();
    super.onDestroyView();
  }

  @Override
  public void onRefresh() {

  }

  @Override
  public void onLoadMore() {
    listView.startLoadMore();
    // page is raised before the request. For example, with page 1 shown, this asks for page 2; on
    // failure it drops back to 1, so the next attempt asks for 2 again.
    page++;
    moreSubscription = relationActionService.enshrineList(page, pageCount)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(enshrineList -> {
              listView.stopLoadMore();
              if(!CollectionUtils.isEmpty(enshrineList.result)){
                // The adapter is still null when the first page came back empty, so the first
                // non-empty later page creates it.
                if(adapter == null){
                  adapter =  new EnshrineListAdapter((EnshrineListActivity) getActivity(), enshrineList.result);
                  listView.setAdapter(adapter);
                }else{
                  // append the next page to the items already shown
                  adapter.addItems(enshrineList.result);
                }
              }
              // Runs even for an empty result, so hasMore can turn load-more off.
              listView.setPullLoadEnable(enshrineList.hasMore);
            },
            e -> {
              listView.stopLoadMore();
              page--;
              showToast(e);
            });
  }

  public void empty(){
    // Hides the container and shows the empty text.
    relationLinear.setVisibility(View.GONE);
    emptyTv.setVisibility(View.VISIBLE);
  }
}
