package com.evnonix.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.evnonix.BaseListFragment;
import com.evnonix.R;
import com.evnonix.TipsController;
import com.evnonix.app.AppContainer;
import com.evnonix.newpage.comment.activity.CommentActivity;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.activity.MapDetailActivity;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.custom.ProgressWheelByTime;
import com.evnonix.model.Order;
import com.evnonix.order.event.ConfirmTakeCarEvent;
import com.evnonix.order.view.OrderListItemView;
import com.evnonix.push.message.OrderStateChangeMessage;
import com.evnonix.service.BookOrderService;
import com.evnonix.service.OrderService;
import com.evnonix.utils.AppUtils;
import com.evnonix.utils.ErrorMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class OrderListFragment extends BaseListFragment {

    View footer;
    OrderListAdapter orderListAdapter;
    private TipsController driverTipsController;
    private TipsController passengerTipsController;

    boolean loading = false;
    int page = 1;
    int pageCount = 10;
    boolean allLoading = false;
    private boolean isChanged = false;
    private OrderService orderService;
    private BookOrderService bookOrderService;
    private AlertDialog alertDialogCarry;

    private void alertConfirmTakeCar(final Order order) {
        if (alertDialogCarry == null || !alertDialogCarry.isShowing()) {
            alertDialogCarry = new AlertDialog.Builder(getActivity())
                    .create();
            alertDialogCarry.show();
            alertDialogCarry.getWindow().setContentView(R.layout.dialog_confirm_take);
            Window window = alertDialogCarry.getWindow();
            window.findViewById(R.id.left_cancel_btn).setOnClickListener(v ->
                    alertDialogCarry.dismiss());
            window.findViewById(R.id.right_cancel_btn).setOnClickListener(v -> {
                alertDialogCarry.dismiss();
                performConfirmTakeCarRequest(order);
            });

        }
    }

    private void changePageCount() {
        pageCount = page * 10;
        isChanged = true;
    }

    private Observable<Order> confirmOrder(long id) {
        return bookOrderService.confirmOrder(id);
    }

    private OrderDetailSource getOrderDetailSource() {
        return role == 1 && type == 1 ?
                OrderDetailSource.ORDERS_WORK : OrderDetailSource.OTHER;
    }

    private boolean isExistInCurrentList(Order order) {
        if (getListAdapter() != null && getListAdapter().getCount() != 0) {
            for (int i = 0; i < getListAdapter().getCount(); i++) {
                if (getListAdapter().getItem(i) == order) {
                    return true;
                }
            }
        }
        return false;
    }

    private int role;

    public static OrderListFragment newInstance(int role, int type) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("role", role);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private int type = 3;

    final Observable<OrderService.OrderListResult> orderListResultObservable() {
        return role == 0 ? orderService.passengerOrderList(type, page, pageCount)
                : orderService.driverOrderList(type, page, pageCount);
    }

    private void performConfirmTakeCarRequest(Order order) {
        showLoadingDialog("正在确认...", false);
        asyncRequest(() -> confirmOrder(order.bookorder.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (o.bookorder.currentstate == 23) {
                        Intent intent = new Intent(getActivity(), CommentActivity.class);
                        intent.putExtra("orderId", order.bookorder.id);
                        startActivity(intent);
                        updateOrderList();
                    } else {
                        toast("确认乘车失败", Toast.LENGTH_SHORT);
                    }
                    hideLoadingDialog();
                }, throwable -> {
                    toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
                    hideLoadingDialog();
                }));
    }

    private void resetPageCount() {
        page = pageCount / 10 + 1;
        pageCount = 10;
        isChanged = false;
    }

    private void updateOrderList() {
        try {
            if (page != 1) {
                changePageCount();
            }
            page = 1;
            allLoading = false;
            asyncRequest(() -> needLogin(this::orderListResultObservable)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(orderListResult -> {
                        Map<Long, Integer> countMap;
                        if (role == 0) {
                            countMap = passengerTipsController.getCountMap();
                        } else {
                            countMap = driverTipsController.getCountMap();
                        }
                        if (orderListAdapter == null) {
                            orderListAdapter = new OrderListAdapter(orderListResult.orders, countMap);
                            setListAdapter(orderListAdapter);
                        } else {
                            orderListAdapter.updateOrders(orderListResult.orders);
                            orderListAdapter.updateUnreadCount(countMap);
                        }
                        page++;
                        loading = false;
                        if (orderListResult.total < pageCount) {
                            allLoading = true;
                        }
                        if (isChanged) {
                            resetPageCount();
                        }
                    }, throwable -> {
                        if (isChanged) {
                            resetPageCount();
                        }
                        if (throwable instanceof HttpIssueException && ((HttpIssueException) throwable).code == 6 &&
                                ((HttpIssueException) throwable).message.equals("获取用户信息失败")) {
                            toast("您的账号已在别处登录，请重新登录", Toast.LENGTH_LONG);
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                        loading = false;
                    }));
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View emptyView;
        if (role != 1 && !AppUtils.isDriverMode()) {
            emptyView = getLayoutInflater(savedInstanceState).inflate(R.layout.activity_order_list_empty_passenger, null);
            ((ViewGroup) getListView().getParent()).addView(emptyView, 2);
            if (type == 4) {
                ((TextView) com.evnonix.order.driver.ViewHolder.get(emptyView, R.id.order_empty)).setText("\n您还没有消费哦");
            }
        } else {
            emptyView = getLayoutInflater(savedInstanceState).inflate(R.layout.activity_order_list_empty, null);
            ((ViewGroup) getListView().getParent()).addView(emptyView, 2);
        }
        getListView().setEmptyView(emptyView);
        footer = getLayoutInflater(savedInstanceState).inflate(R.layout.activity_order_list_footer, null);
        footer.setOnClickListener(null);
        getListView().addFooterView(footer);
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!allLoading && !loading) {

                    if ((firstVisibleItem + visibleItemCount >= totalItemCount - 3) && page != 1) {
                        loading = true;
                        asyncRequest(() -> needLogin(OrderListFragment.this::orderListResultObservable)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(orderListResult -> {
                                    page++;
                                    orderListAdapter.addData(orderListResult.orders);
                                    loading = false;
                                    if (orderListResult.size < pageCount) {
                                        allLoading = true;
                                        footer.setVisibility(View.VISIBLE);
                                    } else {
                                        footer.setVisibility(View.GONE);
                                    }
                                }, throwable -> {
                                    if (throwable instanceof HttpIssueException) {
                                        if (((HttpIssueException) throwable).code == 6 &&
                                                ((HttpIssueException) throwable).message.equals("获取用户信息失败")) {
                                            toast("您的账号已在别处登录，请重新登录", Toast.LENGTH_LONG);
                                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                                            startActivity(intent);
                                        } else {
                                            toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
                                        }
                                    }
                                    loading = false;
                                }));
                    }
                }
            }
        });
        if (getListView().getParent() != null) {
            ((ViewGroup) getListView().getParent()).setBackgroundResource(R.drawable.default_backgroud);
        }
        getListView().setBackgroundResource(R.drawable.default_backgroud);
        getListView().setDividerHeight(0);
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onConfirmTakeCarEvent(ConfirmTakeCarEvent event) {
        if (isExistInCurrentList(event.getOrder())) {//只有存在于当前列表的才需要弹出确认信息并执行后续操作
            alertConfirmTakeCar(event.getOrder());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        driverTipsController = AppContainer.getInstance().getDriverTipsController();
        passengerTipsController = AppContainer.getInstance().getPassengerTipsController();
        orderService = restAdapter.create(OrderService.class);
        bookOrderService = restAdapter.create(BookOrderService.class);
        if (getArguments() != null) {
            type = getArguments().getInt("type", 3);
            role = getArguments().getInt("role");
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Object o = getListAdapter().getItem(position);
        if (o == null) {
            return;
        }
        Order order = (Order) o;
        if (role != 1 || order.bookorder.currentstate >= 4) {
            Intent intent = new Intent(getActivity(), OrderDispatchActivity.class);
            intent.putExtra("role", role);
            intent.putExtra("id", order.bookorder.id);
            startActivity(intent);
            return;
        }
        Intent intent = new Intent(getActivity(), MapDetailActivity.class);
        intent.setAction("detail.map.order");
        intent.putExtra("order", order);
        intent.putExtra("role", 1);
        intent.putExtra("openFrom", "5");
        intent.putExtra("order_source", getOrderDetailSource().value());
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateOrderList();
    }

    @Override
    public void onStart() {
        super.onStart();
        bus.register(this);
    }

    @Override
    public void onStop() {
        bus.unregister(this);
        super.onStop();
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void orderStateChanged(final OrderStateChangeMessage message) {
        updateOrderList();
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void unreadCountChanged(TipsController.TipsChangedEvent event) {
        if (getListAdapter() instanceof OrderListAdapter) {
            Map<Long, Integer> countMap;
            if (role == 0) {
                countMap = passengerTipsController.getCountMap();
            } else {
                countMap = driverTipsController.getCountMap();
            }
            ((OrderListAdapter) getListAdapter()).updateUnreadCount(countMap);
        }
    }

    static class ViewHolder {
        ProgressWheelByTime circle;
        TextView statename;
        TextView startAddress;
        TextView endAddress;
        TextView date;
        TextView beforePrice;
        TextView afterPrice;
        TextView price;
        TextView messageCount;
        LinearLayout waitDriver;
        Button action;
    }

    class OrderListAdapter extends BaseAdapter {

        private List<Order> orders;
        private Map<Long, Integer> countMap;

        OrderListAdapter(List<Order> orders, Map<Long, Integer> countMap) {
            this.orders = orders;
            this.countMap = countMap;
            if (this.orders == null) {
                this.orders = new ArrayList<>();
            }
            if (this.countMap == null) {
                this.countMap = new HashMap<>();
            }
        }

        public void addData(List<Order> order) {
            orders.addAll(order);
            OrderListAdapter.this.notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return orders == null ? 0 : orders.size();
        }

        @Override
        public Order getItem(int position) {
            return position < getCount() && orders != null ? orders.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).bookorder.id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                if (role == 0) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_passenger_order_list_item, null);
                } else if (role == 1) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_driver_order_list_item, null);

                }
            }

            OrderListItemView v = (OrderListItemView) convertView;
            assert v != null;
            v.setBus(bus);
            v.setCountMap(countMap);
            v.updateOrder(getItem(position));
            v.setOrderDetailSource(getOrderDetailSource());
            return v;
        }

        public void updateOrders(List<Order> orders) {
            this.orders.clear();
            addData(orders);
        }

        public void updateUnreadCount(Map<Long, Integer> countMap) {
            this.countMap.clear();
            this.countMap.putAll(countMap);
            notifyDataSetChanged();
        }
    }
}
