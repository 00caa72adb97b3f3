/*
 * Runs the dialogs and server calls behind an order details screen: accepting an order, cancelling
 * it at different stages, answering a cancel request and confirming a ride. Each show* method
 * keeps at most one visible dialog per DIALOG_* key in mDialogs, and its button callback calls one
 * of the request methods. Each request method shows a loading dialog, sends a JsonBody through
 * OrderService, moves to the main thread, hides the loading dialog, and then either passes the
 * returned order to OrderDetailsSubject.updateOrder or routes the error to a toast or a follow-up
 * dialog. Order and source data are read from mSubject at call time, and onDestroy must be the
 * last call because it discards the dialog cache.
 */
package com.evnonix.newpage.order.presenter;

import android.app.AlertDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.api.OrderService;
import com.evnonix.app.AppGlobalManager;
import com.evnonix.app.AppProxy;
import com.evnonix.common.ApiCallBack;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.model.NewOrder;
import com.evnonix.model.Role;
import com.evnonix.newpage.comment.activity.CommentActivity;
import com.evnonix.newpage.login.activity.RealNameAuthActivity;
import com.evnonix.newpage.mine.activity.PaperAuditActivity;
import com.evnonix.newpage.order.event.AcceptedOrderEvent;
import com.evnonix.utils.DateUtils;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.utils.http.JsonBody;
import com.evnonix.utils.position.LocationObservable;
import com.evnonix.view.data.ValueObject;
import com.evnonix.view.dialog.CustomDialogFactory;
import com.evnonix.view.dialog.OnDialogClickListener;
import com.evnonix.view.widget.vo.DataBinder;
import com.evnonix.view.widget.vo.ViewGroupVO;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class OrderDetailsPresenter {
    /**
     * Keys into mDialogs, one per dialog kind; they must stay distinct, or two dialog kinds would
     * overwrite each other's cache entry.
     */
    private static final int DIALOG_CONFIRM_TAKE = 1;
    private static final int DIALOG_CANCEL_WAITING = 2;
    private static final int DIALOG_CANCEL_PAYING = 3;
    private static final int DIALOG_CANCEL_PAID_HINT = 4;
    private static final int DIALOG_CANCEL_PAID = 5;
    private static final int DIALOG_AGREE_CANCEL_APPLY = 6;
    private static final int DIALOG_ACCEPT_ORDER_CONFIRM = 7;
    private static final int DIALOG_AUTH_CONFIRM = 8;
    private static final int DIALOG_ENABLE_LOCATION = 9;
    private static final int DIALOG_CANCEL_ERROR = 10;

    private BaseActivity mActivity;
    private OrderService mOrderService;
    private OrderDetailsSubject mSubject;
    /**
     * Holds the last dialog created for each key, so a repeated tap returns the visible dialog
     * instead of stacking a second copy; a dismissed entry is simply replaced on the next show.
     */
    private SparseArray<AlertDialog> mDialogs = new SparseArray<>();

    public OrderDetailsPresenter(BaseActivity activity, OrderDetailsSubject subject) {
        mActivity = activity;
        mSubject = subject;
        // The service is created once per presenter and shared by every request method below.
        mOrderService = AppProxy.getInstance().restAdapter().create(OrderService.class);
    }

    /**
     * Replaces any earlier dialog under the same key; the old instance is dropped from the cache
     * but is not dismissed here.
     */
    private AlertDialog addDialog(int which, AlertDialog dialog) {
        mDialogs.put(which, dialog);
        return dialog;
    }

    /**
     * A null check is needed because mDialogs.get returns null for a key that has never been
     * shown.
     */
    private boolean isShowingDialog(AlertDialog dialog) {
        return dialog != null && dialog.isShowing();
    }


    private JsonBody createCancelOrderRequest(long id, int state, int cause, String reason) {
        OrderService.CancelOrderRequest params = new OrderService.CancelOrderRequest();
        params.id = id;
        params.cause = cause;
        params.state = state;
        params.reason = reason;
        // state and cause are sent as given. Callers pass 1/1 with an empty reason for the waiting
        // stage, 4 for paying and 8 for paid, with cause taken from PayCancelReason.getCauseType.
        return BaseActivity.buildHttpString(params);
    }

    /**
     * The layout root must be a ViewGroupVO. bindData copies the fields of reason into the views,
     * and the dialog later calls collectData on the same view to write user input back into that
     * same reason instance.
     */
    private View getCancelReasonView(PayCancelReason reason, boolean showCause) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_order_details_passenger_cancel_order, null);
        // 取消原因方
        View rgCause = view.findViewById(R.id.rg_cause);
        rgCause.setVisibility(showCause ? View.VISIBLE : View.GONE);

        // 数据绑定
        ViewGroupVO viewGroup = (ViewGroupVO) view;
        viewGroup.setVO(reason);
        viewGroup.bindData();
        return view;
    }

    /**
     * Error codes are grouped by where they send the user. 20003 and 20004 lead to
     * PaperAuditActivity and 20002 leads to RealNameAuthActivity, both through the shared auth
     * dialog slot, so while one is showing a second auth message is not shown. Any other code
     * shows a toast and asks the subject to reload, because the order may have changed on the
     * server.
     */
    private void handleAcceptOrderError(Throwable e) {
        mActivity.handleError(e, new ApiCallBack() {
            @Override
            public void onApiException(HttpIssueException issue) {
                switch (issue.code) {
                    case 20003:
                    case 20004:
                        showAuthConfirmDialog(issue.message, new Runnable() {
                            @Override
                            public void run() {
                                PaperAuditActivity.launch(mActivity);
                            }
                        });
                        break;
                    case 20002:
                        showAuthConfirmDialog(issue.message, new Runnable() {
                            @Override
                            public void run() {
                                RealNameAuthActivity.launch(mActivity);
                            }
                        });
                        break;
                    case LocationObservable.ERROR_DISABLE_LOCATION:
                        showEnableLocationDialog();
                        break;
                    default:
                        mActivity.showToast(issue.message);
                        mSubject.requestUpdate();
                        break;
                }
            }
        });
    }

    /**
     * Dismisses only the dialogs still showing, then nulls the cache, so every show* method and
     * error handler needs mDialogs and must not run after this call.
     */
    public void onDestroy() {
        for (int i = 0; i < mDialogs.size(); i++) {
            AlertDialog dialog = mDialogs.valueAt(i);
            if (isShowingDialog(dialog)) {
                dialog.dismiss();
            }
        }
        mDialogs.clear();
        mDialogs = null;
    }

    /**
     * 展示确认接单弹框
     */
    public AlertDialog showAcceptOrderConfirmDialog() {
        // If the cached dialog is still visible, it is returned as is and no new rule text is
        // built.
        AlertDialog dialog = mDialogs.get(DIALOG_ACCEPT_ORDER_CONFIRM);
        if (!isShowingDialog(dialog)) {
            AcceptOrderRule rule = new AcceptOrderRule();
            // parseTime must run before bindData below, so the date and time fields are filled
            // when they are copied into the layout; the rule text is already set by the
            // constructor.
            rule.parseTime(mSubject.getOrderDetailsVO().order.useTime);

            View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_order_details_driver_accept_order, null);
            ViewGroupVO binder = (ViewGroupVO) view;
            binder.setVO(rule);
            binder.bindData();
            dialog = CustomDialogFactory.showConfirmDialog(mActivity, false, view, "接单", "取消", new OnDialogClickListener() {
                @Override
                public void onClick(AlertDialog dialog) {
                    acceptOrder();
                }
            }, null, null, true, true);
            addDialog(DIALOG_ACCEPT_ORDER_CONFIRM, dialog);
        }
        return dialog;
    }

    /**
     * 确认接单
     */
    public void acceptOrder() {
        // The loading dialog is hidden in both the success and the error callback, so every path
        // that ends the request closes it.
        mActivity.showLoadingDialog(null, false);
        OrderService.AcceptOrderRequest params = new OrderService.AcceptOrderRequest();
        params.id = mSubject.getOrderDetailsVO().order.id;
        params.source = mSubject.getSource().value();

        // A location fix is obtained first, and its value is ignored; the accept request is sent
        // only after the location stream emits. A failure in the location stream reaches the same
        // error callback as a failed request, and handleAcceptOrderError has a case for
        // LocationObservable.ERROR_DISABLE_LOCATION.
        Observable<NewOrder> observable = LocationObservable.create()
                .flatMap(amapLocation -> mOrderService.acceptOrder(BaseActivity.buildHttpString(params)));

        mActivity.addSubscription(observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(order -> {
                    mActivity.hideLoadingDialog();
                    // 通知订单已被接受
                    AppProxy.getInstance().getBus().post(new AcceptedOrderEvent(order.id));
                    // 更新刷新订单
                    mSubject.updateOrder(order);
                }, throwable -> {
                    mActivity.hideLoadingDialog();
                    handleAcceptOrderError(throwable);
                }));
    }

    /**
     * 同意/拒绝取消订单申请
     */
    public void agreeCancelApply(boolean decision) {
        mActivity.showLoadingDialog(null, false);
        OrderService.AgreeCancelApplyRequest params = new OrderService.AgreeCancelApplyRequest();
        params.id = mSubject.getOrderDetailsVO().order.id;
        // The server expects 1 or 0 rather than a boolean, so true becomes 1 and false becomes 0.
        params.agree = decision ? 1 : 0;

        mActivity.addSubscription(mOrderService.agreeCancelApply(BaseActivity.buildHttpString(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(order -> {
                    mActivity.hideLoadingDialog();
                    // 判断是否显示取消成功提示
                    if (decision) {
                        mActivity.showToast(mActivity.getString(R.string.cancel_success));
                    }
                    // 刷新数据
                    mSubject.updateOrder(order);
                }, throwable -> {
                    mActivity.hideLoadingDialog();
                    mActivity.handleError(throwable);
                }));
    }

    /**
     * 取消订单
     */
    public void cancelOrder(JsonBody params) {
        mActivity.showLoadingDialog(null, false);
        // The caller supplies a prepared body, usually from createCancelOrderRequest. On success
        // the subject gets the server's updated order.
        mActivity.addSubscription(mOrderService.cancelOrder(params).observeOn(AndroidSchedulers.mainThread())
                .subscribe(order -> {
                    mActivity.hideLoadingDialog();
                    mSubject.updateOrder(order);
                }, throwable -> {
                    mActivity.hideLoadingDialog();
                    mActivity.handleError(throwable, new ApiCallBack() {
                        @Override
                        public void onApiException(HttpIssueException issue) {
                            switch (issue.code) {
                                // Code 20011 gets a blocking dialog with the server message
                                // instead of a brief toast; every other API error is shown as a
                                // toast.
                                case 20011:
                                    showCancelErrorDialog(issue.message);
                                    break;
                                default:
                                    mActivity.showToast(issue.message);
                                    break;
                            }
                        }
                    });

                }));
    }

    /**
     * 乘客显示取消订单（行程等待中） 弹框
     */
    public AlertDialog showCancelWaitingDialog() {
        AlertDialog dialog = mDialogs.get(DIALOG_CANCEL_WAITING);
        if (!isShowingDialog(dialog)) {
            dialog = CustomDialogFactory.showConfirmDialog(mActivity, true, "取消叫车",
                    "还有车主没查看您的订单，请耐心等待",
                    "不等了", "再等等",
                    new OnDialogClickListener() {
                        @Override
                        public void onClick(AlertDialog dialog) {
                            // The waiting-stage cancel asks for no reason text, so an empty string
                            // is sent.
                            cancelOrder(createCancelOrderRequest(mSubject.getOrderDetailsVO().order.id, 1, 1, ""));
                        }
                    }, null, null, true, true);

            addDialog(DIALOG_CANCEL_WAITING, dialog);
        }
        return dialog;
    }

    /**
     * 显示乘客取消订单（付款中） 弹框
     */
    public AlertDialog showCancelPayingDialog() {
        AlertDialog dialog = mDialogs.get(DIALOG_CANCEL_PAYING);
        if (!isShowingDialog(dialog)) {
            PayCancelReason reason = new PayCancelReason();
            // 加载布局
            View view = getCancelReasonView(reason, false);

            dialog = CustomDialogFactory.showConfirmDialog(mActivity, true, view, "确定", "取消", new OnDialogClickListener() {
                @Override
                public void onClick(AlertDialog dialog) {
                    // 获取数据
                    ((DataBinder) view).collectData();
                    // Only the reason text is checked: an empty or null reason shows a toast and
                    // leaves the dialog open with its input.
                    if (TextUtils.isEmpty(reason.reason)) {
                        mActivity.showToast("请填写取消原因");
                    } else {
                        // 请求
                        cancelOrder(createCancelOrderRequest(mSubject.getOrderDetailsVO().order.id, 4,
                                reason.getCauseType(), reason.reason));
                        // Dismissal happens only after validation passes. The final flag passed
                        // for this dialog is false, whereas the simple confirm dialogs pass true.
                        dialog.dismiss();
                    }
                }
            }, null, null, false, true);
            addDialog(DIALOG_CANCEL_PAYING, dialog);
        }
        return dialog;
    }

    /**
     * 展示乘客取消订单（已付款）前的提示弹框
     */
    public AlertDialog showCancelPaidHintDialog() {
        AlertDialog dialog = mDialogs.get(DIALOG_CANCEL_PAID_HINT);
        if (!isShowingDialog(dialog)) {
            // The driver's name is read when the dialog is built. The confirm button does not
            // cancel anything itself; it only opens the paid-cancel form.
            dialog = CustomDialogFactory.showConfirmDialog(mActivity, "",
                    "请提前和" + mSubject.getOrderDetailsVO().order.driver.name
                            + "沟通好再取消\n\n否则可能会被拒绝哦!",
                    "沟通好了", "关闭", new OnDialogClickListener() {
                        @Override
                        public void onClick(AlertDialog dialog) {
                            showCancelPaidDialog();
                        }
                    }, null);
            addDialog(DIALOG_CANCEL_PAID_HINT, dialog);
        }
        return dialog;
    }

    /**
     * 展示乘客取消订单（已付款） 弹框
     */
    public AlertDialog showCancelPaidDialog() {
        AlertDialog dialog = mDialogs.get(DIALOG_CANCEL_PAID);
        if (!isShowingDialog(dialog)) {
            PayCancelReason reason = new PayCancelReason();
            // 加载布局
            View view = getCancelReasonView(reason, true);

            dialog = CustomDialogFactory.showConfirmDialog(mActivity, true, view, "确定", "取消", new OnDialogClickListener() {
                @Override
                public void onClick(AlertDialog dialog) {
                    // 获取数据
                    ((DataBinder) view).collectData();
                    // Validation runs in order: a missing cause is reported first, then a missing
                    // reason. For example, with both cause flags false and an empty reason, only
                    // the cause toast appears.
                    if (reason.getCauseType() == PayCancelReason.CAUSE_UNKNOWN) {
                        mActivity.showToast("请选择原因方");
                    } else if (TextUtils.isEmpty(reason.reason)) {
                        mActivity.showToast("请填写取消原因");
                    } else {
                        // 请求
                        cancelOrder(createCancelOrderRequest(mSubject.getOrderDetailsVO().order.id, 8,
                                reason.getCauseType(), reason.reason));
                        dialog.dismiss();
                    }
                }
            }, null, null, false, true);

            addDialog(DIALOG_CANCEL_PAID, dialog);
        }
        return dialog;
    }

    /**
     * 显示同意/拒绝取消申请弹框
     */
    public AlertDialog showAgreeCancelApplyDialog() {
        AlertDialog dialog = mDialogs.get(DIALOG_AGREE_CANCEL_APPLY);
        if (!isShowingDialog(dialog)) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_order_details_driver_cancel_order, null);
            // 取消原因
            String reason = mSubject.getOrderDetailsVO().order.cancelReason.reason;
            // 原因方
            int cause = mSubject.getOrderDetailsVO().order.cancelReason.cause;
            // 刷新UI
            String reasonStr = (cause == PayCancelReason.CAUSE_DRIVER ? "因为车主：" : "因为乘客：") + reason;
            TextView tvReason = ((TextView) view.findViewById(R.id.tv_reason));
            tvReason.setText(reasonStr);
            // 提示文本
            String reasonTips = mSubject.getOrderDetailsVO().order.cancelReason.hint;
            TextView tvContent = ((TextView) view.findViewById(R.id.tv_content));
            tvContent.setText(reasonTips);

            // The first listener belongs to the button labelled refuse and sends false; the second
            // belongs to the agree button and sends true.
            dialog = CustomDialogFactory.showConfirmDialog(mActivity, false, view, "拒绝", "同意",
                    new OnDialogClickListener() {
                        @Override
                        public void onClick(AlertDialog dialog) {
                            // 拒绝
                            agreeCancelApply(false);
                        }
                    },
                    new OnDialogClickListener() {
                        @Override
                        public void onClick(AlertDialog dialog) {
                            // 同意
                            agreeCancelApply(true);
                        }
                    }, null, true, true);

            addDialog(DIALOG_AGREE_CANCEL_APPLY, dialog);
        }

        return dialog;
    }

    /**
     * 显示确认搭乘弹框
     */
    public AlertDialog showConfirmTakeDialog() {
        AlertDialog dialog = mDialogs.get(DIALOG_CONFIRM_TAKE);
        if (!isShowingDialog(dialog)) {
            dialog = CustomDialogFactory.showConfirmDialog(mActivity, true, "", "确认搭乘？",
                    "确定", "取消", new OnDialogClickListener() {
                        @Override
                        public void onClick(AlertDialog dialog) {
                            confirmOrder();
                        }
                    }, null, null, true, true);

            addDialog(DIALOG_CONFIRM_TAKE, dialog);
        }
        return dialog;
    }

    /**
     * 乘客确认搭乘
     */
    public void confirmOrder() {
        mActivity.showLoadingDialog(null, false);
        OrderService.ConfirmOrderRequest params = new OrderService.ConfirmOrderRequest();
        params.id = mSubject.getOrderDetailsVO().order.id;
        mActivity.addSubscription(mOrderService.confirmOrder(BaseActivity.buildHttpString(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(order -> {
                    mActivity.hideLoadingDialog();
                    // 弹出确认搭车成功toast
                    mActivity.showToast("确认搭乘成功");
                    // 跳到评论页面
                    CommentActivity.launchCommentPage(mActivity, Role.PASSENGER, mSubject.getOrderDetailsVO().order);
                    // 延迟刷新UI
                    new Handler().postDelayed(() -> mSubject.updateOrder(order), 200);
                }, throwable -> {
                    mActivity.hideLoadingDialog();
                    mActivity.handleError(throwable);
                }));
    }

    /**
     * 显示接单认证失败提示
     */
    private void showAuthConfirmDialog(String message, Runnable callback) {
        // Both auth error codes share this key, so the dialog shows the message of whichever code
        // arrived first while it stays visible.
        if (!isShowingDialog(mDialogs.get(DIALOG_AUTH_CONFIRM))) {
            AlertDialog dialog = CustomDialogFactory.showConfirmDialog(mActivity, true, "接单失败", message, "确定", "取消",
                    new OnDialogClickListener() {
                        @Override
                        public void onClick(AlertDialog dialog) {
                            // 跳转认证页面
                            callback.run();
                        }
                    }, null, null, true, true);
            addDialog(DIALOG_AUTH_CONFIRM, dialog);
        }
    }

    private void showCancelErrorDialog(String message) {
        if (!isShowingDialog(mDialogs.get(DIALOG_CANCEL_ERROR))) {
            // Only one button is given, so this is an alert the user can only acknowledge.
            AlertDialog dialog = CustomDialogFactory.showAlertDialog(mActivity, true, "", message, "我知道了", null, null);
            addDialog(DIALOG_CANCEL_ERROR, dialog);
        }
    }

    /**
     * 显示允许定位弹框
     */
    private void showEnableLocationDialog() {
        if (!isShowingDialog(mDialogs.get(DIALOG_ENABLE_LOCATION))) {
            // The dialog itself comes from LocationObservable; this presenter only caches it so it
            // is not stacked.
            AlertDialog dialog = LocationObservable.showEnableLocationDialog(mActivity);
            addDialog(DIALOG_ENABLE_LOCATION, dialog);
        }
    }

    /**
     * Non-static inner class with a private constructor, so instances come only from this
     * presenter's cancel dialogs. Its public fields are what the bound layout reads and writes.
     */
    public class PayCancelReason extends ValueObject {
        private static final int CAUSE_UNKNOWN = 0;
        private static final int CAUSE_PASSENGER = 1;
        private static final int CAUSE_DRIVER = 2;

        public String reason;
        public boolean isPassengerCause = true;
        public boolean isDriverCause = false;

        private PayCancelReason() {
        }

        public int getCauseType() {
            // The passenger flag wins over the driver flag. Example: passenger=true, driver=true
            // gives 1; passenger=false, driver=true gives 2; both false gives 0, which the paid
            // dialog rejects.
            return isPassengerCause ? CAUSE_PASSENGER : isDriverCause ? CAUSE_DRIVER : CAUSE_UNKNOWN;
        }
    }

    public class AcceptOrderRule extends ValueObject {
        private static final String RULE_TITLE = "“示例出行”服务标准";
        public String date;
        public String time;
        public String rule;

        public AcceptOrderRule() {
            parseRule();
        }

        public void parseRule() {
            // The prompt text uses the literal "||" as a line separator; the regex escapes both
            // pipe characters.
            String duty = AppGlobalManager.getInstance().getPrompt().driver_accept_order_rule;
            rule = "";

            // split always returns at least one element and drops trailing empty strings. For
            // example, "a||b||" gives ["a","b"], rule becomes "a\nb\n", and after trimming it is
            // "a\nb".
            String[] split = duty.split("\\|\\|");
            for (int i = 0; i < split.length; i++) {
                rule += split[i] + "\n";
            }

            // 去除最后的 "\n"
            rule = rule.substring(0, rule.length() - 1);

            rule = RULE_TITLE + "\n" + rule;
        }

        public void parseTime(long useTime) {
            date = DateUtils.formatDateWithDayLabel(useTime);
            // time is built as the day-period label, a space and the clock text, all formatted
            // from the same useTime value.
            time = DateUtils.getDayPeriod(useTime) + " " + DateUtils.formatClock(useTime);
        }
    }
}
