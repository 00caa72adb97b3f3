/*
 * Loads one booking into the card and map, lets the driver accept or ignore it, and polls its
 * match state while it is still open. Each server call is wrapped in a small factory object,
 * handed to the base class's asyncRequest, and answered on the main thread through a matching
 * onXResult or onXError method here. Every successful load replaces the shared order and goes
 * through showOrder, which decides whether the buttons are enabled and restarts or stops polling.
 * Dialogs are shown first and get their button listeners afterwards, each listener calling back
 * into one of the onXClick methods.
 */
package com.evnonix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.tendcloud.tenddata.TCAgent;
import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.common.ApiCallBack;
import com.evnonix.deprecated.BaseActivity;
import com.evnonix.model.Order;
import com.evnonix.usercenter.activity.RealNameAuthActivity;
import com.evnonix.newpage.position.util.MapNavigator;
import com.evnonix.order.OrderDetailSource;
import com.evnonix.order.OrderDispatchActivity;
import com.evnonix.order.OrderState;
import com.evnonix.order.tool.OrderLocations;
import com.evnonix.service.BookOrderService;
import com.evnonix.service.DriverService;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.PriceFormatter;
import com.evnonix.utils.TimeUtils;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.view.RoundUserHeadView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The driver's map of one booking that can still be taken: the route on the map, the passenger's
 * card (head and name open MapAvatarActivity), and "accept" or "ignore". While it is open the match
 * state is polled, so a passenger cancel, a time-out or another driver's accept closes the offer.
 * Started with action "detail.map.order" and an "order", or "detail.map.push" and the match id
 * under "push"; "invalid" marks a missed order, which is shown but cannot be taken.
 * Its lambdas live in the MapDetail...Click, ...Action, ...Request and ...Provider classes beside
 * it, which call the methods below.
 */
public class MapDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * With this action the extra "push" carries a match id instead of a whole order.
     */
    private static final String ACTION_PUSH = "detail.map.push";
    /** Seconds between two match-state queries. */
    private static final int POLL_SECONDS = 10;

    /**
     * Both services are created in onCreate from the base class's restAdapter, so they are null
     * until then.
     */
    private BookOrderService bookOrderService;
    private DriverService driverService;

    /**
     * Null on the push path until the first load succeeds; onClick ignores every button while it
     * is null. Each successful load replaces it.
     */
    private Order order;
    /**
     * Read only by requestPushOrder; it is 0 when the "push" extra is missing.
     */
    private long matchId;
    /**
     * 0 when the screen was not opened from a push, in which case reportReceive skips the push
     * report.
     */
    private long pushId;
    /**
     * May be null when the extra is absent; it is still put into the analytics maps as is.
     */
    private String openFrom;
    /**
     * Its value is sent with the accept request, so the server learns which screen the accept came
     * from.
     */
    private OrderDetailSource orderDetailSource;
    private boolean invalid;
    /** The designated driver the user has already chosen to go past (see orderOtherNamedDialog). */
    private String confirmedOtherNamed;

    private MapView mapView;
    private MapNavigator mapNavigator;
    private RoundUserHeadView avatar;
    private TextView nameText;
    private TextView stateText;
    private TextView timeText;
    private TextView startText;
    private TextView endText;
    private TextView priceText;
    private TextView markText;
    private Button receiveButton;
    private Button ignoreButton;

    /**
     * Unsubscribed before each new request, so a reload never leaves two replies racing to set the
     * head and name listeners.
     */
    private Subscription passengerInfoSubscription;
    /**
     * Null whenever no polling runs; stopPoll always resets it to null.
     */
    private Subscription pollSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_detail);
        // Views and mapNavigator must exist before showOrder writes to them below.
        initViews();
        bookOrderService = restAdapter.create(BookOrderService.class);
        driverService = restAdapter.create(DriverService.class);

        Intent intent = getIntent();
        openFrom = intent.getStringExtra("openFrom");
        // When "order_source" is absent, the default is OTHER's own value, so valueOf yields
        // OTHER.
        orderDetailSource = OrderDetailSource.valueOf(intent.getIntExtra("order_source", OrderDetailSource.OTHER.value()));
        // Calling equals on the constant keeps a missing extra from throwing; null simply gives
        // false.
        invalid = "invalid".equals(intent.getStringExtra("invalid"));
        pushId = intent.getLongExtra("pushId", 0);
        if (ACTION_PUSH.equals(intent.getAction())) {
            // No order exists yet, so nothing is shown until requestPushOrder answers.
            matchId = intent.getLongExtra("push", 0);
            handlePush();
        } else {
            order = (Order) intent.getSerializableExtra("order");
            // Without an order there is nothing to display, and the return keeps the dereference
            // below from running.
            if (order == null) {
                finish();
                return;
            }
            matchId = order.bookorder.route_match_id;
            // The intent's copy is shown at once, and the server's fresh copy then replaces it
            // through onOrderResult or onInvalidOrderResult.
            showOrder(order);
            // For a missed order a failed reload only toasts and the intent's copy stays; for an
            // open one a failure offers a reload dialog.
            if (invalid) {
                handleInvalidOrder(order);
            } else {
                handleOrder(order);
            }
        }
    }

    private void initViews() {
        mapView = (MapView) findViewById(R.id.map_detail_mapview);
        // The map's own zoom buttons are hidden; mapNavigator then draws onto this map.
        mapView.showZoomControls(false);
        mapNavigator = new MapNavigator(this, mapView.getMap());
        avatar = (RoundUserHeadView) findViewById(R.id.map_detail_avatar);
        nameText = (TextView) findViewById(R.id.map_detail_name);
        stateText = (TextView) findViewById(R.id.map_detail_state);
        timeText = (TextView) findViewById(R.id.map_detail_time);
        startText = (TextView) findViewById(R.id.map_detail_start);
        endText = (TextView) findViewById(R.id.map_detail_end);
        priceText = (TextView) findViewById(R.id.map_detail_price);
        markText = (TextView) findViewById(R.id.map_detail_mark);
        receiveButton = (Button) findViewById(R.id.map_detail_receive);
        ignoreButton = (Button) findViewById(R.id.map_detail_ignore);
        // All three buttons go to this activity's onClick, which dispatches by view id.
        receiveButton.setOnClickListener(this);
        ignoreButton.setOnClickListener(this);
        findViewById(R.id.map_detail_rule).setOnClickListener(this);
    }

    /**
     * Fills the card and the map. Only an order still waiting for a driver (state 0 or 1) that is
     * not a missed one can be taken, and only then is its match state polled.
     */
    private void showOrder(Order order) {
        avatar.updateWithPerson(order.passenger);
        nameText.setText(order.passenger.name);
        stateText.setText(order.bookorder.statename);
        timeText.setText(TimeUtils.formatTime(order.bookorder.usetime));
        startText.setText(order.bookorder.startname);
        endText.setText(order.bookorder.endname);
        priceText.setText(PriceFormatter.format(order.bookorder.show_totalprice) + "元");
        markText.setText(order.bookorder.passenger_mark);
        // Without the passenger's place nothing is drawn, and the map keeps whatever it showed
        // before.
        if (order.passengerPlace != null) {
            mapNavigator.showOrderOnMap(OrderLocations.toNewOrder(order));
        }
        // Requested again on every showOrder, so the head and name open the card with the latest
        // order.
        passengerAvatarOnClick(order);

        // For example, currentstate 1 and invalid false give open = true; state 2, or any state
        // with invalid true, gives false, which disables both buttons and stops polling.
        boolean open = !invalid && (order.bookorder.currentstate == OrderState.STATE_INIT || order.bookorder.currentstate == OrderState.STATE_CALLING);
        receiveButton.setEnabled(open);
        ignoreButton.setEnabled(open);
        if (open) {
            // poll first stops any running interval, so repeated showOrder calls never stack
            // timers.
            poll(order.bookorder.route_match_id);
        } else {
            stopPoll();
        }
    }

    // ---- loading the order ----

    final void onInvalidOrderResult(Order order, Order result) {
        // The server copy replaces the stored order, so later buttons and dialogs use its state.
        this.order = result;
        showOrder(result);
    }

    /** A missed order that cannot be reloaded is still shown as the list gave it. */
    final void onInvalidOrderError(Order order, Throwable throwable) {
        toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
    }

    final Subscription requestInvalidOrder(Order order) {
        // The same query as requestOrder; only the reply handlers differ, so a failure here toasts
        // instead of offering a reload.
        return bookOrderService.getBookOrder(order.bookorder.route_match_id, 2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MapDetailInvalidOrderResultAction.create(this, order), MapDetailInvalidOrderErrorAction.create(this, order));
    }

    private void handleInvalidOrder(Order order) {
        // The request object calls back into requestInvalidOrder, whose reply arrives at
        // onInvalidOrderResult or onInvalidOrderError.
        asyncRequest(MapDetailInvalidOrderRequest.create(this, order));
    }

    final void onOrderResult(Order result) {
        this.order = result;
        showOrder(result);
    }

    final void onOrderError(Throwable throwable) {
        // The reload dialog's confirm calls handleOrder with the stored order, repeating the same
        // request.
        showReloadFromOrder();
    }

    final Subscription requestOrder(Order order) {
        return bookOrderService.getBookOrder(order.bookorder.route_match_id, 2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MapDetailOrderResultAction.create(this), MapDetailOrderErrorAction.create(this));
    }

    private void handleOrder(Order order) {
        asyncRequest(MapDetailOrderRequest.create(this, order));
    }

    // ---- passenger card ----

    final void onAvatarInfoClick(Order order, BookOrderService.PassengerOrderInfo info, View v) {
        showPassengerAvatar(order, info);
    }

    final void onNameInfoClick(Order order, BookOrderService.PassengerOrderInfo info, View v) {
        showPassengerAvatar(order, info);
    }

    final void onPassengerInfoResult(Order order, BookOrderService.PassengerOrderInfo info) {
        // Head and name get their listeners only once this reply or its error arrives; on first
        // display no listener is set here before then.
        avatar.setOnClickListener(MapDetailAvatarInfoClick.create(this, order, info));
        nameText.setOnClickListener(MapDetailNameInfoClick.create(this, order, info));
    }

    final void onAvatarClick(Order order, View v) {
        showPassengerAvatar(order, null);
    }

    final void onNameClick(Order order, View v) {
        showPassengerAvatar(order, null);
    }

    /** Without the passenger's labels the card still opens, with head and name only. */
    final void onPassengerInfoError(Order order, Throwable throwable) {
        avatar.setOnClickListener(MapDetailAvatarClick.create(this, order));
        nameText.setOnClickListener(MapDetailNameClick.create(this, order));
    }

    private void passengerAvatarOnClick(Order order) {
        // Drops the previous request, so an older reply cannot overwrite listeners built for a
        // newer order.
        if (passengerInfoSubscription != null) {
            passengerInfoSubscription.unsubscribe();
        }
        passengerInfoSubscription = bookOrderService.getPassengerInfo(order.bookorder.route_match_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MapDetailPassengerInfoResultAction.create(this, order), MapDetailPassengerInfoErrorAction.create(this, order));
    }

    private void showPassengerAvatar(Order order, BookOrderService.PassengerOrderInfo info) {
        Intent intent = new Intent(this, MapAvatarActivity.class);
        intent.putExtra("order", order);
        // With info null, MapAvatarActivity receives only the order.
        if (info != null) {
            intent.putExtra("passenger_info", info);
        }
        startActivity(intent);
    }

    // ---- opened from a push: the order is fetched by its match id ----

    final void onPushOrderResult(Order result) {
        // Setting the order here is what makes the buttons in onClick respond on the push path.
        this.order = result;
        showOrder(result);
    }

    final void onPushOrderError(Throwable throwable) {
        // A retry runs handlePush again with the same matchId.
        showReloadFromPush();
    }

    final Subscription requestPushOrder() {
        // Uses matchId because no order object exists on this path.
        return bookOrderService.getBookOrder(matchId, 2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MapDetailPushOrderResultAction.create(this), MapDetailPushOrderErrorAction.create(this));
    }

    private void handlePush() {
        asyncRequest(MapDetailPushOrderRequest.create(this));
    }

    // ---- reload dialogs ----

    static void onReloadFromOrderCancelClick(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    final void onReloadFromOrderConfirmClick(AlertDialog dialog, View v) {
        dialog.dismiss();
        // The stored order is never null here, because this dialog follows only handleOrder, which
        // is always given a loaded order.
        handleOrder(order);
    }

    private void showReloadFromOrder() {
        AlertDialog dialog = showConfirmDialog("订单加载失败", "取消", "重新加载");
        dialog.getWindow().findViewById(R.id.btn_confirm_left).setOnClickListener(MapDetailReloadFromOrderCancelClick.create(dialog));
        dialog.getWindow().findViewById(R.id.btn_confirm_right).setOnClickListener(MapDetailReloadFromOrderConfirmClick.create(this, dialog));
    }

    static void onReloadFromPushCancelClick(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    final void onReloadFromPushConfirmClick(AlertDialog dialog, View v) {
        dialog.dismiss();
        handlePush();
    }

    private void showReloadFromPush() {
        AlertDialog dialog = showConfirmDialog("订单加载失败", "取消", "重新加载");
        dialog.getWindow().findViewById(R.id.btn_confirm_left).setOnClickListener(MapDetailReloadFromPushCancelClick.create(dialog));
        dialog.getWindow().findViewById(R.id.btn_confirm_right).setOnClickListener(MapDetailReloadFromPushConfirmClick.create(this, dialog));
    }

    // ---- buttons ----

    static void onIgnoreCancelClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    final void onIgnoreConfirmClick(Dialog dialog, View v) {
        dialog.dismiss();
        // The refuse request uses the match id of the order currently shown.
        refuseOrder(order.bookorder.route_match_id);
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive while a push order is still loading are dropped.
        if (order == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.map_detail_receive:
                String otherNamed = order.bookorder.othernamed;
                // For example, othernamed "A" with nothing confirmed shows the named-driver
                // dialog; after "continue" confirmedOtherNamed is "A", so the next tap goes
                // straight to the accept dialog. If a reload changes it to "B", the user is asked
                // again.
                if (!TextUtils.isEmpty(otherNamed) && !otherNamed.equals(confirmedOtherNamed)) {
                    orderOtherNamedDialog(otherNamed);
                } else {
                    showReceiveOrderConfirmDialog();
                }
                break;

            case R.id.map_detail_ignore:
                Dialog dialog = showConfirmDialog("忽略后将不再收到该订单，确定忽略吗？", "取消", "忽略");
                dialog.getWindow().findViewById(R.id.btn_confirm_left).setOnClickListener(MapDetailIgnoreCancelClick.create(dialog));
                dialog.getWindow().findViewById(R.id.btn_confirm_right).setOnClickListener(MapDetailIgnoreConfirmClick.create(this, dialog));
                break;

            case R.id.map_detail_rule:
                showServiceRuleDialog();
                break;
        }
    }

    static void onServiceRuleCloseClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    final void onServiceRuleReceiveClick(Dialog dialog, View v) {
        dialog.dismiss();
        // The rule dialog forwards to accept only while the offer is open, so it cannot get round
        // a disabled button.
        if (receiveButton.isEnabled()) {
            onClick(receiveButton);
        }
    }

    private void showServiceRuleDialog() {
        Dialog dialog = showConfirmDialog("接单后请按约定时间到达乘客上车地点；无故取消或迟到将影响您的信用。", "关闭", "我要接单");
        dialog.getWindow().findViewById(R.id.btn_confirm_left).setOnClickListener(MapDetailServiceRuleCloseClick.create(dialog));
        dialog.getWindow().findViewById(R.id.btn_confirm_right).setOnClickListener(MapDetailServiceRuleReceiveClick.create(this, dialog));
    }

    static void onReceiveCancelClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    final void onReceiveConfirmClick(Dialog dialog, View v) {
        dialog.dismiss();
        // Accepts by the match id of the order shown when the user confirmed.
        submitReceiveOrder(order.bookorder.route_match_id);
    }

    private void showReceiveOrderConfirmDialog() {
        Dialog dialog = showConfirmDialog("确定接" + order.passenger.name + "的单吗？", "取消", "接单");
        dialog.getWindow().findViewById(R.id.btn_confirm_left).setOnClickListener(MapDetailReceiveCancelClick.create(dialog));
        dialog.getWindow().findViewById(R.id.btn_confirm_right).setOnClickListener(MapDetailReceiveConfirmClick.create(this, dialog));
    }

    // ---- accept ----

    /** rt 0 is a taken order, which goes on to the order's dispatch screen. */
    final void onReceiveResult(BookOrderService.ReceiveResult result) {
        // The loading dialog opened by submitReceiveOrder is closed on both the result and the
        // error path.
        dismissLoadingDialog();
        if (result.rt == 0) {
            // Polling stops before the screen leaves, so no later tick can show a closed-offer
            // dialog over the dispatch screen.
            stopPoll();
            reportReceive();
            toast("接单成功", Toast.LENGTH_SHORT);
            Intent intent = new Intent(this, OrderDispatchActivity.class);
            // The server's order id is preferred; when the result carries no bookorder, the shown
            // order's id is used.
            intent.putExtra("id", result.bookorder != null ? result.bookorder.bookorder.id : order.bookorder.id);
            intent.putExtra("role", 1);
            startActivity(intent);
            finish();
        } else {
            // An empty ret_msg falls back to a generic failure text in orderAcceptFailed.
            orderAcceptFailed(result.ret_msg);
        }
    }

    /** 20002 asks for real-name authentication, 20003/20004 for the papers; both go through the auth dialog. */
    final void onReceiveError(Throwable throwable) {
        dismissLoadingDialog();
        // Only API exceptions reach this callback; any other error is left to the base class's
        // handleError.
        handleError(throwable, new ApiCallBack() {
            @Override
            public void onApiException(HttpIssueException e) {
                if (e.code == 20002 || e.code == 20003 || e.code == 20004) {
                    orderAcceptNeedAuth(e.message);
                } else {
                    orderAcceptFailed(e.message);
                }
            }
        });
    }

    final Subscription requestReceiveOrder(long id) {
        // The id is the route match id, and the source value tells the server where the accept
        // came from.
        return bookOrderService.receiveOrder(id, orderDetailSource.value())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MapDetailReceiveResultAction.create(this), MapDetailReceiveErrorAction.create(this));
    }

    private void submitReceiveOrder(long id) {
        showLoadingDialog("正在接单...", false);
        asyncRequest(MapDetailReceiveOrderRequest.create(this, id));
    }

    /** The accept is counted with the screen's source, and for a push also against that push. */
    private void reportReceive() {
        Map<String, String> param = new HashMap<>();
        param.put("source", openFrom);
        TCAgent.onEvent(this, "receive_order", null, param);
        // Only a screen opened from a push has a non-zero pushId to report against.
        if (pushId != 0) {
            Map<String, Object> extra = new HashMap<>();
            extra.put("source", openFrom);
            AppContainer.getInstance().getAnalyseController().pushReport(pushId, "receive_order", extra);
        }
    }

    static void onNeedAuthCancelClick(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    final void onNeedAuthConfirmClick(AlertDialog dialog, View v) {
        dialog.dismiss();
        // After authentication the user returns here and must tap accept again.
        startActivity(new Intent(this, RealNameAuthActivity.class));
    }

    private void orderAcceptNeedAuth(String message) {
        AlertDialog dialog = showConfirmDialog(message, "取消", "去认证");
        dialog.getWindow().findViewById(R.id.btn_confirm_left).setOnClickListener(MapDetailNeedAuthCancelClick.create(dialog));
        dialog.getWindow().findViewById(R.id.btn_confirm_right).setOnClickListener(MapDetailNeedAuthConfirmClick.create(this, dialog));
    }

    /** After a failed accept the order is loaded again, so the screen shows its new state. */
    final void onAcceptFailedClick(Dialog dialog, View v) {
        dialog.dismiss();
        // A failed reload here leads to the reload dialog through onOrderError.
        handleOrder(order);
    }

    private void orderAcceptFailed(String message) {
        // An empty server message is replaced by a generic failure text.
        Dialog dialog = showIKnowDialog(TextUtils.isEmpty(message) ? "接单失败" : message);
        dialog.getWindow().findViewById(R.id.map_btn).setOnClickListener(MapDetailAcceptFailedClick.create(this, dialog));
    }

    final void onOtherNamedGiveUpClick(Dialog dialog, View v) {
        dialog.dismiss();
        // Giving up closes the screen without refusing, so the order is not ignored on the server.
        finish();
    }

    final void onOtherNamedContinueClick(Dialog dialog, String otherNamed, View v) {
        dialog.dismiss();
        // Remembered so the same named driver is not asked about twice on this screen.
        confirmedOtherNamed = otherNamed;
        showReceiveOrderConfirmDialog();
    }

    /** The passenger named another driver for this order; the user may still go on. */
    private void orderOtherNamedDialog(String otherNamed) {
        Dialog dialog = showConfirmDialog("乘客希望由" + otherNamed + "接单，是否继续接单？", "放弃", "继续接单");
        dialog.getWindow().findViewById(R.id.btn_confirm_left).setOnClickListener(MapDetailOtherNamedGiveUpClick.create(this, dialog));
        dialog.getWindow().findViewById(R.id.btn_confirm_right).setOnClickListener(MapDetailOtherNamedContinueClick.create(this, dialog, otherNamed));
    }

    // ---- ignore ----

    final void onRefuseResult(BookOrderService.RefuseResult result) {
        // Only a successful refuse stops polling and closes; on failure the screen stays and
        // polling goes on.
        if (result.success) {
            stopPoll();
            toast("已忽略该订单", Toast.LENGTH_SHORT);
            finish();
        } else {
            toast("忽略失败", Toast.LENGTH_SHORT);
        }
    }

    final void onRefuseError(Throwable throwable) {
        handleError(throwable);
    }

    final Subscription requestRefuseOrder(long id) {
        return bookOrderService.refuseOrder(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MapDetailRefuseResultAction.create(this), MapDetailRefuseErrorAction.create(this));
    }

    private void refuseOrder(long id) {
        asyncRequest(MapDetailRefuseOrderRequest.create(this, id));
    }

    // ---- polling the match state ----

    final void onPollTick(long id, Long tick) {
        // Each tick sends its own state request, whose reply goes to onOrderStateResult.
        callOrderState(id);
    }

    final void onPollError(Throwable throwable) {
        // In RxJava an error ends the interval, so polling stays off until showOrder starts it
        // again.
        handleError(throwable);
    }

    private void poll(long id) {
        // Stopping first ensures at most one interval is ever live.
        stopPoll();
        // interval emits its first tick only after POLL_SECONDS, so the first state query comes
        // about ten seconds after display, then every ten seconds.
        pollSubscription = Observable.interval(POLL_SECONDS, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MapDetailPollTickAction.create(this, id), MapDetailPollErrorAction.create(this));
    }

    private void stopPoll() {
        if (pollSubscription != null) {
            pollSubscription.unsubscribe();
            pollSubscription = null;
        }
    }

    final Observable pollOrderState(long id) {
        return driverService.pollState(id);
    }

    /**
     * 0 and 1 still wait for a driver. 2 is a time-out and 3 the passenger's cancel; any later
     * state names the driver who took it.
     */
    final void onOrderStateResult(DriverService.PollResult result) {
        int state = result.current_state;
        // An order still waiting keeps polling unchanged.
        if (state == OrderState.STATE_INIT || state == OrderState.STATE_CALLING) {
            return;
        }
        // Any final state closes the offer: polling stops and neither button can be used again.
        stopPoll();
        receiveButton.setEnabled(false);
        ignoreButton.setEnabled(false);
        if (state == OrderState.STATE_CALL_TIMEOUT) {
            showTimeOutDialog();
        } else if (state == OrderState.STATE_CALL_CANCEL) {
            showPassengerCancelDialog();
        } else {
            // An empty receiver_name gives a generic message in showOtherAcceptedDialog.
            showOtherAcceptedDialog(result.receiver_name);
        }
    }

    final void onOrderStateError(Throwable throwable) {
        // A failed query is simply asked again on the next tick.
    }

    final Subscription requestOrderState(long id) {
        return needLogin(MapDetailOrderStateProvider.create(this, id))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MapDetailOrderStateResultAction.create(this), MapDetailOrderStateErrorAction.create(this));
    }

    private void callOrderState(long id) {
        asyncRequest(MapDetailOrderStateRequest.create(this, id));
    }

    static void onOtherAcceptedClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void showOtherAcceptedDialog(String receiverName) {
        Dialog dialog = showIKnowDialog(TextUtils.isEmpty(receiverName) ? "该订单已被其他车主接走" : "该订单已被" + receiverName + "接走");
        dialog.getWindow().findViewById(R.id.map_btn).setOnClickListener(MapDetailOtherAcceptedClick.create(dialog));
    }

    static void onPassengerCancelClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void showPassengerCancelDialog() {
        Dialog dialog = showIKnowDialog("乘客已取消叫车");
        dialog.getWindow().findViewById(R.id.map_btn).setOnClickListener(MapDetailPassengerCancelClick.create(dialog));
    }

    static void onTimeOutClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void showTimeOutDialog() {
        Dialog dialog = showIKnowDialog("该订单已超时");
        dialog.getWindow().findViewById(R.id.map_btn).setOnClickListener(MapDetailTimeOutClick.create(dialog));
    }

    // ---- dialog shells: the caller sets the button listeners ----

    private AlertDialog showConfirmDialog(String message, String left, String right) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        // show() comes first: showing installs the dialog's own content, which would replace ours.
        dialog.show();
        // This layout supplies the message view and the two button ids that callers look up to
        // attach their listeners.
        dialog.getWindow().setContentView(R.layout.dialog_style_confirm);
        ((TextView) dialog.getWindow().findViewById(R.id.message)).setText(message);
        ((TextView) dialog.getWindow().findViewById(R.id.btn_confirm_left)).setText(left);
        ((TextView) dialog.getWindow().findViewById(R.id.btn_confirm_right)).setText(right);
        // The dialog is already showing when returned; its buttons have no listeners until the
        // caller sets them.
        return dialog;
    }

    private AlertDialog showIKnowDialog(String message) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // The single button with id map_btn is the one that callers give a dismiss listener.
        dialog.getWindow().setContentView(R.layout.dialog_map_confirm);
        ((TextView) dialog.getWindow().findViewById(R.id.map_title)).setText(message);
        ((TextView) dialog.getWindow().findViewById(R.id.map_btn)).setText("我知道了");
        return dialog;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view needs the activity's resume and pause forwarded to it to keep drawing
        // correctly.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Polling and the passenger request are stopped first, so no late reply reaches the card
        // once the screen is gone.
        stopPoll();
        if (passengerInfoSubscription != null) {
            passengerInfoSubscription.unsubscribe();
        }
        // The navigator is released before the map view it draws on, and super runs last.
        mapNavigator.onDestroy();
        mapView.onDestroy();
        super.onDestroy();
    }
}
