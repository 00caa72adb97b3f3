/*
 * Shows one car-service order as a pull-to-refresh list of its steps and lets the user cancel it.
 * The order id travels in an intent extra, and the nested model reads it to request the details.
 * Every order that is loaded, pushed in by a bus event or returned by a cancel request goes
 * through handleOrderDetails. That method stores the order, may append a cancellation step, shows
 * or hides the toolbar cancel button, and rebuilds the adapter. Cancelling first checks whether
 * service is confirmed, then shows either a notice or a confirmation dialog that sends the cancel
 * request.
 */
package com.evnonix.carlife.order.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Subscribe;
import com.evnonix.R;
import com.evnonix.carlife.api.CarlifeOrderService;
import com.evnonix.carlife.model.CarlifeOrder;
import com.evnonix.carlife.model.CarlifeStep;
import com.evnonix.carlife.order.event.OrderReloadEvent;
import com.evnonix.carlife.order.event.OrderUpdateEvent;
import com.evnonix.carlife.order.view.OrderDetailItemView;
import com.evnonix.common.ApiCallBack;
import com.evnonix.common.activity.BaseModelActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.model.HttpRequestModel;
import com.evnonix.common.model.IModel;
import com.evnonix.utils.PhoneCallUtils;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.view.dialog.CustomDialogFactory;
import com.evnonix.view.dialog.OnDialogClickListener;
import com.evnonix.view.widget.RefreshListView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CarlifeOrderDetailActivity extends BaseModelActivity {

    /** Constants **/
    private static final String EXTRA_ORDER_ID = "orderId";

    /** Presented View **/
    @InjectView(R.id.lv_order_detail) RefreshListView mListView;
    @InjectView(R.id.btn_call_service) ImageView mImageViewCallService;

    /** Private Fields **/
    private Dialog mCancelOrderFailDialog;
    private Dialog mCancelOrderDialog;
    private CarlifeOrder mOrder;

    /**
     * Puts the order id under EXTRA_ORDER_ID; the model reads it back with a default of 0 when the
     * extra is absent.
     */
    public static Intent createIntent(Context context, long orderId) {
        Intent intent = new Intent(context, CarlifeOrderDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        return intent;
    }

    public static void launch(Activity activity, long orderId) {
        activity.startActivity(createIntent(activity, orderId));
    }

    /**
     * Called from onCreate after injection, so mImageViewCallService is already bound here.
     */
    private void init(Bundle savedInstanceState) {
        mImageViewCallService.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PhoneCallUtils.callServiceHotline(CarlifeOrderDetailActivity.this);
            }
        });
    }

    /**
     * Rather than simply finishing, this starts the order list again, applies a slide animation,
     * and then finishes; overridePendingTransition must follow startActivity to affect that
     * transition.
     */
    private void backToList() {
        CarlifeOrderActivity.launch(CarlifeOrderDetailActivity.this);
        overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The right toolbar button triggers cancelOrder, but it stays hidden until a loaded order
        // turns out to be cancelable.
        setToolbar(ToolbarStyle.RETURN_TITLE_TEXT, "订单详情", "取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelOrder();
            }
        });
        setContentView(R.layout.activity_carlife_order_detail);
        // mListView and mImageViewCallService are null until this runs, so every use of them must
        // come after it.
        ButterKnife.inject(this);

        // Only pull-to-refresh is enabled, so the listener's empty onLoadMore has nothing to
        // serve.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setRefreshListViewListener(mRefreshListViewListener);

        getToolbarWrapper().getRightButton().setVisibility(View.GONE);
        getToolbarWrapper().getLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backToList();
            }
        });

        init(savedInstanceState);
        // This pairs with unregister in onDestroy, so OrderReloadEvent and OrderUpdateEvent reach
        // the @Subscribe methods only while the activity exists.
        mBus.register(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed and routed the same way as the toolbar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToList();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    };

    @Override
    protected void onDestroy() {
        // Dialogs still showing are dismissed before teardown, so no dialog window outlives its
        // activity.
        dismissDialog(mCancelOrderDialog);
        dismissDialog(mCancelOrderFailDialog);
        mBus.unregister(this);
        super.onDestroy();
    }

    /**
     * 模板方法的实现
     */
    @Override
    protected IModel onCreateModel() {
        return new CarlifeOrderDetailModel();
    }

    class CarlifeOrderDetailModel extends HttpRequestModel<CarlifeOrder> {

        @Override
        protected Observable<CarlifeOrder> onCreateLoadDataRequest() {

            CarlifeOrderService service = mRestAdapter.create(CarlifeOrderService.class);

            // If the intent has no id extra, this requests order 0.
            return service.loadOrderDetails(getIntent().getLongExtra(EXTRA_ORDER_ID, 0));
        }

        @Override
        protected void onLoadSuccess(CarlifeOrder t) {
            // The details are rendered before the base success handling runs.
            handleOrderDetails(t);
            super.onLoadSuccess(t);
        }
    }

    @Subscribe
    public void onReload(OrderReloadEvent orderReloadEvent) {
        reload();
    }

    @Subscribe
    public void onUpdate(OrderUpdateEvent orderUpdateEvent) {
        handleOrderDetails(orderUpdateEvent.order);
    }

    /**
     * A pull gesture calls reload, which goes through the model; the finish and failure callbacks
     * below then stop the refresh indicator.
     */
    private RefreshListView.IRefreshListViewListener mRefreshListViewListener = new RefreshListView.IRefreshListViewListener() {

        @Override
        public void onRefresh() {
            reload();
        }

        @Override
        public void onLoadMore() {
        }
    };

    @Override
    public void onModelDidStartLoad(IModel model) {
        // When a pull gesture started the load, the list already shows its own progress, so the
        // base start handling is skipped.
        if (!mListView.isPullRefreshing()) {
            super.onModelDidStartLoad(model);
        }

    }

    @Override
    public void onModelDidFinishLoad(IModel model) {
        super.onModelDidFinishLoad(model);

        // The indicator is stopped after every finished load, whether or not a pull gesture
        // started it.
        mListView.stopRefresh();
    }

    @Override
    public void onModelDidFailed(IModel model, Throwable e) {
        // Failures during a pull refresh skip the base failure handling, and the indicator is
        // stopped either way.
        if (!mListView.isPullRefreshing()) {
            super.onModelDidFailed(model, e);
        }
        mListView.stopRefresh();
    }

    private void handleOrderDetails(CarlifeOrder orderDetail) {
        mOrder = orderDetail;


        // A canceled order gets an extra step with id 100, built from its cancel title, content
        // and time and added at the end of steps. Because the adapter reverses the order, this
        // step shows at the top.
        if (mOrder.isOrderCanceled()) {

            CarlifeStep cancelStep = new CarlifeStep();
            cancelStep.id = 100;
            cancelStep.name = orderDetail.cancel.title;
            cancelStep.desc = orderDetail.cancel.content;
            cancelStep.time = orderDetail.cancel.time;

            mOrder.steps.add(cancelStep);
        }

        // Cancel is offered only for an order that is not canceled and whose current step id is
        // 10. A canceled order hides the button whatever its current step.
        boolean isCancelable = !mOrder.isOrderCanceled() && mOrder.currentStep.id == 10;
        getToolbarWrapper().getRightButton().setVisibility(isCancelable ? View.VISIBLE : View.GONE);



        // A new adapter replaces the old one on every call instead of notifying it.
        mListView.setAdapter(new CarlifeOrderDetailAdapter(mOrder));
    }

    private class CarlifeOrderDetailAdapter extends BaseAdapter {

        private CarlifeOrder detail;

        public CarlifeOrderDetailAdapter(CarlifeOrder detail) {
            this.detail = detail;
        }

        @Override
        public int getCount() {
            return detail.steps.size();
        }

        @Override
        public Object getItem(int position) {
            return detail.steps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is built on every call, and convertView is not reused.
            OrderDetailItemView view = new OrderDetailItemView(CarlifeOrderDetailActivity.this);

            // The position is mirrored. With 3 steps, row 0 shows steps[2] and row 2 shows
            // steps[0].
            view.update(
                    detail.steps.get(getCount() - 1 - position),
                    detail);

            return view;
        }
    }

    /**
     * Nothing happens before an order has loaded. When serviceConfirm is 1, the user sees the
     * notice with a call-advisor option instead of the confirmation.
     */
    private void cancelOrder() {

        if (mOrder != null) {
            if (mOrder.serviceConfirm == 1) {
                showCancelOrderFailDialog();
            } else {
                showCancelOrderDialog();
            }
        }
    }

    private void cancelOrderRequest() {
        CarlifeOrderService service = mRestAdapter.create(CarlifeOrderService.class);

        showLoadingDialog(null, false);
        // Results are observed on the main thread because both handlers touch views. The
        // subscription is handed to the base class through addSubscription.
        addSubscription(service.cancelOrder(mOrder.id).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {

                    @Override
                    public void call(Object order) {
                        hideLoadingDialog();
                        // The response is rendered as the updated order, which hides the cancel
                        // button once the order is canceled.
                        handleOrderDetails((CarlifeOrder) order);
                    }
                }, new Action1() {

                    @Override
                    public void call(Object error) {
                        hideLoadingDialog();
                        handleCancelOrderFail((Throwable) error);
                    }
                }));
    }

    /**
     * API errors with code 3001 show the same notice as an order already confirmed for service,
     * and other codes toast the server message. All remaining error handling is left to
     * handleError.
     */
    private void handleCancelOrderFail(Throwable e) {
        handleError(e, new ApiCallBack() {

            @Override
            public void onApiException(HttpIssueException exception) {
                switch (exception.code) {
                    case 3001:
                        showCancelOrderFailDialog();
                        break;
                    default:
                        showToast(exception.message);
                        break;
                }
            }
        });
    }

    private boolean isShowingDialog(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    private void dismissDialog(Dialog dialog) {
        if (isShowingDialog(dialog)) {
            dialog.dismiss();
        }
    }

    private void showCancelOrderFailDialog() {
        // This check stops a second copy of the dialog from stacking on one that is already
        // showing.
        if (!isShowingDialog(mCancelOrderFailDialog)) {
            mCancelOrderFailDialog = CustomDialogFactory.showConfirmDialog(
                    this,
                    true,
                    null,
                    "车管家已经开始为您服务，此时取消订单需要先和车管家沟通哦。",
                    "再等等",
                    "呼叫车管家",
                    null,
                    new OnDialogClickListener() {
                        @Override
                        public void onClick(AlertDialog dialog) {
                            // The positive action opens a call confirmation for the advisor's
                            // mobile number.
                            PhoneCallUtils.showCallConfirmDialog(CarlifeOrderDetailActivity.this, mOrder.advisor.mobile);
                        }
                    }, null);
        }
    }

    private void showCancelOrderDialog() {
        if (!isShowingDialog(mCancelOrderDialog)) {
            mCancelOrderDialog = CustomDialogFactory.showConfirmDialog(
                    this,
                    true,
                    "取消订单",
                    "您确认要取消订单吗？",
                    "再等等",
                    "残忍取消",
                    null,
                    new OnDialogClickListener() {
                        @Override
                        public void onClick(AlertDialog dialog) {
                            // Only the positive action sends the cancel request; the other button
                            // just closes the dialog.
                            cancelOrderRequest();
                        }
                    }, null);
        }

    }
}
