package com.evnonix.order;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Bus;
import com.squareup.otto.DeadEvent;
import com.squareup.otto.Subscribe;
import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.TTYCApplication;
import com.evnonix.TipsController;
import com.evnonix.app.AppContainer;
import com.evnonix.activity.HomeActivity;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.activity.MapDetailActivity;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.im.IMController;
import com.evnonix.model.Order;
import com.evnonix.order.bean.CancelHintBean;
import com.evnonix.order.bean.CancelPromptBean;
import com.evnonix.order.bean.HourMinuteBean;
import com.evnonix.order.view.MenuActionPopupWindow;
import com.evnonix.push.PushMessageHandler;
import com.evnonix.push.message.AtOnceGoMessage;
import com.evnonix.push.message.IMMessage;
import com.evnonix.push.message.NewOrderMessage;
import com.evnonix.push.message.OrderStateChangeMessage;
import com.evnonix.service.BookOrderService;
import com.evnonix.utils.TimeUtils;
import com.evnonix.utils.AppUtils;
import com.evnonix.utils.DeviceUtils;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.PhoneCallUtils;
import com.evnonix.utils.RemoteConfig;
import com.evnonix.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class OrderDispatchActivity extends BaseActivity implements DispatchThreeFragment.OnThreeImChanged, DispatchTwiceFragment.OnTwiceImChanged {
    private IMController imController;

    public static final int MODEL_SINGLE = 1;
    public static final int MODEL_TWICE = 2;
    public static final int MODEL_THREE = 3;

    private TipsController driverTipsController;
    private TipsController passengerTipsController;
    private DispatchTwiceFragment dispatchTwiceFragment;
    private DispatchThreeFragment dispatchThreeFragment;
    private Fragment mInteractiveFragment;
    private AlertDialog alertDialogWaitCancel;
    private AlertDialog alertDialog;
    private AlertDialog alertDialogWaitFailed;
    private MenuItem cancelWait;
    private MenuItem cancelPay;
    private MenuItem cancelPaid;
    private MenuItem more;
    private Dialog alertDialogCancelReason;
    private Dialog paidPreCancelDialog;
    private Dialog paidCancelReasonDialog;
    private Dialog paidCancelResult;
    Order order;
    private BookOrderService bookOrderService;
    private int currentModel = MODEL_SINGLE;
    private int role;
    private Subscription subscription;
    private long orderId;
    private String jumpTo = null;
    private boolean isFromPaying = false;
    private boolean isResume = true;
    private String reason;

    private String currentTabName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        driverTipsController = AppContainer.getInstance().getDriverTipsController();
        passengerTipsController = AppContainer.getInstance().getPassengerTipsController();
        imController = AppContainer.getInstance().getIMController();

        setContentView(R.layout.activity_order_dispatch);
        obtainIntent(getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        try {

            if (order != null && order.bookorder.currentstate >= 5) {
                getMenuInflater().inflate(R.menu.order_dispatch_more, menu);
                more = menu.findItem(R.id.order_dispatch_more);
            } else if (order != null && order.bookorder.currentstate == 4 && role == 0) {
                getMenuInflater().inflate(R.menu.prepay, menu);
                cancelPay = menu.findItem(R.id.action_submit);
                cancelPay.setVisible(true);
            } else if (order != null && (order.bookorder.currentstate == 0 || order.bookorder.currentstate == 1) && role == 0) {
                getMenuInflater().inflate(R.menu.prepay, menu);
                cancelWait = menu.findItem(R.id.action_waitdriver);
                cancelWait.setVisible(true);
            }
        } catch (Exception e) {
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.order_dispatch_more) {
            showWindow();
        } else if (item.getItemId() == R.id.action_waitdriver) {
            cancelCallOrder();
        } else if (item.getItemId() == R.id.action_submit) {
            cancelReason();
        } else {
            if (getIntent().hasExtra("from")) {
                Intent homeIntent = new Intent(this, HomeActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(homeIntent);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void showWindow() {
        if (order != null && order.bookorder.currentstate >= 7) {
            attachPopWindow(new MenuActionPopupWindow(this, order, role, MenuActionPopupWindow.MenuFrom.OrderDetail));
        } else if (order != null && order.bookorder.currentstate == 5) {
            attachPopWindow(new MenuActionPopupWindow(this, order, role, MenuActionPopupWindow.MenuFrom.PayTimeOut));
        } else if (order != null && order.bookorder.currentstate == 6) {
            attachPopWindow(new MenuActionPopupWindow(this, order, role, MenuActionPopupWindow.MenuFrom.PayCancel));
        }
    }

    private void attachPopWindow(MenuActionPopupWindow popupWindow) {
        View anchor = findViewById(R.id.order_dispatch_container);
        popupWindow.showAsDropDown(anchor, 2 * (anchor.getWidth() / 3), -12 - anchor.getHeight());
    }

    private void callOutOfTime() {

    }

    private void disAbleActionBar() {
        try {
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        PowerManager powerManager =
                (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        if (powerManager.isScreenOn() && !TTYCApplication.skipNextRefresh) {

            updateOrder();

        }
        TTYCApplication.skipNextRefresh = false;
    }

    /*
    * 封装支付取消
    * */
    private Observable<Order> cancelPay() {
        return bookOrderService.payCancel(order.bookorder.id, reason);
    }

    public void cancelReason() {
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.getWindow().setContentView(R.layout.dialog_cancel_pay);
        alertDialog.getWindow().findViewById(R.id.left_cancel_btn).setOnClickListener(view -> alertDialog.dismiss());
        reason = "";
        alertDialog.getWindow().findViewById(R.id.right_cancel_btn).setOnClickListener(view -> {
            alertDialog.dismiss();
            alertDialogCancelReason = new Dialog(this);
            alertDialogCancelReason.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            alertDialogCancelReason.show();
            alertDialogCancelReason.getWindow().setContentView(R.layout.dialog_cancel_pay_reason);
            alertDialogCancelReason.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
            EditText text = (EditText) alertDialogCancelReason.findViewById(R.id.reason);
            TextView reasonCount = (TextView) alertDialogCancelReason.findViewById(R.id.reason_count);
            ImageView clearInput = (ImageView) alertDialogCancelReason.getWindow().findViewById(R.id.iv_input_clear);
            TextView doClear = (TextView) alertDialogCancelReason.getWindow().findViewById(R.id.tv_do_clear);
            clearInput.setVisibility(View.GONE);
            clearInput.setOnClickListener(view1 -> {
                if (text.getText().toString().length() > 0) {
                    doClear.setVisibility(View.VISIBLE);
                    clearInput.setVisibility(View.GONE);
                }
            });
            doClear.setOnClickListener(view12 -> {
                text.setText("");
                doClear.setVisibility(View.GONE);
                clearInput.setVisibility(View.GONE);
            });
            DeviceUtils.showKeyboard(this, text);
            alertDialogCancelReason.findViewById(R.id.left_cancel_btn).setOnClickListener(view13 -> { DeviceUtils.hideKeyboard(OrderDispatchActivity.this, text);
                alertDialogCancelReason.dismiss();});
            text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    reason = s.toString();
                    doClear.setVisibility(View.GONE);
                    clearInput.setVisibility(reason.length() > 0 ? View.VISIBLE : View.GONE);
                    SpannableString spannableString = new SpannableString(s.length() + "/30");
                    if (s.length() > 30) {
                        spannableString.setSpan(new ForegroundColorSpan(0xffff0000), 0, ("" + s.length()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    reasonCount.setText(spannableString);
                }
            });
            alertDialogCancelReason.findViewById(R.id.right_cancel_btn).setOnClickListener(view14 -> {
                if (reason == null) {
                    reason = "";
                }
                asyncRequest(() -> cancelPay()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(order -> {
                            DeviceUtils.hideKeyboard(OrderDispatchActivity.this, text);
                            alertDialogCancelReason.dismiss();
                            if (order.bookorder.currentstate == 6) {
                                toast(getString(R.string.cancel_success), Toast.LENGTH_SHORT);
                                updateOrder();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
                            }
                        }));
            });
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (order != null && order.bookorder != null && order.bookorder.currentstate == 1 && order.bookorder.match_num == -1 && role == 0) {
                cancelCallOrder();
                return true;
            }
            if (getIntent().hasExtra("from")) {
                Intent homeIntent = new Intent(this, HomeActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(homeIntent);
                finish();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void obtainIntent(Intent intent) {
        String openFrom = intent.getStringExtra("openFrom");
        if (!StringUtils.isEmpty(openFrom) && (openFrom.equals("1") || openFrom.equals("2"))) {
            TTYCApplication.closeLoginPage();
            TTYCApplication.closeUserInfoPage();
        }

        TTYCApplication.skipNextRefresh = false;
        bookOrderService = restAdapter.create(BookOrderService.class);
        order = (Order) intent.getSerializableExtra("order");
        role = intent.getIntExtra("role", 0);
        if (intent.getIntExtra("outoftime", 0) == 1) {
            callOutOfTime();
        }
        if (order == null) {
            if (intent.getData() != null) {
                try {
                    orderId = Long.valueOf(intent.getData().getLastPathSegment());
                } catch (NumberFormatException e) {
                    orderId = intent.getLongExtra("id", -1);
                }
                jumpTo = intent.getData().getQueryParameter("tab");
                try {
                    role = Integer.valueOf(intent.getData().getQueryParameter("role"));
                } catch (NumberFormatException e) {
                    role = intent.getIntExtra("role", 0);
                }
            } else {
                orderId = intent.getLongExtra("id", -1);
            }

        } else {
            orderId = order.bookorder.id;
        }
        unreadTip();
    }

    public Bus getBus() {
        return bus;
    }

    @Override
    protected void onStart() {
        super.onStart();
        bus.register(this);
    }

    @Override
    protected void onStop() {
        bus.unregister(this);
        imController.clearCurrentSession(orderId);
        super.onStop();
    }

    @Override
    public void onThreeChanged(boolean isVisible) {
        if (isVisible) {
            imController.setCurrentSession(orderId);
            bus.post(new IMController.SessionViewedEvent(orderId));
        } else {
            imController.clearCurrentSession(orderId);
        }
    }

    @Override
    public void onTwiceChanged(boolean isVisible) {
        if (isVisible) {
            imController.setCurrentSession(orderId);
            bus.post(new IMController.SessionViewedEvent(orderId));
        } else {
            imController.clearCurrentSession(orderId);
        }
    }

    @Override
    protected PushMessageHandler createPushMessageHandler() {
        return new PushMessageHandler(this) {
            @Override
            @Subscribe
            public void atOnceGo(AtOnceGoMessage message) {
                super.atOnceGo(message);
            }

            @Override
            @Subscribe
            public void newOrder(NewOrderMessage message) {
                super.newOrder(message);
            }

            @Override
            @Subscribe
            public void orderStateChange(OrderStateChangeMessage message) {
                if (message.orderId == orderId) {
                    updateOrder();
                } else {
                    super.orderStateChange(message);
                }
            }
        };
    }

    @Subscribe
    public void imMessage(IMMessage message) {
        if (message != null && order != null) {
            if (message.orderId != order.bookorder.id) {
                // not for this order: hand it on as a dead event
                bus.post(new DeadEvent(bus, message));
            } else {
                if (!getCurrentTabName().contains("聊天")) {
                    bus.post(new DeadEvent(bus, message));
                }
            }
        }
    }

    @Subscribe
    public void messageUnread(TipsController.TipsChangedEvent event) {
        unreadTip();
    }

    @Override
    protected void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        obtainIntent(intent);
    }

    public void callService() {
        PhoneCallUtils.callServiceHotline(this);
    }

    public void cancelCallOrder() {
        alertDialogWaitCancel = new AlertDialog.Builder(this).create();
        alertDialogWaitCancel.show();
        alertDialogWaitCancel.getWindow().setContentView(R.layout.dialog_confirm_call_cancel);

        CancelHintBean bean = obtainCancelHintBean(order);

        TextView textView = (TextView) alertDialogWaitCancel.getWindow().findViewById(R.id.title);
        textView.setText(bean.message);
        TextView top = (TextView) alertDialogWaitCancel.getWindow().findViewById(R.id.top);
        top.setText(bean.title);

        alertDialogWaitCancel.getWindow().findViewById(R.id.left_cancel_btn_wait).setOnClickListener(view -> alertDialogWaitCancel.dismiss());

        alertDialogWaitCancel.getWindow().findViewById(R.id.right_cancel_btn_wait).setOnClickListener(view -> asyncRequest(() -> cancelWait()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cancelResult -> {
                    alertDialogWaitCancel.dismiss();
                    if (cancelResult.rt == 0) {
                        toast(getString(R.string.cancel_success), Toast.LENGTH_SHORT);
                    } else if (cancelResult.rt == 1) {
                        toast(getString(R.string.cancel_failed), Toast.LENGTH_SHORT);
                    }
                    try {
                        getSupportActionBar().show();
                    } catch (Exception e) {
                    }
                    updateOrder();
                }, throwable -> toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT))));
    }

    public void cancelPaidOrder() {
        paidPreCancelDialog = new AlertDialog.Builder(this).create();
        paidPreCancelDialog.show();
        paidPreCancelDialog.getWindow().setContentView(R.layout.dialog_confirm_cancel);
        ((TextView) paidPreCancelDialog.getWindow().findViewById(R.id.title)).setText("请提前和" + order.driver.name + "沟通好再取消\n\n否则可能会被拒绝哦!");
        ((TextView) paidPreCancelDialog.getWindow().findViewById(R.id.left_cancel_btn_wait)).setText("沟通好了");
        ((TextView) paidPreCancelDialog.getWindow().findViewById(R.id.right_cancel_btn_wait)).setText("关闭");
        paidPreCancelDialog.getWindow().findViewById(R.id.right_cancel_btn_wait).setOnClickListener(view -> paidPreCancelDialog.dismiss());
        paidPreCancelDialog.getWindow().findViewById(R.id.left_cancel_btn_wait).setOnClickListener(view -> { paidPreCancelDialog.dismiss();
            inputReason();});
        paidPreCancelDialog.getWindow().findViewById(R.id.close_btn).setOnClickListener(view -> paidPreCancelDialog.dismiss());
    }

    private int reasonRole = -1;

    private void cancelpaidResult(int role, String reason) {
        asyncRequest(() -> bookOrderService.passengerCancel(orderId, reason, role)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BookOrderService.PassengerCancelResult>() {

                    @Override
                    public void call(BookOrderService.PassengerCancelResult result) {
                        paidCancelResult = new AlertDialog.Builder(OrderDispatchActivity.this).create();
                        paidCancelResult.show();
                        paidCancelResult.getWindow().setContentView(R.layout.dialog_cancel_result);
                        ((TextView) paidCancelResult.getWindow().findViewById(R.id.result_title)).setText(result.ret_msg);
                        paidCancelResult.getWindow().findViewById(R.id.map_btn).setOnClickListener(p -> { paidCancelResult.dismiss();
                            if (result.success) {
                                updateOrder();
                            }});
                        paidCancelResult.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (result.success) {
                                    updateOrder();
                                }
                            }
                        });
                    }
                }, throwable -> toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT))
        );
    }

    private void inputReason() {
        reasonRole = -1;
        paidCancelReasonDialog = new Dialog(this);
        paidCancelReasonDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        paidCancelReasonDialog.show();
        paidCancelReasonDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        paidCancelReasonDialog.getWindow().setContentView(R.layout.dialog_self_cancel_reason);
        ((RadioGroup) paidCancelReasonDialog.getWindow().findViewById(R.id.cancel_reason_group)).setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.reason_one || checkedId == R.id.reason_two) {
                if (checkedId == R.id.reason_one) {
                    reasonRole = 1;
                    ((RadioButton) paidCancelReasonDialog.getWindow().findViewById(R.id.reason_one)).setChecked(true);
                    ((RadioButton) paidCancelReasonDialog.getWindow().findViewById(R.id.reason_two)).setChecked(false);
                } else if (checkedId == R.id.reason_two) {
                    reasonRole = 2;
                    ((RadioButton) paidCancelReasonDialog.getWindow().findViewById(R.id.reason_one)).setChecked(false);
                    ((RadioButton) paidCancelReasonDialog.getWindow().findViewById(R.id.reason_two)).setChecked(true);
                }
                if (reasonRole > 0) {
                    paidCancelReasonDialog.getWindow().findViewById(R.id.cancel_content_layout).setVisibility(View.VISIBLE);
                    paidCancelReasonDialog.getWindow().findViewById(R.id.cancel_content).requestFocus();
                    DeviceUtils.showKeyboard(OrderDispatchActivity.this, (EditText) paidCancelReasonDialog.getWindow().findViewById(R.id.cancel_content));
                }
            } else {
                paidCancelReasonDialog.getWindow().findViewById(R.id.cancel_content_layout).setVisibility(View.GONE);
                DeviceUtils.hideKeyboard(OrderDispatchActivity.this, paidCancelReasonDialog.getWindow().findViewById(R.id.cancel_content));
            }
        });
        ((EditText) paidCancelReasonDialog.getWindow().findViewById(R.id.cancel_content)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    ((TextView) paidCancelReasonDialog.getWindow().findViewById(R.id.cancel_content_count)).setText("");
                } else {
                    ((TextView) paidCancelReasonDialog.getWindow().findViewById(R.id.cancel_content_count)).setText(s.length() + "/50");
                }
            }
        });
        paidCancelReasonDialog.getWindow().findViewById(R.id.left_cancel_btn).setOnClickListener(view -> {
            DeviceUtils.hideKeyboard(OrderDispatchActivity.this);
            DeviceUtils.hideKeyboard(OrderDispatchActivity.this, paidCancelReasonDialog.getWindow().findViewById(R.id.cancel_content));
            paidCancelReasonDialog.dismiss();
        });
        paidCancelReasonDialog.getWindow().findViewById(R.id.right_cancel_btn).setOnClickListener(view -> {
            String reason = ((EditText) paidCancelReasonDialog.getWindow().findViewById(R.id.cancel_content)).getText().toString();
            if (reasonRole < 0) {
                toast("请选择原因方", Toast.LENGTH_SHORT);
            } else if (!StringUtils.isEmpty(reason)) {
                DeviceUtils.hideKeyboard(OrderDispatchActivity.this);
                DeviceUtils.hideKeyboard(OrderDispatchActivity.this, paidCancelReasonDialog.getWindow().findViewById(R.id.cancel_content));
                paidCancelReasonDialog.dismiss();
                cancelpaidResult(reasonRole, reason);
            } else {
                toast("请填写取消原因", Toast.LENGTH_SHORT);
            }
        });
    }

    private Observable<BookOrderService.CancelReault> cancelWait() {
        return bookOrderService.cancelBookOrder(order.bookorder.id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mInteractiveFragment != null) {
            mInteractiveFragment.onActivityResult(requestCode, resultCode, data);
            mInteractiveFragment = null;
        }
    }

    private int fixRequestCode(int requestCode) {
        if (requestCode > 255) {
            if (requestCode == 8599) {
                requestCode = 0xfe;
            } else if (requestCode == 8728) {
                requestCode = 0xff;
            }
        }
        return requestCode;
    }

    private int inverseFixedRequestCode(int requestCode) {
        if (requestCode == 0xfe) {
            requestCode = 8599;
        } else if (requestCode == 0xff) {
            requestCode = 8728;
        }
        return requestCode;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        mInteractiveFragment = null;
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Remembers the fragment so that onActivityResult can hand the result on to it.
     *
     * @param containFragment
     * @param intent
     * @param requestCode
     */
    @Override
    public void startActivityFromFragment(Fragment containFragment, Intent intent, int requestCode) {

        if (requestCode == -1) {
            super.startActivityForResult(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
            this.mInteractiveFragment = containFragment;
        }
    }

    public void updateOrder() {
        if (this.order != null && this.order.bookorder.currentstate == 4) {
            isFromPaying = true;
        }

        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = needLogin(() -> bookOrderService.getBookOrder(orderId, 1, role == 0 ? 1 : 2))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(order -> {
                    this.onOrderGot(order);

                }, e -> {
                    if (e instanceof HttpIssueException) {
                        if (((HttpIssueException) e).code == 6 && ((HttpIssueException) e).message.equals("获取用户信息失败")) {
                            toast("您的账号已在别处登录，请重新登录", Toast.LENGTH_LONG);
                            startActivity(new Intent(OrderDispatchActivity.this, LoginActivity.class));
                        } else {
                            toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
                        }
                    }
                    e.printStackTrace();
                });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void onOrderGot(Order order) {
        handleModel(order);
        if (alertDialogWaitCancel != null) {
            alertDialogWaitCancel.dismiss();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (alertDialogWaitFailed != null) {
            alertDialogWaitFailed.dismiss();
        }
        if (alertDialogCancelReason != null) {
            alertDialogCancelReason.dismiss();
        }
        if (paidPreCancelDialog != null) {
            paidPreCancelDialog.dismiss();
        }
        if (paidCancelReasonDialog != null) {
            paidCancelReasonDialog.dismiss();
        }
        if (paidCancelResult != null) {
            paidCancelResult.dismiss();
        }
        try {
            if (cancelPay != null) {
                cancelPay.setVisible(false);
            }
            if (cancelWait != null) {
                cancelWait.setVisible(false);
            }
            if (cancelPaid != null) {
                cancelPaid.setVisible(false);
            }
            if (this.order != null && this.order.bookorder.currentstate == 4 && role == 0) {
                cancelPay.setVisible(true);
            } else if (this.order != null && (this.order.bookorder.currentstate == 0 || this.order.bookorder.currentstate == 1) && role == 0) {
                cancelWait.setVisible(true);
            } else if (this.order != null && (this.order.bookorder.currentstate == 8 || this.order.bookorder.currentstate == 20 || this.order.bookorder.currentstate == 21) && role == 0 && AppUtils.isPaidCancelEnabled()) {
                cancelPaid.setVisible(true);
            }
        } catch (Exception e) {
        }
        unreadTip();
        if (isFromPaying && (this.order.bookorder.currentstate == 5 || (this.order.bookorder.currentstate == 4 && this.order.payOrderMillis <= this.order.getRemail_millis()))) {
            callOutOfTime();
        }
        // rebuild the menu for the new order state
        supportInvalidateOptionsMenu();
    }

    private void handleModel(Order order) {
        this.order = order;

        try {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int x = this.order.bookorder.currentstate;

        if (role == 1) {
            if (x <= 3) {
                Intent intent = new Intent(this, MapDetailActivity.class);
                intent.putExtra("order", this.order);
                intent.putExtra("title", "有乘客叫车");
                intent.setAction("detail.map.order");
                intent.putExtra("order_source", OrderDetailSource.OTHER.value());
                startActivity(intent);
                finish();
            }
            if (this.order.bookorder.from == 0) {
                if (x > 7 && x <= 22) {
                    if ("im".equals(jumpTo) || getIntent().getBooleanExtra("pay_success", false)) {
                        showFragmentWithModel(3, 1, this.order, "地图", "详情", "聊天", MODEL_THREE);
                        jumpTo = null;
                    } else {
                        if (x == 8 || x == 20) {
                            showFragmentWithModel(3, 1, this.order, "地图", "详情", "聊天", MODEL_THREE);
                        } else {
                            showFragmentWithModel(3, 1, this.order, "地图", "详情", "聊天", MODEL_TWICE);
                        }
                    }
                } else if (x == 23 || x == 7 || x == 92) { // 详情，聊天
                    showFragmentWithModel(2, 1, this.order, "详情", "聊天", "", MODEL_SINGLE);
                } else if (x == 91) {
                    showFragmentWithModel(2, 1, this.order, "详情", "聊天", "", MODEL_SINGLE);
                } else if(x==4){
                    showFragmentWithModel(2, 1, this.order, "地图", "详情", "", MODEL_TWICE);
                }else {
                    showFragmentWithModel(1, 1, this.order, "详情", "", "", MODEL_SINGLE);
                }
            } else {
                if (x > 7 && x <= 22) {
                    if ("im".equals(jumpTo) || getIntent().getBooleanExtra("pay_success", false)) {
                        showFragmentWithModel(3, 1, this.order, "地图", "详情", "聊天", MODEL_THREE);
                        jumpTo = null;
                    } else {
                        if (x == 8 || x == 20) {
                            showFragmentWithModel(3, 1, this.order, "地图", "详情", "聊天", MODEL_THREE);
                        } else {
                            showFragmentWithModel(3, 1, this.order, "地图", "详情", "聊天", MODEL_TWICE);
                        }
                    }
                } else if (x == 23 || x == 7 || x == 92) { // 详情，聊天
                    showFragmentWithModel(2, 1, this.order, "详情", "聊天", "", MODEL_SINGLE);
                } else if (x == 91) {
                    showFragmentWithModel(2, 1, this.order, "详情", "聊天", "", MODEL_SINGLE);
                } else {
                    showFragmentWithModel(1, 1, this.order, "详情", "", "", MODEL_SINGLE);
                }
            }
        } else {
            if (x >= 7) {
                if ("im".equals(jumpTo) || getIntent().getBooleanExtra("pay_success", false)) {
                    showFragmentWithModel(2, 0, this.order, "详情", "聊天", "", MODEL_TWICE);
                    jumpTo = null;
                } else {
                    if (x == 23|| x == 7 || x == 92) {
                        showFragmentWithModel(2, 0, this.order, "详情", "聊天", "", MODEL_SINGLE);
                    } else {
                        showFragmentWithModel(2, 0, this.order, "详情", "聊天", "", MODEL_TWICE);
                    }
                }
            } else {
                showFragmentWithModel(1, 0, this.order, "详情", "", "", MODEL_SINGLE);
            }
        }
    }

    private void showFragmentWithModel(int x, int role, Order order, String fragName1, String fragName2, String fragName3, int threeIndex) {
        currentModel = x;
        switch (x) {
            case 1:
                setCurrentTabName(fragName1);
                DispatchSingleFragment singleFragment = DispatchSingleFragment.newInstance(role, order);
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.order_dispatch_container, singleFragment).commitAllowingStateLoss();
                break;
            case 2:
                if (StringUtils.isEmpty(fragName1) || StringUtils.isEmpty(fragName2)) {
                    throw new IllegalArgumentException("you must give a tab name for DispatchTwiceFragment");
                }
                if (threeIndex > 2) {
                    throw new IllegalArgumentException("the index can not be larger than 2");
                }
                switch (threeIndex) {
                    case 1:
                        setCurrentTabName(fragName1);
                        break;
                    case 2:
                        setCurrentTabName(fragName2);
                        break;
                }
                dispatchTwiceFragment = DispatchTwiceFragment.
                        newInstance(role, order, fragName1, fragName2, threeIndex);
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.order_dispatch_container, dispatchTwiceFragment, "twice").commitAllowingStateLoss();
                break;
            case 3:
                if (StringUtils.isEmpty(fragName1) || StringUtils.isEmpty(fragName2) || StringUtils.isEmpty(fragName3)) {
                    throw new IllegalArgumentException("you must give a tab name for DispatchThreeFragment");
                }
                if (threeIndex > 3) {
                    throw new IllegalArgumentException("the index can not be larger than 3");
                }
                switch (threeIndex) {
                    case 1:
                        setCurrentTabName(fragName1);
                        break;
                    case 2:
                        setCurrentTabName(fragName2);
                        break;
                    case 3:
                        setCurrentTabName(fragName3);
                        break;
                }
                dispatchThreeFragment = DispatchThreeFragment.
                        newInstance(role, order, fragName1, fragName2, fragName3, threeIndex);
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.order_dispatch_container, dispatchThreeFragment, "three").commitAllowingStateLoss();
                break;
        }
    }

    private void unreadTip() {

        TipsController tipsController = role == 0 ? passengerTipsController : driverTipsController;
        Map<Long, Integer> unreadTipMap = tipsController.getUnreadCounts();

        Integer integer = unreadTipMap.get(orderId);
        int unreadTipNum = 0;
        if (integer != null && integer != 0) {
            unreadTipNum = integer;
        }
        switch (currentModel) {
            case MODEL_SINGLE:

                break;
            case MODEL_TWICE:
                if (dispatchTwiceFragment != null) {
                    dispatchTwiceFragment.unreadTip(unreadTipNum);
                }
                break;
            case MODEL_THREE:
                if (dispatchThreeFragment != null) {
                    dispatchThreeFragment.unreadTip(unreadTipNum);
                }
                break;
        }
    }

    private CancelHintBean obtainCancelHintBean(Order order) {

        CancelHintBean bean = new CancelHintBean();
        bean.title = "取消叫车";
        bean.message = getResources().getString(R.string.confirm_cancel_order);

        HashMap<String, String> map = RemoteConfig.getConfigMap();

        //是否是早晨返回点
        if (map.containsKey("passenger_cancel_call_bookorder_call_early_tip")) {

            HourMinuteBean hourMinuteBean = new HourMinuteBean(TimeUtils.currentTimeMillis());

            CancelPromptBean early_tip = new CancelPromptBean(map.get("passenger_cancel_call_bookorder_call_early_tip"));
            if (early_tip.st_hour > early_tip.end_hour) {

                if (((hourMinuteBean.hour * 60 + hourMinuteBean.minute) >= 0 && ((hourMinuteBean.hour * 60 + hourMinuteBean.minute) < (early_tip.end_hour * 60 + early_tip.end_minute)) || (hourMinuteBean.hour * 60 + hourMinuteBean.minute) > (early_tip.st_hour * 60 + early_tip.st_minute))) {

                    bean.title = early_tip.title;
                    bean.message = early_tip.message;

                    return bean;
                }
            } else {
                if (((hourMinuteBean.hour * 60 + hourMinuteBean.minute) >= (early_tip.st_hour * 60 + early_tip.st_minute) && ((hourMinuteBean.hour * 60 + hourMinuteBean.minute) < (early_tip.end_hour * 60 + early_tip.end_minute)))) {

                    bean.title = early_tip.title;
                    bean.message = early_tip.message;

                    return bean;
                }
            }

            //是否是晚上返程
            CancelPromptBean late_tip = new CancelPromptBean(map.get("passenger_cancel_call_bookorder_call_late_tip"));

            if (late_tip.st_hour > late_tip.end_hour) {

                if (((hourMinuteBean.hour * 60 + hourMinuteBean.minute) >= 0 && ((hourMinuteBean.hour * 60 + hourMinuteBean.minute) < (late_tip.end_hour * 60 + late_tip.end_minute)) || (hourMinuteBean.hour * 60 + hourMinuteBean.minute) > (late_tip.st_hour * 60 + late_tip.st_minute))) {

                    bean.title = late_tip.title;
                    bean.message = late_tip.message;

                    return bean;
                }
            } else {
                if (((hourMinuteBean.hour * 60 + hourMinuteBean.minute) >= (late_tip.st_hour * 60 + late_tip.st_minute) && ((hourMinuteBean.hour * 60 + hourMinuteBean.minute) < (late_tip.end_hour * 60 + late_tip.end_minute)))) {
                    bean.title = late_tip.title;
                    bean.message = late_tip.message;

                    return bean;
                }
            }

            if (order != null) {

                if (order.bookorder.usetime - TimeUtils.currentTimeMillis() <= (3600000)) {
                    //是否是去单位
                    CancelPromptBean to_company_tip = new CancelPromptBean(map.get("passenger_cancel_call_bookorder_way_to_company_tip"));
                    if (to_company_tip.st_hour > to_company_tip.end_hour) {

                        if (((hourMinuteBean.hour * 60 + hourMinuteBean.minute) >= 0 && ((hourMinuteBean.hour * 60 + hourMinuteBean.minute) < (to_company_tip.end_hour * 60 + to_company_tip.end_minute)) || (hourMinuteBean.hour * 60 + hourMinuteBean.minute) > (to_company_tip.st_hour * 60 + to_company_tip.st_minute))) {

                            bean.title = to_company_tip.title;
                            bean.message = to_company_tip.message;

                            return bean;
                        }
                    } else {
                        if (((hourMinuteBean.hour * 60 + hourMinuteBean.minute) >= (to_company_tip.st_hour * 60 + to_company_tip.st_minute) && ((hourMinuteBean.hour * 60 + hourMinuteBean.minute) < (to_company_tip.end_hour * 60 + to_company_tip.end_minute)))) {

                            bean.title = to_company_tip.title;
                            bean.message = to_company_tip.message;

                            return bean;
                        }
                    }

                    //是否是去家里
                    CancelPromptBean to_home_tip = new CancelPromptBean(map.get("passenger_cancel_call_bookorder_way_to_home_tip"));

                    if (to_home_tip.st_hour > to_home_tip.end_hour) {

                        if (((hourMinuteBean.hour * 60 + hourMinuteBean.minute) >= 0 && ((hourMinuteBean.hour * 60 + hourMinuteBean.minute) < (to_home_tip.end_hour * 60 + to_home_tip.end_minute)) || (hourMinuteBean.hour * 60 + hourMinuteBean.minute) > (to_home_tip.st_hour * 60 + to_home_tip.st_minute))) {

                            bean.title = to_home_tip.title;
                            bean.message = to_home_tip.message;

                            return bean;
                        }
                    } else {
                        if (((hourMinuteBean.hour * 60 + hourMinuteBean.minute) >= (to_home_tip.st_hour * 60 + to_home_tip.st_minute) && ((hourMinuteBean.hour * 60 + hourMinuteBean.minute) < (to_home_tip.end_hour * 60 + to_home_tip.end_minute)))) {

                            bean.title = to_home_tip.title;
                            bean.message = to_home_tip.message;

                            return bean;
                        }
                    }

                }

            }

            if (order != null) {
                HourMinuteBean orderHour = new HourMinuteBean(order.bookorder.usetime);

                CancelPromptBean should_have_rest_tip = new CancelPromptBean(map.get("passenger_cancel_call_bookorder_time_rest_tip"));

                if (should_have_rest_tip.st_hour > should_have_rest_tip.end_hour) {

                    if (((orderHour.hour * 60 + orderHour.minute) >= 0 && ((orderHour.hour * 60 + orderHour.minute) < (should_have_rest_tip.end_hour * 60 + should_have_rest_tip.end_minute)) || (orderHour.hour * 60 + orderHour.minute) > (should_have_rest_tip.st_hour * 60 + should_have_rest_tip.st_minute))) {

                        bean.title = should_have_rest_tip.title;
                        bean.message = orderHour.hour + ":" + (orderHour.minute < 10 ? ("0" + orderHour.minute) : orderHour.minute) + should_have_rest_tip.message;

                        return bean;
                    }

                } else {
                    if (((orderHour.hour * 60 + orderHour.minute) >= (should_have_rest_tip.st_hour * 60 + should_have_rest_tip.st_minute) && ((orderHour.hour * 60 + orderHour.minute) < (should_have_rest_tip.end_hour * 60 + should_have_rest_tip.end_minute)))) {

                        bean.title = should_have_rest_tip.title;
                        bean.message = orderHour.hour + ":" + (orderHour.minute < 10 ? ("0" + orderHour.minute) : orderHour.minute) + should_have_rest_tip.message;

                        return bean;
                    }
                }

                CancelPromptBean should_at_work_tip = new CancelPromptBean(map.get("passenger_cancel_call_bookorder_time_work_tip"));


                if (should_at_work_tip.st_hour > should_at_work_tip.end_hour) {

                    if (((orderHour.hour * 60 + orderHour.minute) >= 0 && ((orderHour.hour * 60 + orderHour.minute) < (should_at_work_tip.end_hour * 60 + should_at_work_tip.end_minute)) || (orderHour.hour * 60 + orderHour.minute) > (should_at_work_tip.st_hour * 60 + should_at_work_tip.st_minute))) {

                        bean.title = should_at_work_tip.title;
                        bean.message = orderHour.hour + ":" + (orderHour.minute < 10 ? ("0" + orderHour.minute) : orderHour.minute) + should_at_work_tip.message;
                    }

                } else {
                    if (((orderHour.hour * 60 + orderHour.minute) >= (should_at_work_tip.st_hour * 60 + should_at_work_tip.st_minute) && ((orderHour.hour * 60 + orderHour.minute) < (should_at_work_tip.end_hour * 60 + should_at_work_tip.end_minute)))) {

                        bean.title = should_at_work_tip.title;
                        bean.message = orderHour.hour + ":" + (orderHour.minute < 10 ? ("0" + orderHour.minute) : orderHour.minute) + should_at_work_tip.message;
                    }
                }


            }
        }

        return bean;

    }

    public void showDriverRule() {
        String driver_accept_order_rule = RemoteConfig.getConfigMap().containsKey("driver_accept_order_rule") ? RemoteConfig.getConfigMap().get("driver_accept_order_rule") : "";
        String tip = "";
        for (int i = 0, j = driver_accept_order_rule.split("\\|\\|").length; i < j; i++) {
            tip += (driver_accept_order_rule.split("\\|\\|")[i] + "\n\n");
        }
        tip = tip.substring(0, tip.length() - 1);

        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.getWindow().setContentView(R.layout.dialog_order_dispatch_rule);


        ((TextView) alertDialog.getWindow().findViewById(R.id.order_dispatch_title)).setText("天天用车·车主规范");
        ((TextView) alertDialog.getWindow().findViewById(R.id.order_dispatch_message)).setText(tip);
        alertDialog.getWindow().findViewById(R.id.order_dispatch_btn).setOnClickListener(view -> alertDialog.dismiss());

    }

    public void showPassengerRule() {
        String driver_accept_order_rule = RemoteConfig.getConfigMap().containsKey("passenger_call_order_rule") ? RemoteConfig.getConfigMap().get("passenger_call_order_rule") : "";
        String tip = "";
        for (int i = 0, j = driver_accept_order_rule.split("\\|\\|").length; i < j; i++) {
            tip += (driver_accept_order_rule.split("\\|\\|")[i] + "\n\n");
        }
        tip = tip.substring(0, tip.length() - 1);

        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.getWindow().setContentView(R.layout.dialog_order_dispatch_rule);


        ((TextView) alertDialog.getWindow().findViewById(R.id.order_dispatch_title)).setText("天天用车·乘客规范");
        ((TextView) alertDialog.getWindow().findViewById(R.id.order_dispatch_message)).setText(tip);
        alertDialog.getWindow().findViewById(R.id.order_dispatch_btn).setOnClickListener(view -> alertDialog.dismiss());

    }

    public void setCurrentTabName(String currentTabName) {
        this.currentTabName = currentTabName;
    }

    public String getCurrentTabName() {
        return currentTabName;
    }

}
