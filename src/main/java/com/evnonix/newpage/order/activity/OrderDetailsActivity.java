/*
 * Shows one order's details in a fragment chosen by the viewer's role and the order's current
 * status code. The static launchers put the order, a role value and a source value into the
 * intent, and onCreate and onNewIntent pass it to init, which builds or restores the view object
 * and sets the title. The inner HTTP model loads the order by id and role and resolves an UNKNOWN
 * role from the passenger id. updateOrder then refreshes the view object, and notifyUpdate swaps
 * in the matching fragment. While the page is resumed, a status observer compares pushed status
 * codes with the held one and reloads when they differ, and fragments read this state through the
 * OrderDetailsSubject methods.
 */
package com.evnonix.newpage.order.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.evnonix.R;
import com.evnonix.api.OrderService;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.BaseModelActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.model.HttpRequestModel;
import com.evnonix.common.model.IModel;
import com.evnonix.model.NewOrder;
import com.evnonix.model.OrderDetailSource;
import com.evnonix.model.OrderStateBean;
import com.evnonix.model.OrderStatus;
import com.evnonix.model.Role;
import com.evnonix.newpage.account.AccountHelper;
import com.evnonix.newpage.order.event.OrderStateChangedEvent;
import com.evnonix.newpage.order.fragment.BaseOrderDetailsFragment;
import com.evnonix.newpage.order.fragment.DriverOrderDetailsAcceptableFragment;
import com.evnonix.newpage.order.fragment.DriverOrderDetailsCanceledFragment;
import com.evnonix.newpage.order.fragment.DriverOrderDetailsCancelingFragment;
import com.evnonix.newpage.order.fragment.DriverOrderDetailsCompleteFragment;
import com.evnonix.newpage.order.fragment.DriverOrderDetailsPayTimeOutFragment;
import com.evnonix.newpage.order.fragment.DriverOrderDetailsPayingFragment;
import com.evnonix.newpage.order.fragment.DriverOrderDetailsWaitingGoFragment;
import com.evnonix.newpage.order.fragment.PassengerOrderDetailsAcceptableFragment;
import com.evnonix.newpage.order.fragment.PassengerOrderDetailsBookingTimeOutFragment;
import com.evnonix.newpage.order.fragment.PassengerOrderDetailsCanceledFragment;
import com.evnonix.newpage.order.fragment.PassengerOrderDetailsCancelingFragment;
import com.evnonix.newpage.order.fragment.PassengerOrderDetailsCompleteFragment;
import com.evnonix.newpage.order.fragment.PassengerOrderDetailsPayTimeOutFragment;
import com.evnonix.newpage.order.fragment.PassengerOrderDetailsPayingFragment;
import com.evnonix.newpage.order.fragment.PassengerOrderDetailsWaitingGoFragment;
import com.evnonix.newpage.order.manager.OrderStatusUpdateManager;
import com.evnonix.newpage.order.model.DriverOrderDetailsVO;
import com.evnonix.newpage.order.model.OrderDetailsVO;
import com.evnonix.newpage.order.model.PassengerOrderDetailsVO;
import com.evnonix.newpage.order.presenter.OrderDetailsSubject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Observable;

public class OrderDetailsActivity extends BaseModelActivity implements OrderDetailsSubject {

    /**
     * These are the intent keys; the role and the source travel as int values that init turns back
     * into enums with valueOf.
     */
    private static final String INTENT_EXTRA_ORDER = "Order";
    private static final String INTENT_EXTRA_ROLE = "Role";
    private static final String INTENT_EXTRA_ORDER_SOURCE = "OrderSource";

    private Role mRole;
    private OrderDetailSource mSource;
    private OrderDetailsVO mOrderDetailsVO;
    private OrderService mOrderService;
    /**
     * Lets isAutoStartLoad skip the network load on its first call only for a driver-acceptable
     * order, so the page renders from the intent's order; every later call falls through to the
     * base behaviour.
     */
    private boolean mDriverAcceptableLoadOnce = true;
    /**
     * This is the second argument to addObserver in onResume. It starts false on a fresh start, is
     * restored from saved state, and becomes true after each resume.
     */
    private boolean mImmediateUpdateState;

    public static void launchForPassenger(@NonNull Activity activity, @NonNull NewOrder order) {
        Intent intent = new Intent(activity, OrderDetailsActivity.class);
        intent.putExtra(INTENT_EXTRA_ORDER, order);
        intent.putExtra(INTENT_EXTRA_ROLE, Role.PASSENGER.value());
        intent.putExtra(INTENT_EXTRA_ORDER_SOURCE, OrderDetailSource.EMPTY.value());
        activity.startActivity(intent);
    }

    /**
     * Uses the same extras as launchForPassenger, but CLEAR_TOP with SINGLE_TOP lets an existing
     * instance on top receive the order through onNewIntent instead of a new one being stacked.
     */
    public static void launchForPassengerOnSingleTop(@NonNull Activity activity, @NonNull NewOrder order) {
        Intent intent = new Intent(activity, OrderDetailsActivity.class);
        intent.putExtra(INTENT_EXTRA_ORDER, order);
        intent.putExtra(INTENT_EXTRA_ROLE, Role.PASSENGER.value());
        intent.putExtra(INTENT_EXTRA_ORDER_SOURCE, OrderDetailSource.EMPTY.value());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Unlike the passenger launchers, this takes any Context and the caller's source, which later
     * feeds isDriverAcceptable.
     */
    public static void launchForDriver(@NonNull Context context, @NonNull NewOrder order, OrderDetailSource source) {
        Intent intent = new Intent(context, OrderDetailsActivity.class);
        intent.putExtra(INTENT_EXTRA_ORDER, order);
        intent.putExtra(INTENT_EXTRA_ROLE, Role.DRIVER.value());
        intent.putExtra(INTENT_EXTRA_ORDER_SOURCE, source.value());
        context.startActivity(intent);
    }

    /**
     * Builds a placeholder order with only an id, status code 1 and a fixed status name, so the
     * title and the driver's acceptable fragment can show before loading. The PUSH source keeps
     * isDriverAcceptable false, so the base auto-load decision applies.
     */
    public static Intent createIntentForPushAcceptOrder(@NonNull Context context, @NonNull long orderId) {
        Intent intent = new Intent(context, OrderDetailsActivity.class);
        NewOrder order = new NewOrder();
        order.id = orderId;
        order.orderStatus = new OrderStatus();
        order.orderStatus.current = 1;
        order.orderStatus.name = "等待接单";
        intent.putExtra(INTENT_EXTRA_ORDER, order);
        intent.putExtra(INTENT_EXTRA_ROLE, Role.DRIVER.value());
        intent.putExtra(INTENT_EXTRA_ORDER_SOURCE, OrderDetailSource.PUSH.value());
        return intent;
    }

    /**
     * Only the id is set and the role is UNKNOWN. The title falls back to the default because the
     * status is null, the request is sent with the UNKNOWN role, and handleRoleAsUnKnown picks the
     * real role once the order arrives.
     */
    public static Intent createIntentForPushOrderStatusChanged(@NonNull Context context, long orderId) {
        Intent intent = new Intent(context, OrderDetailsActivity.class);
        NewOrder order = new NewOrder();
        order.id = orderId;
        intent.putExtra(INTENT_EXTRA_ORDER, order);
        intent.putExtra(INTENT_EXTRA_ROLE, Role.UNKNOWN.value());
        intent.putExtra(INTENT_EXTRA_ORDER_SOURCE, OrderDetailSource.EMPTY.value());
        return intent;
    }

    @Override
    protected IModel onCreateModel() {
        return new OrderDetailModel();
    }


    /**
     * onLoadSuccess settles the role before updateOrder, so the fragment tag and class come from
     * the resolved role, and only then hands the order to the base model.
     */
    private class OrderDetailModel extends HttpRequestModel<NewOrder> {

        @Override
        protected void onLoadSuccess(NewOrder newOrder) {
            handleRoleAsUnKnown(newOrder);
            updateOrder(newOrder);
            super.onLoadSuccess(newOrder);
        }

        @Override
        protected Observable<NewOrder> onCreateLoadDataRequest() {
            OrderService.OrderDetailsRequest request = new OrderService.OrderDetailsRequest();
            // The id and role are read when the request is created, so a reload after onNewIntent
            // asks for the new order.
            request.id = mOrderDetailsVO.order.id;
            request.role = mRole.toString();
            return mOrderService.getOrderDetails(BaseActivity.buildHttpString(request));
        }
    }

    /**
     * On a fresh start the view object's type follows mRole and its order comes from the intent.
     * After recreation the saved object is reused. mRole must already be set before this runs.
     */
    private OrderDetailsVO createOrderDetailsVO(Intent intent, Bundle savedInstanceState) {
        OrderDetailsVO orderDetailsVO = null;
        if (savedInstanceState == null) {
            orderDetailsVO = createOrderDetailsVO(mRole);
            orderDetailsVO.order = (NewOrder) intent.getSerializableExtra(INTENT_EXTRA_ORDER);
            Log.d("PassengerOrderActivity", "orderDetailsVO.order.message=" + orderDetailsVO.order.message + " ,orderDetailsVO.order.timeMessage=" + orderDetailsVO.order.timeMessage);
            orderDetailsVO.initUIValue();
        } else {
            orderDetailsVO = (OrderDetailsVO) savedInstanceState.getSerializable("orderDetailsVO");
            orderDetailsVO.initUIValue();
        }
        return orderDetailsVO;
    }

    /**
     * Maps driver and passenger to their view object subclasses and UNKNOWN to the base type; any
     * other role throws.
     */
    private OrderDetailsVO createOrderDetailsVO(Role role) {
        OrderDetailsVO orderDetailsVO;
        if (role == Role.DRIVER) {
            orderDetailsVO = new DriverOrderDetailsVO();
        } else if (role == Role.PASSENGER) {
            orderDetailsVO = new PassengerOrderDetailsVO();
        } else if (role == Role.UNKNOWN) {
            orderDetailsVO = new OrderDetailsVO();
        } else {
            throw new IllegalArgumentException("角色类型获取异常");
        }
        return orderDetailsVO;
    }

    /**
     * Uses the status's name when there is one; a null status or an empty name gives the fixed
     * default title.
     */
    private String getDefaultTitle(OrderStatus orderStatus) {
        return (orderStatus != null && !TextUtils.isEmpty(orderStatus.name)) ? orderStatus.name : "订单详情";
    }

    /**
     * 从订单中获取角色类型
     */
    private Role getRoleFromOrder(NewOrder order) {
        // The role is passenger when the order's passenger id equals the logged-in user id;
        // anything else, including a missing passenger, counts as driver.
        long userId = AccountHelper.getInstance().getUserId();
        return (order.passenger != null && order.passenger.id == userId) ? Role.PASSENGER : Role.DRIVER;
    }

    private void handleRoleAsUnKnown(NewOrder order) {
        if (mRole == Role.UNKNOWN) {
            mRole = getRoleFromOrder(order);
            // Replaces the view object with the subclass for the resolved role. Its order is then
            // filled in by the updateOrder call that follows in onLoadSuccess.
            mOrderDetailsVO = createOrderDetailsVO(mRole);
        }
    }

    private void init(Intent intent, Bundle savedInstanceState) {
        // A missing role extra defaults to passenger, and a missing source extra defaults to
        // EMPTY.
        mRole = Role.valueOf(intent.getIntExtra(INTENT_EXTRA_ROLE, Role.PASSENGER.value()));
        mSource = OrderDetailSource.valueOf(intent.getIntExtra(INTENT_EXTRA_ORDER_SOURCE, OrderDetailSource.EMPTY.value()));
        mOrderDetailsVO = createOrderDetailsVO(intent, savedInstanceState);
        // Restored from saved state when a bundle is present; onNewIntent passes null, which
        // resets it to false.
        mImmediateUpdateState = savedInstanceState == null ? false : savedInstanceState.getBoolean("immediateUpdateState");
        setTitle(getDefaultTitle(mOrderDetailsVO.order.orderStatus));
    }

    private boolean isDriverAcceptable() {
        // True only for a driver viewing status 1 on a page that was opened neither from the PUSH
        // source nor from the ORDERS_IM source.
        return mRole == Role.DRIVER && mOrderDetailsVO.order.orderStatus != null && mOrderDetailsVO.order.orderStatus.current == 1 && mSource != OrderDetailSource.PUSH && mSource != OrderDetailSource.ORDERS_IM;
    }

    private OrderStatusUpdateManager.OrderStatusObserver mOrderStatusObserver = new OrderStatusUpdateManager.OrderStatusObserver() {
        @Override
        public List<Long> getOrderIds() {
            // Watches only this page's order, and returns an empty list while no order is held.
            return mOrderDetailsVO != null && mOrderDetailsVO.order != null ? Arrays.asList(mOrderDetailsVO.order.id) : Collections.<Long>emptyList();
        }

        @Override
        public Role getRole() {
            return mRole;
        }

        @Override
        public void onUpdate(List<OrderStateBean> bean) {
            // Only the first bean is checked. A code that differs from the held one is copied in,
            // the title is taken from the bean and the order is reloaded; an equal code does
            // nothing.
            if (bean != null && bean.size() != 0 && bean.get(0).orderStatus != null) {
                if (mOrderDetailsVO != null && mOrderDetailsVO.order != null && mOrderDetailsVO.order.orderStatus != null && mOrderDetailsVO.order.orderStatus.current != bean.get(0).orderStatus.current) {
                    mOrderDetailsVO.order.orderStatus.current = bean.get(0).orderStatus.current;
                    setTitle(getDefaultTitle(bean.get(0).orderStatus));
                    reload();
                }
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the whole view object lets createOrderDetailsVO restore it without reading the
        // intent.
        outState.putSerializable("orderDetailsVO", mOrderDetailsVO);
        outState.putBoolean("immediateUpdateState", mImmediateUpdateState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setToolbar(ToolbarStyle.RETURN_TITLE, "订单详情");
        setContentView(R.layout.activity_order_details);
        // The service must exist before init and any load, because onCreateLoadDataRequest calls
        // it.
        mOrderService = mRestAdapter.create(OrderService.class);
        init(getIntent(), savedInstanceState);
    }

    @Override
    protected boolean isAutoStartLoad() {
        // For example, a driver opens an order at status 1 with source EMPTY. The first call
        // renders from the intent's order, clears the flag and returns false, so no request is
        // made; any later call returns the base value.
        if (isDriverAcceptable() && mDriverAcceptableLoadOnce) {
            mDriverAcceptableLoadOnce = false;
            notifyUpdate();
            return false;
        } else {
            return super.isAutoStartLoad();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null bundle forces the view object to be rebuilt from the new intent, and reload then
        // fetches the new order.
        init(intent, null);
        reload();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so updates arrive only while the page is in the
        // foreground.
        OrderStatusUpdateManager.getInstance().removeObserver(mOrderStatusObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is passed before it is set to true, so only the first resume after a fresh
        // start passes false.
        OrderStatusUpdateManager.getInstance().addObserver(mOrderStatusObserver, mImmediateUpdateState);
        mImmediateUpdateState = true;
    }

    @Override
    public OrderDetailsVO getOrderDetailsVO() {
        return mOrderDetailsVO;
    }

    @Override
    public Role getRole() {
        return mRole;
    }

    @Override
    public OrderDetailSource getSource() {
        return mSource;
    }

    @Override
    public void requestUpdate() {
        reload();
    }

    @Override
    public void updateOrder(NewOrder order) {
        // The order is first adjusted on the client, then an event with its id and status is
        // posted on the bus. Only after that does the view object take the order and recompute its
        // UI values before the fragment is refreshed.
        order.handleOrderOnClient();
        mBus.post(new OrderStateChangedEvent(order.id, order.orderStatus));
        mOrderDetailsVO.order = order;
        mOrderDetailsVO.initUIValue();
        notifyUpdate();
    }

    @Override
    public void notifyUpdate() {
        setTitle(getDefaultTitle(mOrderDetailsVO.order.orderStatus));
        showFragment(mRole, mOrderDetailsVO.order.orderStatus);
    }

    private void showFragment(Role role, OrderStatus orderStatus) {
        // The tag joins the role value and the status code; for example, status 4 for a role whose
        // value is v gives the tag v-4. An existing fragment with that tag is reused.
        String tag = role.value() + "-" + orderStatus.current;
        BaseOrderDetailsFragment fragment = (BaseOrderDetailsFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = createFragment(role, orderStatus);
        }
        // Replace runs even when the fragment was found by tag. commitAllowingStateLoss lets the
        // swap happen after state is saved, and executePendingTransactions applies it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment, tag).commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Several status codes share one fragment, and the mapping differs by role: codes 2 and 3 go
     * to the acceptable fragment for drivers, but to booking-timeout and canceled for passengers.
     * Unlisted codes throw, and so does any role other than driver or passenger, so an UNKNOWN
     * role must be resolved first.
     */
    private BaseOrderDetailsFragment createFragment(Role role, OrderStatus orderStatus) {
        BaseOrderDetailsFragment fragment = null;
        if (role == Role.DRIVER) {
            switch (orderStatus.current) {
                case 1:
                case 2:
                case 3:
                case 11:
                    fragment = new DriverOrderDetailsAcceptableFragment();
                    break;
                case 4:
                    fragment = new DriverOrderDetailsPayingFragment();
                    break;
                case 5:
                    fragment = new DriverOrderDetailsPayTimeOutFragment();
                    break;
                case 6:
                case 7:
                case 92:
                case 93:
                    fragment = new DriverOrderDetailsCanceledFragment();
                    break;
                case 8:
                    fragment = new DriverOrderDetailsWaitingGoFragment();
                    break;
                case 23:
                case 24:
                    fragment = new DriverOrderDetailsCompleteFragment();
                    break;
                case 91:
                    fragment = new DriverOrderDetailsCancelingFragment();
                    break;
                default:
                    throw new IllegalArgumentException("订单状态获取异常");
            }
        } else if (role == Role.PASSENGER) {
            switch (orderStatus.current) {
                case 1:
                    fragment = new PassengerOrderDetailsAcceptableFragment();
                    break;
                case 2:
                    fragment = new PassengerOrderDetailsBookingTimeOutFragment();
                    break;
                case 3:
                case 6:
                case 7:
                case 92:
                case 93:
                    fragment = new PassengerOrderDetailsCanceledFragment();
                    break;
                case 4:
                    fragment = new PassengerOrderDetailsPayingFragment();
                    break;
                case 5:
                    fragment = new PassengerOrderDetailsPayTimeOutFragment();
                    break;
                case 8:
                    fragment = new PassengerOrderDetailsWaitingGoFragment();
                    break;
                case 23:
                case 24:
                    fragment = new PassengerOrderDetailsCompleteFragment();
                    break;
                case 91:
                    fragment = new PassengerOrderDetailsCancelingFragment();
                    break;
                default:
                    throw new IllegalArgumentException("订单状态获取异常");
            }
        } else {
            throw new IllegalArgumentException("角色类型获取异常");
        }
        return fragment;
    }

}
