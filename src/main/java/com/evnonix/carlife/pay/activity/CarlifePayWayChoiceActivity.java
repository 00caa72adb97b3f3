/*
 * Shows the bill for one order and takes payment for it. The order id comes in through launch, and
 * the bill is loaded by the screen's model. handlePayResult and notifyPriceChanged then fill in
 * the price, the coupon cut, the balance cut and the amount still owed. They also set needPay,
 * blanceUsed and type, which payOrder sends to the server. The server's reply goes to the WeChat,
 * Alipay, Umpay or Baidu SDK, or it finishes at once for a zero amount. Channel success reaches
 * checkPayResult through mHandler, which polls the order state until it is paid or 60 seconds
 * pass.
 */
package com.evnonix.carlife.pay.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.baidu.android.pay.PayCallBack;
import com.baidu.paysdk.api.BaiduPay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evnonix.R;
import com.evnonix.TTYCApplication;
import com.evnonix.app.AppGlobalManager;
import com.evnonix.carlife.api.CarlifeOrderService;
import com.evnonix.carlife.api.CarlifePayService;
import com.evnonix.carlife.model.CarlifeOrder;
import com.evnonix.carlife.order.event.OrderReloadEvent;
import com.evnonix.carlife.order.event.OrderUpdateEvent;
import com.evnonix.carlife.pay.model.CouponWrapper;
import com.evnonix.carlife.pay.model.IPayWayListener;
import com.evnonix.carlife.pay.model.PayWay;
import com.evnonix.carlife.pay.view.PayWayView;
import com.evnonix.common.activity.BaseModelActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.model.HttpRequestModel;
import com.evnonix.common.model.IModel;
import com.evnonix.model.NewCoupon;
import com.evnonix.model.Weipay;
import com.evnonix.utils.PhoneCallUtils;
import com.evnonix.utils.PriceFormatter;
import com.evnonix.utils.StringValidator;
import com.evnonix.utils.TtycPreferences;
import com.evnonix.view.dialog.CustomDialogFactory;
import com.umpay.creditcard.android.UmpayActivity;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class CarlifePayWayChoiceActivity extends BaseModelActivity implements View.OnClickListener, IPayWayListener {

    /**
     * Toast text used when resumeCheck finds the application's initDone flag set and starts
     * polling the order state.
     */
    private static String WEIPAY = "支付请求已发送";
    /*选择优惠券的请求码*/
    private static int SELECTCOUPON = 0;
    /**
     * Request code for the Umpay activity; onActivityResult pairs it with the result code 88888
     * before reading the Umpay extras.
     */
    private static int REQUESTCODE = 9;
    private LinearLayout linearCoupon;
    private TextView priceTv;

    private TextView couponTv;
    private TextView balanceTv;
    private TextView needPayTv;

    private TextView couponHintTv;
    private TextView balanceHintTv;
    private ImageView couponArrow;

    private PayWayView payWayView;

    private Button btnPay;

    private IWXAPI api;
    private long mOrderId; // 订单Id
    private CarlifeOrderService orderService;
    private CarlifePayService payService;

    /**
     * Pay way sent to the server and switched on in payOrder: 1 is the zero-amount payment set by
     * changeNeedPay, other values come from PayWay.getValue via onPayWaySelected, and it is 0
     * until either sets it.
     */
    private int type = 0;
    /**
     * Set by handlePayResult after the bill loads; every price method reads it, and
     * onActivityResult rewrites its coupon and need_pay after a coupon is chosen.
     */
    private CarlifePayService.BillInfo billResult;

    /**
     * Kept so finish can cancel polling that is still running.
     */
    private CountDownTimer countDownTimer;
    /*已选优惠券*/
    private NewCoupon selectedCoupon = new NewCoupon();
    /*需要付款*/
    private long needPay = 0;
    /*余额使用*/
    private long blanceUsed = 0;

    /**
     * Built with the default constructor during field setup on the main thread, so messages sent
     * from the Alipay worker thread are handled on the UI thread; each one shows its text and
     * starts polling.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String text = (String) msg.obj; //从全局Message中获取传递消息.
            showToast(text);
            checkPayResult();
        }
    };

    private Observable<CarlifePayService.BillInfo> billInfoObservable() {
        return payService.getBillInfo(mOrderId);
    }

    /**
     * Model returned by onCreateModel: its load request fetches the bill for mOrderId, and on
     * success it fills the screen before passing the result to the base class.
     */
    private class PayWayChoiceModel extends HttpRequestModel<CarlifePayService.BillInfo> {

        @Override
        protected Observable<CarlifePayService.BillInfo> onCreateLoadDataRequest() {
            return billInfoObservable();
        }

        @Override
        protected void onLoadSuccess(CarlifePayService.BillInfo result) {
            handlePayResult(result);
            super.onLoadSuccess(result);
        }
    }

    // 组装支付信息
    private void handlePayResult(CarlifePayService.BillInfo result) {
        // payWayView is initialised before notifyPriceChanged, because changeNeedPay calls
        // payWayView.update; the coupon the server put on the bill becomes the selected one.
        payWayView.init(result);
        billResult = result;
        selectedCoupon = billResult.coupon;
        notifyPriceChanged();
    }

    /**
     * Amounts are in cents. With balance 5000 and need_pay 8000, blanceUsed becomes 5000 and
     * needPay 3000. With balance 10000 and need_pay 8000, blanceUsed becomes 8000 and needPay 0.
     * It must run before changeNeedPay, which reads needPay.
     */
    private void changeBalance() {
        if (billResult.balance > 0) {
            balanceHintTv.setText("(" + PriceFormatter.formatCents(billResult.balance) + "元)");
            if (billResult.balance >= billResult.need_pay) { // 账户余额大于等于待支付价格
                blanceUsed = billResult.need_pay;
                blanceUsed = blanceUsed < 0 ? 0 : blanceUsed; // 待支付为负时置0
                needPay = 0;
                long balanceShown = billResult.need_pay >= 0 ? billResult.need_pay : 0;
                balanceTv.setText("—" + PriceFormatter.formatCents(balanceShown) + "元");
                balanceTv.setTextColor(getResources().getColor(R.color.b));
            } else {
                blanceUsed = billResult.balance;
                needPay = billResult.need_pay - billResult.balance;
                balanceTv.setText("—" + PriceFormatter.formatCents(billResult.balance) + "元");
                balanceTv.setTextColor(getResources().getColor(R.color.b));
            }
        } else { // 余额为0或者无余额
            blanceUsed = 0;
            needPay = billResult.need_pay < 0 ? 0 : billResult.need_pay; // 待支付为负时置0
            balanceHintTv.setText("");
            balanceTv.setText("暂无余额");
            balanceTv.setTextColor(getResources().getColor(R.color.d));
        }
    }

    /**
     * Coupon id -1 means none chosen but some can be chosen. Id 0 means none are available: the
     * row is greyed and disabled, and the method returns early. Any other id is a chosen coupon.
     */
    private void changeCoupon() {
        if (selectedCoupon.id == -1) {  // 不使用优惠券
            couponTv.setText("请选择优惠券");
            couponHintTv.setText("");
        } else if (selectedCoupon.id == 0) { // 优惠券不可选
            couponTv.setText("暂无可用优惠券");
            couponHintTv.setText("");
            couponTv.setTextColor(getResources().getColor(R.color.d));
            couponEnable(false);
            return;
        } else { // 选了优惠券
            couponHintTv.setText("(" + selectedCoupon.couponName + ")");
            // A type 1 coupon shows its face value capped at the price: couponNum 2000 against
            // price 1500 shows a 15.00 cut.
            if (selectedCoupon.type == 1) {
                if (selectedCoupon.couponNum <= billResult.price) {
                    couponTv.setText("—" + PriceFormatter.formatCentsInt(selectedCoupon.couponNum) + "元");
                } else {
                    couponTv.setText("—" + PriceFormatter.formatCents(billResult.price) + "元");
                }
            } else {
                // Other coupon types show the cut as price minus the server's need_pay, e.g. 10000
                // - 8500 = 1500.
                long cut2s = billResult.price - billResult.need_pay;
                couponTv.setText("—" + PriceFormatter.formatCents(cut2s) + "元");
            }
        }
        // Reached only by the -1 and chosen branches; this restores the colour and clickability
        // that an earlier id 0 state may have removed.
        couponTv.setTextColor(getResources().getColor(R.color.b));
        couponEnable(true);
    }

    /**
     * A zero balance-after-cuts switches to pay way 1 and the Zero view with a confirm label.
     * Moving away from zero replaces type 1 with Baidu; otherwise the pay way the user already
     * picked is kept.
     */
    private void changeNeedPay() {
        needPayTv.setText(PriceFormatter.formatCents(needPay) + "元");
        if (needPay == 0) {
            type = 1;
            btnPay.setText("确认支付");
            payWayView.update(PayWay.Zero);
        } else {
            if (type == 1) {
                type = PayWay.Baidu.getValue(); // 从0元支付切换回来时默认使用百度钱包
            }
            btnPay.setText("在线支付" + PriceFormatter.formatCents(needPay) + "元");
            payWayView.update(PayWay.from(type));
        }
    }

    private void couponEnable(boolean enable) {
        linearCoupon.setEnabled(enable);
        couponArrow.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Order matters: changeBalance computes the needPay that changeNeedPay displays. This runs
     * after the bill loads and after each coupon choice.
     */
    private void notifyPriceChanged() {
        priceTv.setText(PriceFormatter.formatCents(billResult.price) + "元");
        changeCoupon();
        changeBalance();
        changeNeedPay();
    }

    /**
     * Both services are built from the base activity's mRestAdapter; mOrderId falls back to 0 when
     * the intent has no "id" extra.
     */
    private void initService() {

        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");

        //生成支付请求api
        payService = mRestAdapter.create(CarlifePayService.class);
        orderService = mRestAdapter.create(CarlifeOrderService.class);

        mOrderId = getIntent().getLongExtra("id", 0);

    }

    private void initViews() {
        linearCoupon = (LinearLayout) ButterKnife.findById(this, R.id.payway_linear_coupon);

        priceTv = (TextView) ButterKnife.findById(this, R.id.payway_price);

        couponTv = (TextView) ButterKnife.findById(this, R.id.payway_coupon);
        balanceTv = (TextView) ButterKnife.findById(this, R.id.payway_balance);
        needPayTv = (TextView) ButterKnife.findById(this, R.id.payway_needpay);

        couponHintTv = (TextView) ButterKnife.findById(this, R.id.payway_coupon_hint);
        balanceHintTv = (TextView) ButterKnife.findById(this, R.id.payway_balance_hint);

        couponArrow = (ImageView) ButterKnife.findById(this, R.id.payway_coupon_arrow);

        payWayView = (PayWayView) ButterKnife.findById(this, R.id.payway_view);

        btnPay = (Button) ButterKnife.findById(this, R.id.pay_button);
    }

    /**
     * Puts the order id under the "id" key that initService reads back.
     */
    public static void launch(Context context, long orderId) {
        Intent intent = new Intent(context, CarlifePayWayChoiceActivity.class);
        intent.putExtra("id", orderId);
        context.startActivity(intent);
    }

    /**
     * Remembers the last pay way in preferences; payOrder calls this for the external channels
     * only, not for the zero-amount case.
     */
    public void cachePayWay(int payWay) {
        TtycPreferences.setLastPayWay(payWay);
    }


    /**
     * Sends the full bill price and the balance used from changeBalance, not needPay. With coupon
     * id -1 or 0 the coupon amount and id are sent as null; otherwise couponNum is boxed and sent
     * with the coupon id.
     */
    private Observable<CarlifePayService.PayResult> pay() {
        final Observable<CarlifePayService.PayResult> observable;
        if (selectedCoupon.id == -1 || selectedCoupon.id == 0) {
            observable = payService.pay(type, this.billResult.price, blanceUsed, null, null, mOrderId);
        } else {
            observable = payService.pay(type, this.billResult.price, blanceUsed, Integer.valueOf(selectedCoupon.couponNum), selectedCoupon.id, mOrderId);
        }
        return observable;
    }

    private void payOrder() {
        showLoadingDialog("正在提交数据，请稍等...", false);

        // Results are observed on the main thread because the branches touch views and start
        // activities. A type outside 1, 2, 4, 5 and 6 only hides the loading dialog.
        addSubscription(pay().observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            hideLoadingDialog();
            switch (type) { //pay type
                case 2:
                    cachePayWay(2);
                    goweipay(result);
                    break;
                case 1:
                    showToast(getString(R.string.pay_success));
                    // Zero-amount payment is treated as done without polling; listeners get a
                    // reload event for this order id.
                    mBus.post(new OrderReloadEvent(mOrderId));
                    finish();
                    break;
                case 4:
                    cachePayWay(4);
                    goalipay(result);
                    break;
                case 5:
                    cachePayWay(5);
                    goupay(result);
                    break;
                case 6:
                    cachePayWay(6);
                    gobaidu(result);
                    break;
            }
        }, error -> {
            hideLoadingDialog();
            handleError(error);
        }));
    }

    @Override
    public void onPayWaySelected(PayWay payWay) {
        // Only records the choice; changeNeedPay may replace it when the amount owed becomes zero
        // or stops being zero.
        type = payWay.getValue();
    }

    @Override
    public void onStateChanged(PayWayView.PayWayState state) {

    }

    /*优惠券选择*/

    private void chooseCoupon() {
        // Passes the bill price, the order id and the current coupon; the pick comes back in
        // onActivityResult under SELECTCOUPON.
        CarlifeCouponListActivity.launchForResult(this, SELECTCOUPON, billResult.price, mOrderId, selectedCoupon);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECTCOUPON && resultCode == Activity.RESULT_OK) {
            CouponWrapper couponWrapper = (CouponWrapper) data.getSerializableExtra("couponWrapper");
            selectedCoupon = couponWrapper.getCoupon();
            // 刷新数据更改UI
            billResult.coupon = couponWrapper.getCoupon();
            // The coupon screen's need_pay replaces the server value, so changeBalance recomputes
            // the balance and amount owed against the new total.
            billResult.need_pay = couponWrapper.getNeedPay();
            notifyPriceChanged();
        } else if (requestCode == REQUESTCODE && resultCode == 88888) {
            // Only the success code starts polling; any other Umpay code ends silently here.
            String resultCode2 = data.getStringExtra("umpResultCode");
            String resultMessage = data.getStringExtra("umpResultMessage");
            if (resultCode2.equals("0000")) { //0000才是交易成功
                requestOrderStateMsg(resultMessage);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeCheck();
    }

    /**
     * Clears the application-wide flag as it reads it, so a later resume does not poll again.
     */
    private void resumeCheck() {
        if (TTYCApplication.getInstance().initDone) {
            TTYCApplication.getInstance().initDone = false;
            requestOrderStateMsg(WEIPAY);
        }
    }

    private void checkPayResult() {
        showLoadingDialog("支付确认中...", false);
        // CountDownTimer calls onTick once at start and then every 10 seconds. Each tick requests
        // the order details. A request error shows a toast, but the timer keeps ticking.
        countDownTimer = new CountDownTimer(60000, 10000) { // 每10秒查询一次， 共60秒
            @Override
            public void onTick(long millisUntilFinished) {
                Observable<CarlifeOrder> observable = getOrderState();
                addSubscription(observable
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(order -> {
                            if (order != null) {
                                if (order.isPayCompleted()) {
                                    hideLoadingDialog();
                                    showToast(getString(R.string.pay_success));
                                    // Cancelling also suppresses onFinish, so the hotline dialog
                                    // does not appear after a confirmed payment.
                                    cancel();
                                    mBus.post(new OrderUpdateEvent(order));
                                    finish();
                                }
                            }
                        }, throwable -> {
                            showToast("与服务器交互失败，请稍后重试");
                        }));
            }

            @Override
            public void onFinish() {
                // Reached when 60 seconds pass without a completed order; the user is offered the
                // service hotline instead.
                hideLoadingDialog();
                showTelDialog();
            }
        }.start();
    }

    final Observable<CarlifeOrder> getOrderState() {
        return orderService.loadOrderDetails(mOrderId);
    }

    /**
     * Any exception while reading the global config or building the dialog is printed, and no
     * dialog is shown. The confirm button dials the hotline.
     */
    final void showTelDialog() {
        try {
            String phoneNum = AppGlobalManager.getInstance().getGlobalConfig().service_hotline;
            CustomDialogFactory.showConfirmDialog(this, false, "",
                    "支付异常，请联系客服" + phoneNum, "拨号", "忽略", dialog ->
                            PhoneCallUtils.dialPhone(CarlifePayWayChoiceActivity.this, phoneNum), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call from any thread: the message is handled by mHandler on the main thread, which
     * shows the text and then starts checkPayResult.
     */
    private void requestOrderStateMsg(String result) {
        Message msg = mHandler.obtainMessage(); //从全局池中返回一个message实例,避免多次创建message (如new Message)
        msg.obj = result;
        mHandler.sendMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, "在线支付");
        setContentView(R.layout.activity_carlife_payway_choice);

        // Views are found before setListener attaches listeners to them; initService sets
        // mOrderId, which the model's request reads.
        initViews();
        initService();
        setListener();
    }

    @Override
    protected IModel onCreateModel() {
        return new PayWayChoiceModel();
    }

    private void setListener() {
        linearCoupon.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        payWayView.setPayWayListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payway_linear_coupon:
                chooseCoupon();
                break;
            case R.id.pay_button:
                payOrder();
                break;
        }
    }

    // 微信处理
    private void goweipay(CarlifePayService.PayResult result) {
        // Builds the request from the server's prepay fields plus fixed app and partner ids. A
        // false return from sendReq is taken to mean the installed client cannot pay. This method
        // does not start polling.
        if (result.weipay != null) {
            Weipay weipay = result.weipay;
            // 构造支付请求报文
            PayReq request = new PayReq();
            request.appId = "WECHAT_APP_ID"; // app id
            request.partnerId = "WECHAT_PARTNER_ID"; // 商家id

            request.prepayId = weipay.prepay_id; // 预支付码
            request.nonceStr = weipay.nonce_str;
            request.timeStamp = weipay.time_stamp;
            request.packageValue = "Sign=WXPay";
            request.sign = weipay.sign;

            //微信发送支付请求
            if (!api.sendReq(request)) {
                showToast("请下载最新版的微信以支持微信支付");
            }

        } else {
            showToast(getResources().getString(R.string.pay_system_fail));
        }
    }


    //支付宝处理
    private void goalipay(CarlifePayService.PayResult result) {
        if (!StringValidator.isBlank(result.alipay)) {

            // The single-argument URLDecoder.decode uses the platform default charset.
            final String alipaystr = URLDecoder.decode(result.alipay);

            // PayTask.pay blocks, so it runs on a new thread. Success is detected by the substring
            // success="true" in the response and handed to the main thread. Other responses and
            // exceptions only end the thread.
            new Thread() {
                public void run() {
                    try {
                        String response = new PayTask(CarlifePayWayChoiceActivity.this).pay(alipaystr);
                        int position = response.indexOf("success=\"true\"");
                        if (position >= 0) {
                            requestOrderStateMsg(getString(R.string.pay_success));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        } else {
            showToast(getResources().getString(R.string.pay_system_fail));
        }
    }


    //百度钱包处理
    private void gobaidu(CarlifePayService.PayResult result) {
        // Requires a non-blank string containing service_code; the extra params map is passed
        // empty, and the outcome arrives through onPayResult.
        if (!StringValidator.isBlank(result.baidupay) && result.baidupay.contains("service_code")) {
            Map<String, String> params = new HashMap<String, String>();
            BaiduPay.getInstance().doPay(this, result.baidupay, new PayCallBack() {
                @Override
                public void onPayResult(int payCode, String ResultDesc) {
                    handlepayResult(payCode, ResultDesc);
                }

                @Override
                public boolean isHideLoadingDialog() {
                    return true; //隐藏加载动画交给核心库处理
                }
            }, params);
        } else {
            showToast("获取支付参数失败");
        }
    }


    //联动优势处理
    private void goupay(CarlifePayService.PayResult result) {
        if (TextUtils.isEmpty(result.umpay)) {
            showToast("交易流水号获取失败");
        } else {
            // Result returns in onActivityResult under REQUESTCODE, with the trade number taken
            // from the server's pay result.
            Intent intent = new Intent(CarlifePayWayChoiceActivity.this, UmpayActivity.class);
            intent.putExtra("tradeNo", result.umpay);
            intent.putExtra("payType", 1);
            startActivityForResult(intent, REQUESTCODE);
        }
    }


    /**
     * Codes 0 and 1 both start order-state polling with the success text; every other code only
     * shows a toast.
     */
    private void handlepayResult(int resultCode, String message) {
        switch (resultCode) {
            case 0:
                requestOrderStateMsg(getString(R.string.pay_success));
                break;

            case 1:
                requestOrderStateMsg(getString(R.string.pay_success));
                break;

            case 2:
                showToast("支付取消");
                break;

            case 3:
                showToast("不支持该种支付方式");
                break;

            case 4:
                showToast("无效的登陆状态");
                break;

            case 5:
                showToast("登陆失败");
                break;

            case 6:
                showToast("支付失败");
                break;

            case 7:
                showToast("退出登录");

                break;

            default:
                showToast("支付失败");
                break;
        }
    }

    @Override
    public void finish() {
        // Stops the polling timer so ticks do not keep querying or call finish again once the
        // activity is closing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.finish();
    }

}
