/*
 * Shows a paged list of orders fetched through OrderService, and opens a map detail screen when a
 * row is tapped. onCreate reads the role and type arguments, builds the services and loads page
 * one. onActivityCreated adds an empty view, a footer and a scroll listener that fetches later
 * pages into the same adapter. The fields page, loading and allLoading are shared by the first
 * load and the scroll loads: they decide which page is requested and whether a scroll may start a
 * request. Rows are DriverOrderListItemView instances given unread counts from the TipsController
 * that matches the role.
 */
package com.evnonix.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.BaseListFragment;
import com.evnonix.R;
import com.evnonix.TipsController;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.activity.MapDetailActivity;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.app.AppContainer;
import com.evnonix.model.Order;
import com.evnonix.order.view.DriverOrderListItemView;
import com.evnonix.service.BookOrderService;
import com.evnonix.service.OrderService;
import com.evnonix.utils.ErrorMessages;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class OrderInvalidListFragment extends BaseListFragment {
	private TipsController driverTipsController;
	private TipsController passengerTipsController;
	private OrderService orderService;
	private BookOrderService bookOrderService;
	private int type = 3;// 3 无效订单
	/**
	 * 0 selects the passenger list and passenger counts; any other value selects the driver ones.
	 */
	private int role;

	// 获取无效订单
	private Observable<OrderService.OrderListResult> orderListResultObservable() {
		// Both calls send the current page and pageCount, so page must already hold the number of
		// the next page to fetch.
		if (role == 0)
			return orderService.passengerOrderList(type, page, pageCount);
		else
			return orderService.driverOrderList(type, page, pageCount);
	}

	OrderListAdapter orderListAdapter;

	// 接单
	private Observable<Order> confirmOrder(long id) {
		return bookOrderService.confirmOrder(id);
	}

	/**
	 * Returns a new instance of this fragment for the given role and order type.
	 */
	public static OrderInvalidListFragment newInstance(int role, int type) {
		OrderInvalidListFragment fragment = new OrderInvalidListFragment();
		Bundle args = new Bundle();
		// onCreate reads these keys back, and type falls back to 3 there if it is absent.
		args.putInt("role", role);
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	public OrderInvalidListFragment() {
	}

	View footer;
	boolean loading = false;
	/**
	 * Next page to request. It starts at 1 and is incremented after each successful load, so it is
	 * 2 once the first page has arrived.
	 */
	int page = 1;
	private int pageCount = 10;
	/**
	 * Set once a page comes back with size 0, after which scrolling no longer requests more.
	 */
	boolean allLoading = false;

	private void updateOrderList() {
		try {
			// Resets paging so this request fetches page 1 and later scroll loads continue from 2.
			page = 1;
			allLoading = false;
			asyncRequest(
					() -> needLogin(() -> orderListResultObservable())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(orderListResult -> {
						Map<Long, Integer> conutMap;
						if (role == 0)
							conutMap = passengerTipsController.getCountMap();
						else
							conutMap = driverTipsController.getCountMap();
						// A new adapter replaces any earlier one, so the list shows only this page
						// until scroll loads append to it.
						orderListAdapter = new OrderListAdapter(
								orderListResult.orders, conutMap);
						setListAdapter(orderListAdapter);
						// Moving to 2 also lets the scroll listener pass its page == 1 check.
						page++;
						loading = false;

					},
							throwable -> {
								if (throwable instanceof HttpIssueException) {
									HttpIssueException apiException = (HttpIssueException) throwable;
									// Code 6 with this exact message sends the user to
									// LoginActivity with a long toast. Other HttpIssueException
									// errors show a short toast, and any other throwable type
									// shows nothing.
									if (apiException.code == 6
											&& apiException.message
													.equals("获取用户信息失败")) {
										toast("您的账号已在别处登录，请重新登录", Toast.LENGTH_LONG);
										startActivity(new Intent(
												getActivity(),
												LoginActivity.class));
									} else {
										toast(ErrorMessages.getMessage(throwable),
												Toast.LENGTH_SHORT);
									}
								}
							}));
		} catch (Exception e) {
		}

	}

	// 订单详情来源
	protected OrderDetailSource getOrderDetailSource() {
		// Passed to every row view and to the detail screen as order_source.
		return OrderDetailSource.ORDERS_LOSE;
	}

	static class ViewHolder {
		TextView statename;
		TextView date;
		TextView startAddress;
		TextView endAddress;
		TextView price;
		TextView afterPrice;
		TextView beforePrice;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The empty view is inserted at index 2 of the list's parent so that ListView can show it
		// when the adapter has no rows.
		View emptyView = getLayoutInflater(savedInstanceState).inflate(
				R.layout.activity_order_invalidlist_empty, null);
		((ViewGroup) getListView().getParent()).addView(emptyView, 2);
		getListView().setEmptyView(emptyView);

		footer = getLayoutInflater(savedInstanceState).inflate(
				R.layout.activity_order_list_footer, null);
		// The footer's line is hidden. The footer becomes visible when a page returns empty and is
		// hidden after a non-empty page.
		footer.findViewById(R.id.footer_line).setVisibility(View.GONE);
		footer.setOnClickListener(null);
		getListView().addFooterView(footer);
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Loads when the last visible row is within 3 of the end. For example, with
				// totalItemCount 11 (10 orders plus the footer), firstVisibleItem 0 and 8 visible
				// rows, 8 >= 8 starts a request.
				if (!allLoading
						&& !loading
						&& (firstVisibleItem + visibleItemCount >= totalItemCount - 3)) {
					// Page 1 means the first load has not finished, so orderListAdapter may not
					// exist yet.
					if (page == 1)
						return;
					loading = true;
					asyncRequest(
							() -> needLogin(() -> orderListResultObservable())
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(orderListResult -> {
							page++;
							orderListAdapter.addData(orderListResult.orders);
							loading = false;
							// A page with size 0 marks the end of the list.
							if (orderListResult.size == 0) {
								allLoading = true;
								footer.setVisibility(View.VISIBLE);
							} else {
								footer.setVisibility(View.GONE);
							}
						}, throwable -> {
							// page was not advanced, so clearing loading lets the next scroll
							// request the same page again.
							loading = false;
							if (throwable instanceof HttpIssueException) {
								HttpIssueException apiException = (HttpIssueException) throwable;
								if (apiException.code == 6
										&& apiException.message.equals("获取用户信息失败")) {
									toast("您的账号已在别处登录，请重新登录",
											Toast.LENGTH_LONG);
									Intent intent = new Intent(
											getActivity(),
											LoginActivity.class);
									startActivity(intent);
								} else {
									toast(ErrorMessages.getMessage(throwable),
											Toast.LENGTH_SHORT);
								}
							}
						}));
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		driverTipsController = AppContainer.getInstance()
				.getDriverTipsController();
		passengerTipsController = AppContainer.getInstance()
				.getPassengerTipsController();
		orderService = restAdapter.create(OrderService.class);
		bookOrderService = restAdapter.create(BookOrderService.class);
		if (getArguments() != null) {
			type = getArguments().getInt("type", 3);
			role = getArguments().getInt("role");
		}
		updateOrderList();
	}

	private AlertDialog alertDialogCarry;

	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		// The whole Order goes into the order extra, and the role extra is fixed at 1 here.
		Order order = (Order) getListAdapter().getItem(position);
		Intent intent = new Intent(getActivity(), MapDetailActivity.class);
		intent.setAction("detail.map.order");
		intent.putExtra("order", order);
		intent.putExtra("invalid", "invalid");
		intent.putExtra("role", 1);
		intent.putExtra("order_source", getOrderDetailSource().value());
		startActivity(intent);
	}

	/**
	 * Keeps the given list by reference and appends to it in addData, so that list must accept
	 * additions.
	 */
	class OrderListAdapter extends BaseAdapter {

		private List<Order> orders;
		private Map<Long, Integer> countMap;

		OrderListAdapter(List<Order> orders, Map<Long, Integer> conunt) {
			this.orders = orders;
			this.countMap = conunt;
		}

		public void addData(List<Order> orders) {
			this.orders.addAll(orders);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.orders == null ? 0 : this.orders.size();
		}

		@Override
		public Order getItem(int position) {
			return this.orders == null ? null : this.orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the nested bookorder id, so every item needs a non-null bookorder.
			return getItem(position).bookorder.id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Reuses convertView when one is given. The inflated layout's root must be a
			// DriverOrderListItemView for the cast below to succeed.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent
						.getContext());
				view = inflater.inflate(R.layout.view_driver_order_list_item,
						null);
			}

			DriverOrderListItemView driverOrderListItemView = (DriverOrderListItemView) view;
			assert driverOrderListItemView != null;
			// Each row is set up with order type 5, the shared bus, the current count map and the
			// detail source before the order is bound.
			driverOrderListItemView
					.setOrderType(5);
			driverOrderListItemView.setBus(bus);
			driverOrderListItemView.setCountMap(this.countMap);
			driverOrderListItemView
					.setOrderDetailSource(getOrderDetailSource());
			driverOrderListItemView.updateOrder(getItem(position));

			return view;
		}

		public void updateUnreadCount(Map<Long, Integer> countMap) {
			// Swapping in new counts and notifying redraws the visible rows with them.
			this.countMap = countMap;
			notifyDataSetChanged();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the unregister in onStop, so bus events reach this fragment only while it is
		// started.
		bus.register(this);
	}

	@Override
	public void onStop() {
		bus.unregister(this);
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();

	}
}
