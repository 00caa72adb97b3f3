/*
 * Shows a paged list of users in a load-more list. It calls getFollowers when type is 1 and
 * getShielders for any other value. onViewCreated reads type back from the arguments and runs
 * loadData for the first page. onLoadMore appends the next page, and onRefresh replaces the
 * contents with page 1. All three paths share the page counter and the total list, which backs a
 * single adapter. loadData must run before the other two paths, because it is the only place
 * relationService is created.
 */
package com.evnonix.company.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseFragment;
import com.evnonix.app.AppContainer;
import com.evnonix.company.activity.RelationShipActivity;
import com.evnonix.company.adapter.RelationShipAdapter;
import com.evnonix.relation.model.ReasonUser;
import com.evnonix.service.RelationService;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.view.RefreshListView;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class RelationShipFragment extends TTBaseFragment implements RefreshListView.IRefreshListViewListener {
    private RefreshListView listView;
    private TextView notice;
    /**
     * One-based page index: onRefresh resets it to 1, and onLoadMore raises it before the request,
     * so the first load-more asks for page 2.
     */
    private int page = 1;
    private int pageSize = 20;
    private RelationShipAdapter adapter;
    /**
     * Backing list handed to the adapter; it is only changed in place with addAll and clear, so
     * notifyDataSetChanged sees the changes, and assigning a new list here would leave the adapter
     * showing the old one.
     */
    private ArrayList<ReasonUser> total = new ArrayList<>();
    private LinearLayout relationLinear;
    /**
     * Taken from the "type" bundle argument. The request and the adapter read this field.
     */
    private int type;
    private View header;
    private RelationService relationService;

    public RelationShipFragment() {
    }

    public static RelationShipFragment newInstance(int flag) {
        RelationShipFragment fragment = new RelationShipFragment();
        Bundle args = new Bundle();
        args.putInt("type", flag);
        fragment.setArguments(args);
        // Set directly as well as in the arguments, so type is usable before onViewCreated; on
        // re-creation only the argument survives, and onViewCreated reads it back.
        fragment.type = flag;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_relation_ship, null);

        initViews(rootView);

        return rootView;
    }

    private void initViews(View rootView) {
        listView = get(rootView, R.id.list);
        notice = get(rootView, R.id.list_empty);
        relationLinear = get(rootView, R.id.relation_linear);
        // Inflated once here but attached only when handleList first builds the adapter; if the
        // adapter is first built in onRefresh or onLoadMore, no header is added.
        header = View.inflate(getActivity(), R.layout.view_shield_list_header, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }

        setListConfig();
        loadData();
    }

    private void setListConfig() {
        listView.setPullLoadEnable(true);
        // Pull-down refresh is off while pull-up loading is on; each response later turns loading
        // on or off from its hasMore flag.
        listView.setPullRefreshEnable(false);
        listView.setLoadMoreViewVisible(true);
        listView.setRefreshListViewListener(this);
    }

    /**
     * Hides the relation layout and shows the notice; types 1 and 2 get their own text, and any
     * other value leaves the notice text unchanged.
     */
    public void empty(int type) {
        relationLinear.setVisibility(View.GONE);
        notice.setVisibility(View.VISIBLE);
        switch (type) {
            case 1:
                notice.setText("暂无想接的人\n您可以在天天圈和行业圈的他人主页添加");
                break;
            case 2:
                notice.setText("暂无屏蔽的人");
                break;
        }
    }

    public void loadData() {
        // Created lazily on the first load; relationObservable in onRefresh and onLoadMore depends
        // on this having run.
        if (relationService == null) {
            relationService = AppContainer.getInstance().getRestAdapter().create(RelationService.class);
        }
        showLoadingDialog("",true);
        relationObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    hideLoadingDialog();
                    listView.setPullLoadEnable(list.hasMore);
                    handleList(list.result, type);
                }, (e) -> {
                    hideLoadingDialog();
                    showToast(e);
                });
    }

    private Observable<RelationService.RelationList> relationObservable() {
        // Type 1 selects getFollowers with a fixed first argument of 1, and every other type
        // selects getShielders; both take the current page and pageSize of 20.
        return type == 1 ? relationService.getFollowers(1, page, pageSize)
                : relationService.getShielders(page, pageSize);
    }

    private void handleList(ArrayList<ReasonUser> list, int type) {
        // An empty or null first page switches to the empty notice, and the list and adapter are
        // left untouched.
        if (CollectionUtils.isEmpty(list)) {
            empty(type);
        } else {
            total.addAll(list);
            if (adapter == null) {
                adapter = new RelationShipAdapter((RelationShipActivity) getActivity(), total, type);
                // The header is added before setAdapter, so it sits above the first row.
                listView.addHeaderView(header);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh() {
        listView.startRefresh();
        // The refresh indicator stops after a fixed 2000 ms, whether or not the response has
        // arrived.
        new Handler().postDelayed(() -> {
            listView.stopRefresh();
        }, 2000);
        page = 1;
        relationObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // An empty page-1 result keeps the items already shown rather than clearing
                    // them, but hasMore is still applied below.
                    if (!CollectionUtils.isEmpty(list.result)) {
                        total.clear();
                        total.addAll(list.result);
                        if (adapter == null) {
                            adapter = new RelationShipAdapter((RelationShipActivity) getActivity(), total, type);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    listView.setPullLoadEnable(list.hasMore);
                }, (e) -> {
                    showToast(e);
                });
    }

    @Override
    public void onLoadMore() {
        listView.startLoadMore();
        // The error path steps this back, so the next load-more requests the failed page again.
        page++;
        relationObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    listView.stopLoadMore();
                    // An empty page adds nothing, but page stays advanced and hasMore still
                    // decides whether loading continues.
                    if (!CollectionUtils.isEmpty(list.result)) {
                        total.addAll(list.result);
                        if (adapter == null) {
                            adapter = new RelationShipAdapter((RelationShipActivity) getActivity(), total, type);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    listView.setPullLoadEnable(list.hasMore);
                }, (e) -> {
                    listView.stopLoadMore();
                    page--;
                    showToast(e);
                });
    }
}
