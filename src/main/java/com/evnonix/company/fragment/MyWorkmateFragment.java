/*
 * Shows workmates in pages of pageCount rows. The first load resets paging, sets the adapter and
 * can update the host activity's title. Scrolling near the end then fetches later pages and
 * appends them to the same adapter. The fields page, loading and allLoading are shared between the
 * two request paths: page is the next page to ask for, loading blocks overlapping requests, and
 * allLoading stops paging after a short page. A code 6 error carrying the given message opens the
 * login screen, and other HttpIssueException errors show a toast.
 */
package com.evnonix.company.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.evnonix.BaseListFragment;
import com.evnonix.R;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.company.activity.MyWorkmateActivity;
import com.evnonix.company.adapter.MyWorkmateAdapter;
import com.evnonix.service.CompanyService;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.StringUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 我的同事
 */
public class MyWorkmateFragment extends BaseListFragment {
    MyWorkmateAdapter adapter;
    //标识是否正在加载
    boolean loading = false;
    /**
     * Advanced only after a successful response, so a failed page is requested again with the same
     * number on the next scroll.
     */
    int page = 1; //页码
    int pageCount = 20; //每页个数
    /**
     * Once set, scroll paging stops until updateWorkmate resets it.
     */
    boolean allLoading = false; //标识是否已加载完全部同事
    private CompanyService companyService;

    View footer;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View emptyLayout = getLayoutInflater(savedInstanceState).inflate(R.layout.activity_order_list_empty, null);
        ((ViewGroup) getListView().getParent()).addView(emptyLayout, 2);
        TextView emptyTextView = (TextView) emptyLayout.findViewById(R.id.order_empty);
        emptyTextView.setText("\n \u8fd9\u91cc\u8fd8\u6ca1\u6709\u60a8\u7684\u540c\u4e8b\uff0c\n快号召大家来加入吧");
        getListView().setEmptyView(emptyLayout);

        footer = getLayoutInflater(savedInstanceState).inflate(R.layout.activity_order_list_footer, null);
        footer.setOnClickListener(null);
        // Added before any adapter is set. totalItemCount in onScroll counts this footer as one
        // row.
        getListView().addFooterView(footer);

        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: 20 workmates plus the footer give totalItemCount 21, so a load starts
                // once firstVisibleItem + visibleItemCount reaches 18. The page != 1 check keeps
                // scrolling idle until the first page has succeeded and moved page to 2.
                if(!allLoading && !loading && firstVisibleItem + visibleItemCount >= totalItemCount - 3 && page != 1){
                    // Set before the request so that further onScroll calls during the request do
                    // not start duplicate loads of the same page.
                    loading = true;
                    asyncRequest(() -> {
                        return needLogin(() -> workmateObservable())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(data -> {
                                    page ++;
                                    adapter.add(data.result);
                                    loading = false;
                                    // A page shorter than pageCount, for example 12 of 20, marks
                                    // the end. The footer is shown only then and hidden while more
                                    // pages may follow.
                                    if(data.result.size() < pageCount){
                                        allLoading = true;
                                        footer.setVisibility(View.VISIBLE);
                                    } else {
                                        footer.setVisibility(View.GONE);
                                    }
                                }, throwable -> {
                                    // Code 6 with this message sends the user to the login screen.
                                    // Errors that are not HttpIssueException show no toast.
                                    if(throwable instanceof HttpIssueException){
                                        if(((HttpIssueException)throwable).code == 6 && ((HttpIssueException)throwable).message.equals("获取用户信息失败")){
                                            toast("您的账号已在别处登录，请重新登录", 1);
                                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                                            startActivity(intent);
                                        } else {
                                            toast(ErrorMessages.getMessage(throwable), 0);
                                        }
                                    }
                                    // Cleared on every error path so the next scroll can retry.
                                    loading = false;
                                });
                    });

                }
            }
        });
        getListView().setDividerHeight(0);
        updateWorkmate();
    }

    private void updateWorkmate(){
        // The try only covers building and issuing the request; the callbacks run later, outside
        // it.
        try {
            // Restarting at page 1 also disables scroll paging until this first page succeeds.
            page = 1;
            allLoading = false;

            asyncRequest(() -> {
                return needLogin(() -> workmateObservable())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(data -> {
                            if (!StringUtils.isEmpty(data.title)) {
                                // The title update assumes the host activity is a
                                // MyWorkmateActivity.
                                MyWorkmateActivity workmateActivity = (MyWorkmateActivity) getActivity();
                                workmateActivity.setTitle("公司同事（" + data.title + "）");
                            }

                            // A fresh adapter drops any rows appended earlier, so this path always
                            // starts the list over.
                            adapter = new MyWorkmateAdapter(getActivity(), data.result);
                            setListAdapter(adapter);
                            // Moves page from 1 to 2, which lets the scroll listener begin
                            // loading.
                            page++;
                            loading = false;

                            // A first page shorter than pageCount ends paging at once.
                            if (data.result.size() < pageCount)
                                allLoading = true;
                        }, throwable -> {
                            if (throwable instanceof HttpIssueException) {
                                if(((HttpIssueException)throwable).code == 6 && ((HttpIssueException)throwable).message.equals("获取用户信息失败")){
                                    toast("您的账号已在别处登录，请重新登录", 1);
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                } else {
                                    toast(ErrorMessages.getMessage(throwable), 0);
                                }
                            }
                            loading = false;
                        });
            });
        } catch (Exception e){}
    }

    /**
     * Reads page when called, so each request uses the value current at that moment. It also
     * creates the service lazily for both request paths.
     */
    final Observable<CompanyService.Workmates> workmateObservable(){
        if(companyService == null)
            companyService = restAdapter.create(CompanyService.class);
        return companyService.getWorkmates(page, pageCount);
    }

}
