/*
 * Shows the signed-in user's deposit records as a paged list. onCreate builds the DepositService,
 * onActivityCreated adds the empty view, footer and scroll listener, and onResume calls
 * updateList, which reloads page one and replaces the adapter. Scrolling near the end then fetches
 * further pages into the same adapter. The page, hasMore and loading fields are shared by both
 * request paths, so scroll loads do not overlap and none starts after the last record. Both paths
 * send one specific session error to the login screen and toast every other failure.
 */
package com.evnonix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evnonix.BaseListFragment;
import com.evnonix.R;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.model.DepositBean;
import com.evnonix.order.driver.ViewHolder;
import com.evnonix.service.DepositService;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.PriceFormatter;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

public class UserDepositFragment extends BaseListFragment {
    DepositService depositService;
    DepositAdapter depositAdapter;
    /**
     * Cleared once the loaded rows reach the reported total or a first page comes back empty; the
     * scroll listener then stops requesting.
     */
    boolean hasMore = true;
    /**
     * Set while a scroll-triggered page request is in flight and cleared on either outcome, so
     * fast scrolling does not start duplicate requests.
     */
    boolean loading = false;
    /**
     * Next page number to request; updateList resets it to 1 and each successful load advances it,
     * so after the first load it is 2.
     */
    int page = 1;
    int pageSize = 20;
    /**
     * Created in onActivityCreated; the callbacks show it when the end is reached and hide it when
     * the first page is empty.
     */
    View footer;

    /**
     * Resets the paging state before the request so a later scroll does not continue from an old
     * page; it runs on every onResume, so returning to the screen refreshes the list.
     */
    private void updateList() {
        try {
            page = 1;
            hasMore = true;
            // The request goes through the base class's asyncRequest and needLogin wrappers, and
            // results are handled on the main thread because they touch the adapter and footer.
            asyncRequest(() -> needLogin(() -> depositService.getDepositList(page, pageSize))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((Object data) -> {
                                        DepositService.DepositResult result = (DepositService.DepositResult) data;
                                        // A new adapter replaces any previous one, so rows from
                                        // before the reload are dropped rather than appended.
                                        depositAdapter = new DepositAdapter(result.results);
                                        setListAdapter(depositAdapter);
                                        page++;
                                        loading = false;
                                        // Example: total 15 with 15 rows returned ends paging with
                                        // the footer shown; total 0 with no rows ends it with the
                                        // footer hidden so only the empty view shows; total 40
                                        // with 20 rows leaves hasMore true.
                                        if (result.results.size() == result.total || result.results.size() == 0) {
                                            hasMore = false;
                                            if (result.results.size() == 0) {
                                                footer.setVisibility(View.GONE);
                                            } else {
                                                footer.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    },
                                    (Throwable throwable) -> {
                                        if (throwable instanceof HttpIssueException) {
                                            // Error code 6 gets the re-login handling only when
                                            // the message also matches exactly. Any other
                                            // HttpIssueException just gets a toast, and other errors
                                            // get a toast as well.
                                            if (((HttpIssueException) throwable).code == 6 && ((HttpIssueException) throwable).message.equals("获取用户信息失败")) {
                                                toast("您的账号已在别处登录，请重新登录", Toast.LENGTH_LONG);
                                                Intent i = new Intent(getActivity(), LoginActivity.class);
                                                startActivity(i);
                                            } else {
                                                toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
                                            }
                                        } else {
                                            toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
                                        }
                                    }
                            )
            );
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The empty view is inserted at index 2 of the list's parent, which needs that parent to
        // already hold at least two children; setEmptyView then shows it whenever the adapter has
        // no rows.
        View emptyView = getLayoutInflater(savedInstanceState).inflate(R.layout.activity_order_list_empty, null);
        ((ViewGroup) (getListView().getParent())).addView(emptyView, 2);
        ((TextView) ViewHolder.get(emptyView, R.id.order_empty)).setText("\n您还没有提现哦");
        getListView().setEmptyView(emptyView);
        // The footer must exist before onResume triggers updateList, whose callback changes its
        // visibility.
        footer = getLayoutInflater(savedInstanceState).inflate(R.layout.activity_order_list_footer, null);
        // Passing null still marks the footer clickable, so the footer handles its own taps
        // instead of reacting as a list row.
        footer.setOnClickListener(null);
        getListView().addFooterView(footer);
        getListView().setDividerHeight(0);
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last visible position is within three of the total count, which
                // includes the footer row; for example first 10, visible 8, total 21 gives 18 >=
                // 18 and starts a load.
                if (hasMore && !loading && (firstVisibleItem + visibleItemCount >= totalItemCount - 3)) {
                    // Page 1 means the first page from updateList has not arrived yet, so paging
                    // waits for it.
                    if (page == 1) return;
                    loading = true;
                    depositService.getDepositList(page, pageSize)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((Object data) -> {
                                        DepositService.DepositResult result = (DepositService.DepositResult) data;
                                        // The page number is advanced before the rows are
                                        // appended, so the next scroll asks for the following
                                        // page.
                                        page++;
                                        depositAdapter.addData(result.results);
                                        // Paging stops only when the adapter's row count equals
                                        // the reported total exactly.
                                        if (depositAdapter.getCount() == result.total) {
                                            hasMore = false;
                                            footer.setVisibility(View.VISIBLE);
                                        }
                                        loading = false;
                                    },
                                    (Throwable throwable) -> {
                                        // Cleared first so that a failed page can be retried by
                                        // scrolling again.
                                        loading = false;
                                        if (throwable instanceof HttpIssueException && ((HttpIssueException) throwable).code == 6 && ((HttpIssueException) throwable).message.equals("获取用户信息失败")) {
                                            toast("您的账号已在别处登录，请重新登录", Toast.LENGTH_LONG);
                                            Intent i = new Intent(getActivity(), LoginActivity.class);
                                            startActivity(i);
                                        } else {
                                            toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
                                        }
                                    }
                            );
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // restAdapter comes from the base class; the service must exist before onResume calls
        // updateList.
        depositService = restAdapter.create(DepositService.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateList();
    }

    /**
     * Holds the rows of the current list; addData appends into the same list the adapter was built
     * with and then refreshes the view.
     */
    class DepositAdapter extends BaseAdapter {
        private ArrayList<DepositBean> list;

        DepositAdapter(ArrayList<DepositBean> list) {
            this.list = list;
        }

        public void addData(ArrayList<DepositBean> list) {
            this.list.addAll(list);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Inflates a row only when no recycled view is offered; either way the fields are
            // looked up through ViewHolder and refilled for this position.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.adapter_list_deposit, null);
            }
            ImageView iconView = (ImageView) ViewHolder.get(convertView, R.id.deposit_icon);
            TextView accountView = (TextView) ViewHolder.get(convertView, R.id.deposit_account);
            TextView moneyView = (TextView) ViewHolder.get(convertView, R.id.deposit_money);
            TextView timeView = (TextView) ViewHolder.get(convertView, R.id.deposit_time);
            TextView stateView = (TextView) ViewHolder.get(convertView, R.id.deposit_state);
            DepositBean deposit = list.get(i);
            Picasso.with(getActivity()).load(deposit.url).into(iconView);
            accountView.setText(deposit.show_account_info);
            // The stored amount is divided by 100 before formatting and the yuan suffix is added,
            // so 2500 becomes the value 25.
            moneyView.setText(PriceFormatter.format("" + (deposit.deposit / 100)) + "元");
            timeView.setText(deposit.show_time);
            stateView.setText(deposit.state_name);
            // States 1, 2 and 4 color the amount with color a and state 3 with color c; any other
            // state sets no color here, so the row keeps the color its view already had.
            switch (deposit.state) {
                case 1:
                case 2:
                case 4:
                    moneyView.setTextColor(getResources().getColor(R.color.a));
                    break;
                case 3:
                    moneyView.setTextColor(getResources().getColor(R.color.c));
                    break;
            }
            return convertView;
        }
    }
}
