/*
 * Shows a paged list of cash records of one type, fetched through a TakeCashService created from
 * the inherited restAdapter. onCreate reads the type stored by newInstance. onActivityCreated then
 * sets up the empty view, the footers and the scroll listener, and loads the first page. Scrolling
 * near the end fetches the next page and appends it. The page, loading and allLoading fields are
 * shared by the first load and the scroll loads, and they decide when another request may start.
 */
package com.evnonix.takecash.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.BaseListFragment;
import com.evnonix.R;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.takecash.CashAdapter;
import com.evnonix.takecash.TakeCashService;
import com.evnonix.utils.ErrorMessages;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class CashRecordListFragment extends BaseListFragment {

    CashAdapter adapter;
    View footer;

    boolean loading = false;
    /**
     * Next page number to request. It starts at 1 and goes up after each successful response.
     */
    int page = 1;
    /**
     * Page size sent with each request. A response with fewer records than this marks the list as
     * fully loaded.
     */
    int pageCount = 10;
    boolean allLoading = false;

    TakeCashService takeCashService;

    /**
     * Creates the service lazily on the first call. The request uses the type, page and pageCount
     * values held when this method is called.
     */
    final Observable<TakeCashService.CashRecordResult> cashRecordObservable() {
        if (takeCashService == null)
            takeCashService = restAdapter.create(TakeCashService.class);
        return takeCashService.getCashRecordList(type, page, pageCount);
    }

    private int type;
    public static CashRecordListFragment newInstance(int type) {
        CashRecordListFragment fragment = new CashRecordListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    private void updateCashRecordList() {
        try {
            // Resets paging so a reload starts from the first page and scroll loading is allowed
            // again.
            page = 1;
            allLoading = false;
            asyncRequest(() -> needLogin(()-> cashRecordObservable())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(cashRecordResult -> {
                        // Replaces the adapter instead of appending to it, so a reload drops any
                        // pages loaded earlier.
                        adapter = new CashAdapter(getActivity(), cashRecordResult.incomes);
                        setListAdapter(adapter);
                        ++page;
                        loading = false;
                        // Example: with pageCount 10, a response of size 7 sets allLoading, and
                        // onScroll stops requesting.
                        if (cashRecordResult.size < pageCount) {
                            allLoading = true;
                        }
                    }, e -> {
                        if (e instanceof HttpIssueException) {
                            // Only code 6 together with this exact message text sends the user to
                            // the login screen after a long toast. Every other failure shows the
                            // text from ErrorMessages.
                            if (((HttpIssueException) e).code == 6 && ((HttpIssueException) e).message.equals("获取用户信息失败")) {
                                toast("您的账号已在别处登录，请重新登录", Toast.LENGTH_LONG);
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            } else {
                                toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
                            }
                        } else {
                            toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
                        }
                        // Cleared on every error so a later scroll can retry.
                        loading = false;
                    })
            );
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Inserts the empty view at index 2 of the list's parent and registers it as the list's
        // empty view, so it shows only while the adapter has no rows.
        View empty_view = getLayoutInflater(savedInstanceState).inflate(R.layout.activity_order_list_empty, null);
        ((ViewGroup)getListView().getParent()).addView(empty_view, 2);
        ((TextView)empty_view.findViewById(R.id.order_empty)).setText("\n暂无相关记录");
        getListView().setEmptyView(empty_view);
        footer = getLayoutInflater(savedInstanceState).inflate(R.layout.activity_order_list_footer, null);
        footer.setOnClickListener(null);
        View header = getLayoutInflater(savedInstanceState).inflate(R.layout.view_single_line, null);
        // Added before the load-more footer, so this line sits above it.
        getListView().addFooterView(header);
        getListView().addFooterView(footer);

        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads only if the list is not finished, no request is running, the view is
                // within 3 rows of the end, and the first page has succeeded (page above 1).
                // Example: totalItemCount 20, with first 12 plus visible 5 giving 17, is not below
                // 17, so a load starts. The count includes the two footers.
                if (allLoading || loading || firstVisibleItem + visibleItemCount < totalItemCount - 3 || page == 1) {
                    return;
                }
                // Set before the request starts so that further scroll events don't send duplicate
                // requests.
                loading = true;
                asyncRequest(() -> needLogin(() ->cashRecordObservable())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(cashRecordResult -> {
                            ++page;
                            adapter.add(cashRecordResult.incomes);
                            loading = false;
                            if (cashRecordResult.size < pageCount) {
                                allLoading = true;
                                // The footer becomes visible only when the last page arrives and
                                // is hidden after any full page.
                                footer.setVisibility(View.VISIBLE);
                            } else {
                                footer.setVisibility(View.GONE);
                            }
                        }, e -> {
                            if (e instanceof HttpIssueException) {
                                if (((HttpIssueException) e).code == 6 && ((HttpIssueException) e).message.equals("获取用户信息失败")) {
                                    toast("您的账号已在别处登录，请重新登录", Toast.LENGTH_LONG);
                                    Intent i = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(i);
                                } else {
                                    toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
                                }
                            } else {
                                toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
                            }
                            loading = false;
                        })
                );

            }
        });
        getListView().setDividerHeight(0);
        // Runs after the scroll listener is attached, and this first success makes page greater
        // than 1, which allows scroll loads.
        updateCashRecordList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type stays 0.
        if (getArguments() != null) {
            type = getArguments().getInt("type");	
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
