/*
 * Shows the bill for one order and takes payment for it. The bill is loaded through PayService. It
 * fills in the price, coupon, balance deduction and remaining amount, and the shared fields
 * billResult, selectedCoupon, blanceUsed, needPay and type carry these between methods. Pressing
 * pay submits the order with the chosen way, then hands off to the Alipay, WeChat, Umpay or Baidu
 * wallet SDK, or finishes at once when nothing is due. A reported success posts to mHandler, which
 * polls the order state until it reaches status 8 or 30 seconds pass. onResume also starts polling
 * when the application's initDone flag is set.
 */
package com.evnonix.newpage.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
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
import com.evnonix.api.OrderService;
import com.evnonix.api.PayService;
import com.evnonix.app.AppGlobalManager;
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.BaseModelActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.model.HttpRequestModel;
import com.evnonix.common.model.IModel;
import com.evnonix.model.NewCoupon;
import com.evnonix.model.NewOrder;
import com.evnonix.model.OrderStateBean;
import com.evnonix.model.OrderStatus;
import com.evnonix.model.Role;
import com.evnonix.model.Weipay;
import com.evnonix.newpage.order.activity.OrderDetailsActivity;
import com.evnonix.newpage.pay.view.PayWayView;
import com.evnonix.utils.PhoneCallUtils;
import com.evnonix.utils.PriceFormatter;
import com.evnonix.utils.StringValidator;
import com.evnonix.utils.TtycPreferences;
import com.evnonix.view.dialog.CustomDialogFactory;
import com.umpay.creditcard.android.UmpayActivity;

import java.net.URLDecoder;
import java.util.HashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class PayWayChoiceActivity extends BaseModelActivity implements
		View.OnClickListener, IPayWayListener {

	private OrderService orderService;

	/**
	 * Toast text used by resumeCheck when polling is started on return to the page.
	 */
	private static String WEIPAY = "支付请求已发送";

	private TextView balanceTv, couponTv, priceTv;
	private LinearLayout linearCoupon;
	private Button btnPay;
	private TextView needPayTv;
	private TextView balanceHintTv, couponHintTv;
	private ImageView couponArrow;
	private CountDownTimer countDownTimer;
	private PayWayView payWayView;

	/** 0：未选择；1：零元支付；2：微信；4：支付宝；5：联动优势信用卡支付;6:百度钱包支付 */
	private int type = 0;
	private PayService payService;

	private IWXAPI api;
	private PayService.BillInfo billResult;
	private NewCoupon selectedCoupon = new NewCoupon();
	/**
	 * Cents still to pay online after the balance is applied; set in changeBalance and read by
	 * changeNeedPay and the pay button label.
	 */
	private long needPay = 0;
	/**
	 * Cents of account balance applied to this order; sent to the server in pay().
	 */
	private long blanceUsed = 0;
	/**
	 * Request code for the coupon list; REQUESTCODE below is the Umpay screen's, whose result
	 * counts only with resultCode 88888.
	 */
	private static int SELECTCOUPON = 0;
	private static int REQUESTCODE = 9;
	/**
	 * Read from the "id" extra in initService; 0 if the extra is absent.
	 */
	long mOrderId;

	public static void launch(Activity activity, long mOrderId) {
		Intent mIntent = new Intent(activity, PayWayChoiceActivity.class);
		mIntent.putExtra("id", mOrderId);
		activity.startActivity(mIntent);
	}

	/**
	 * Builds a minimal order holding only the id and status, enough to open the details page.
	 */
	final void launchOrderDetails(long mOrderId, OrderStatus orderStatus) {
		NewOrder mOrder = new NewOrder();
		mOrder.id = mOrderId;
		mOrder.orderStatus = orderStatus;
		OrderDetailsActivity.launchForPassengerOnSingleTop(this, mOrder);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setToolbar(ToolbarStyle.RETURN_TITLE, "在线支付");

		setContentView(R.layout.activity_payway_choice);

		// Views must be found before setListener attaches handlers to them, and initService sets
		// mOrderId, which the bill request reads.
		initViews();
		initService();
		setListener();

	}

	@Override
	protected IModel onCreateModel() {
		return new PayWayChoiceModel();
	}

	/**
	 * Data model whose load request is the bill for mOrderId; a successful load is rendered
	 * through handlePayResult before the base class handles it.
	 */
	private class PayWayChoiceModel extends HttpRequestModel<PayService.BillInfo> {
		@Override
		protected Observable<PayService.BillInfo> onCreateLoadDataRequest() {
			return billInfoObservable();
		}

		@Override
		protected void onLoadSuccess(PayService.BillInfo result) {
			handlePayResult(result);
			super.onLoadSuccess(result);
		}
	}

	private Observable<PayService.BillInfo> billInfoObservable() {
		return payService.getBillInfo(mOrderId);
	}

	/**
	 * The bill's own coupon becomes the initial selection, so the coupon row starts from what the
	 * server chose.
	 */
	private void handlePayResult(PayService.BillInfo info) {
		payWayView.init(info);
		billResult = info;
		selectedCoupon = billResult.coupon;

		notifyPriceChanged();
	}

	private void initService() {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		payService = AppProxy.getInstance().getApiRestAdapter()
				.create(PayService.class);
		orderService = AppProxy.getInstance().getApiRestAdapter()
				.create(OrderService.class);

		Intent intent = getIntent();
		mOrderId = intent.getLongExtra("id", 0);

	}

	private void initViews() {
		linearCoupon = (LinearLayout) ButterKnife.findById(this,
				R.id.payway_linear_coupon);
		priceTv = (TextView) ButterKnife.findById(this, R.id.payway_price);
		couponTv = (TextView) ButterKnife.findById(this, R.id.payway_coupon);
		balanceTv = (TextView) ButterKnife.findById(this,
				R.id.payway_balance);
		needPayTv = (TextView) ButterKnife.findById(this,
				R.id.payway_needpay);
		couponHintTv = (TextView) ButterKnife.findById(this,
				R.id.payway_coupon_hint);
		balanceHintTv = (TextView) ButterKnife.findById(this,
				R.id.payway_balance_hint);
		couponArrow = (ImageView) ButterKnife.findById(this,
				R.id.payway_coupon_arrow);
		payWayView = (PayWayView) ButterKnife.findById(this,
				R.id.payway_view);

		btnPay = (Button) ButterKnife.findById(this, R.id.pay_button);
	}

	private void setListener() {
		linearCoupon.setOnClickListener(this);
		btnPay.setOnClickListener(this);
		payWayView.setPayWayListener(this);
	}

	/**
	 * changeNeedPay reads needPay, which changeBalance computes, so the balance step must run
	 * first.
	 */
	private void notifyPriceChanged() {
		priceTv.setText(PriceFormatter.formatCents(billResult.price) + "元");

		changeCoupon();
		changeBalance();
		changeNeedPay();

	}

	/**
	 * Applies balance against need_pay. Balance 500 and need_pay 1200 give blanceUsed 500 and
	 * needPay 700. Balance 2000 and need_pay 1200 give blanceUsed 1200 and needPay 0. A negative
	 * need_pay is treated as 0.
	 */
	private void changeBalance() {

		if (billResult.balance > 0) {
			balanceHintTv.setText("("
					+ PriceFormatter.formatCents(billResult.balance) + "元)");

			if (billResult.balance >= billResult.need_pay) {
				blanceUsed = billResult.need_pay;
				if (blanceUsed< 0) {
					blanceUsed = 0;
				}
				needPay = 0;
				long temp = billResult.need_pay;
				if (temp < 0) {
					temp = 0;
				}
				balanceTv.setText("—" + PriceFormatter.formatCents(temp) + "元");
				balanceTv.setTextColor(getResources().getColor(R.color.b));

			} else {
				blanceUsed = billResult.balance;
				needPay = billResult.need_pay - billResult.balance;
				balanceTv.setText("—" + PriceFormatter.formatCents(billResult.balance) + "元");
				balanceTv.setTextColor(getResources().getColor(R.color.b));
			}
		} else {
			// No balance: nothing is deducted and the full need_pay, floored at 0, is due.
			blanceUsed = 0;
			needPay = billResult.need_pay < 0 ? 0 : billResult.need_pay;
			balanceHintTv.setText("");
			balanceTv.setText("暂无余额");
			balanceTv.setTextColor(getResources().getColor(R.color.d));
		}
	}

	/**
	 * Coupon id -1 means none chosen yet and 0 means none available. The 0 case disables the row
	 * and returns early, skipping the enable at the end.
	 */
	private void changeCoupon() {
		if (selectedCoupon.id == -1) {
			couponTv.setText("请选择优惠券");
			couponHintTv.setText("");
		} else {
			if (selectedCoupon.id == 0) {
				couponTv.setText("暂无可用优惠券");
				couponHintTv.setText("");
				couponTv.setTextColor(getResources().getColor(R.color.d));
				couponEnable(false);
				return;
			}
			couponHintTv.setText("(" + selectedCoupon.couponName + ")");

			// Type 1 is a flat reduction capped at the price, so couponNum 1500 on a price of 1000
			// shows 1000. Other types show the discount as price minus need_pay, so 2000 − 1600
			// shows 400.
			if (selectedCoupon.type == 1) {
				// 立减
				if (selectedCoupon.couponNum <= billResult.price) {
					couponTv.setText("—"
							+ PriceFormatter.formatCentsInt(selectedCoupon.couponNum) + "元");
				} else {
					couponTv.setText("—" + PriceFormatter.formatCents(billResult.price) + "元");
				}
			} else {
				long couponNum = billResult.price - billResult.need_pay;
				couponTv.setText("—" + PriceFormatter.formatCents(couponNum) + "元");
			}
		}
		couponTv.setTextColor(getResources().getColor(R.color.b));
		couponEnable(true);
	}

	private void changeNeedPay() {
		needPayTv.setText(PriceFormatter.formatCents(needPay) + "元");

		// Nothing left to pay selects zero payment (type 1), with a confirm-only button.
		if (needPay == 0) {
			type = 1;
			btnPay.setText("确认支付");
			payWayView.update(PayWay.Zero);
		} else {
			// 点击支付，当needpay不是0 的时候，type不会是1。
            if (type == 1) {
				// Leaving the zero state needs a real way, so type 1 is replaced by the Baidu
				// value; any other type, including 0, passes to the view unchanged.
				type = PayWay.Baidu.getValue();
			}

			btnPay.setText("在线支付" + PriceFormatter.formatCents(needPay) + "元");
			payWayView.update(PayWay.from(type));
		}
	}

	private void checkPayResult() {
		showLoadingDialog("支付确认中...", false);
		// Ticks every 3 seconds for 30 seconds, about ten order-state queries. A query error only
		// toasts, and the timer keeps running.
		countDownTimer = new CountDownTimer(30000, 3000) {
			@Override
			public void onTick(long millisUntilFinished) {
				addSubscription(getOrderState().observeOn(AndroidSchedulers.mainThread()).subscribe(beans -> {
							OrderStateBean orderStateBean = null;
							OrderService.OrderStatusResult result = beans;
							if (result.stateBeans != null
									&& result.stateBeans.size() > 0) {
								orderStateBean = result.stateBeans.get(0);
							}
							if (orderStateBean != null
									&& orderStateBean.orderStatus != null
									&& orderStateBean.orderStatus.current == 8) {
								hideLoadingDialog();
								showToast(getString(R.string.pay_success));
								// Inside the lambda, this is the enclosing CountDownTimer, so
								// cancelling it stops further ticks and onFinish.
								this.cancel();
								launchOrderDetails(mOrderId, orderStateBean.orderStatus);
								finish();
							}
						},
						throwable -> {
							showToast("与服务器交互失败，请稍后重试");
						}));
			}

			@Override
			public void onFinish() {
				hideLoadingDialog();
				showTelDialog();
			}
		};
		countDownTimer.start();
	}

	final Observable<OrderService.OrderStatusResult> getOrderState() {
		OrderService.OrderStateRequest requests = new OrderService.OrderStateRequest();

		// The request holds a single order id as text, queried in the passenger role.
		requests.ids = "" + mOrderId;
		requests.role = Role.PASSENGER.toString();
		return orderService.getOrdersState(buildHttpString(requests));
	}

	private void chooseCoupon() {
		// Passes price, order id and current coupon so the list can work out the amounts for each
		// coupon.
		CouponListActivity.launchForResult(this, SELECTCOUPON, billResult.price,
				mOrderId, selectedCoupon);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result carries both the chosen coupon and the new need_pay, which overwrite the bill
		// before the whole price area is redrawn. The billResult check skips this when no bill has
		// loaded.
		if (requestCode == SELECTCOUPON && resultCode == Activity.RESULT_OK && billResult != null) {
			CouponWrapper couponWrapper = (CouponWrapper) data
					.getSerializableExtra("couponWrapper");
			selectedCoupon = couponWrapper.getCoupon();
			billResult.coupon = couponWrapper.getCoupon();
			billResult.need_pay = couponWrapper.getNeedPay();
			notifyPriceChanged();
		} else if (requestCode == REQUESTCODE && resultCode == 88888) {
			String rc = data.getStringExtra("umpResultCode");
			String rm = data.getStringExtra("umpResultMessage");

			// Only result code "0000" starts polling; any other Umpay code is dropped without a
			// message.
			if (rc.equals("0000")) {
				// pay success
				requestOrderStateMsg(rm);
			}

		}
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

	private void couponEnable(boolean enable) {
		linearCoupon.setEnabled(enable);
		couponArrow.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Submits the payment, then branches on type. Types 4, 2, 5 and 6 remember the way in
	 * preferences and open the matching SDK. Type 1 needs no SDK and builds a status of 8 locally
	 * before opening the details page. Any other type ends after the loading dialog closes.
	 */
	private void payOrder() {
		showLoadingDialog("正在提交数据，请稍等...", false);
		addSubscription(pay().observeOn(AndroidSchedulers.mainThread()).subscribe(r -> {
					PayService.PayResult payResult = r;
					hideLoadingDialog();
					switch (type) {
					case 4:
						cachePayWay(type);
						goalipay(payResult);
						break;
					case 2:
						cachePayWay(type);
						goweipay(payResult);
						break;
					case 5:
						cachePayWay(type);
						goupay(payResult);
						break;
					case 6:
						cachePayWay(type);
						gobaidu(payResult);
						break;
					case 1:
						showToast(getString(R.string.pay_success));
						OrderStatus status = new OrderStatus();
						status.current = 8;
						status.name = "等待搭乘";
						launchOrderDetails(mOrderId, status);
						finish();
						break;
					}
				},
				throwable -> {
					hideLoadingDialog();
					handleError(throwable);
				}));
	}

	private Observable<PayService.PayResult> pay() {
		// With no real coupon (id -1 or 0), the coupon amount and id are sent as null.
		if (selectedCoupon.id == -1 || selectedCoupon.id == 0) {
			return payService.pay(type, billResult.price, blanceUsed, null, null, mOrderId);
		} else {
			return payService.pay(type, billResult.price, blanceUsed, selectedCoupon.couponNum, selectedCoupon.id, mOrderId);
		}
	}

	private void goalipay(final PayService.PayResult result) {
		if (!StringValidator.isBlank(result.alipay)) {
			// The order string arrives URL-encoded and is decoded before it is passed to the SDK.
			final String alipaystr = URLDecoder.decode(result.alipay);

			// PayTask.pay blocks until the user finishes, so it runs on its own thread. Success is
			// passed back through mHandler rather than touching views from this thread.
			Thread alipay = new Thread() {
				@Override
				public void run() {
					try {
						String rt = new PayTask(PayWayChoiceActivity.this).pay(alipaystr);
						// Only a result containing success="true" starts polling; other results
						// end silently.
						if (rt.contains("success=\"true\"")) {
							requestOrderStateMsg(getString(R.string.pay_success));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			alipay.start();
		} else {
			showToast(getResources().getString(R.string.pay_system_fail));
		}
	}

	private void goupay(PayService.PayResult result) {
		Intent intent = new Intent(this, UmpayActivity.class);
		// The server's Umpay trade number; the outcome comes back in onActivityResult under
		// REQUESTCODE.
		intent.putExtra("tradeNo", result.umpay);
		intent.putExtra("payType", 1);
		this.startActivityForResult(intent, REQUESTCODE);
	}

	private void goweipay(PayService.PayResult result) {
		if (result.weipay != null) {
			Weipay weipay = result.weipay;

			// The request is built from the server's prepay id, nonce, timestamp and signature
			// plus fixed app and partner ids. No result is read here; polling starts from
			// resumeCheck when the user comes back.
			PayReq req = new PayReq();
			req.appId = "YOUR_WECHAT_APP_ID";

			req.partnerId = "YOUR_WECHAT_PARTNER_ID";
			req.prepayId = weipay.prepay_id;

			req.nonceStr = weipay.nonce_str;
			req.timeStamp = weipay.time_stamp;
			req.packageValue = "Sign=WXPay";

			req.sign = weipay.sign;
			// sendReq returning false is shown as needing a newer WeChat.
			if (!api.sendReq(req)) {
				showToast("请下载最新版的微信以支持微信支付");
			}
		} else {
			showToast(getResources().getString(R.string.pay_system_fail));
		}
	}
	
	private void gobaidu(PayService.PayResult result) {
		// The parameter string must be non-blank and contain "service_code", or the SDK is not
		// called.
		if (StringValidator.isBlank(result.baidupay)
				|| !result.baidupay.contains("service_code")) {
			showToast("获取支付参数失败");
			return;
		}
		HashMap<String, String> payInfo = new HashMap<String, String>();

		BaiduPay.getInstance().doPay(this, result.baidupay,
				new PayCallBack() {

					public void onPayResult(int resultCode,
							String resultMsg) {
						handlepayResult(resultCode, resultMsg);
					}
					
					@Override
					public boolean isHideLoadingDialog() {
						return true;
					}

				}, payInfo);
	}

	private void handlepayResult(int resultCode, String resultMsg) {
        // Codes 0 and 1 both start polling. Code 6 and any unlisted code show a generic failure,
        // and the other codes show their own message.
        switch (resultCode) {
            case 0:
                requestOrderStateMsg(getString(R.string.pay_success));
                break;
            case 6:
            default:
                showToast("支付失败");
                break;
            case 2:
                showToast("支付取消");
                break;
            case 1:
                requestOrderStateMsg(getString(R.string.pay_success));
                break;
            case 4:
                showToast("无效的登陆状态");
                break;
            case 5:
                showToast("登陆失败");
                break;
            case 3:
                showToast("不支持该种支付方式");
                break;
            case 7:
                showToast("退出登录");
                break;
        }
	}

	/**
	 * Routes through mHandler so the toast and timer creation run on the handler's thread, even
	 * when called from the Alipay worker thread.
	 */
	private void requestOrderStateMsg(String msg) {
		Message message = mHandler.obtainMessage();
		message.obj = msg;
		mHandler.sendMessage(message);
	}

	/**
	 * Created with the thread that builds the activity, so messages are handled there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showToast((String) msg.obj);
			checkPayResult();
		}
	};

	final void showTelDialog() {
		try {
			// Any exception while reading the hotline or building the dialog is printed, and no
			// dialog appears.
			final String tel = AppGlobalManager.getInstance().getGlobalConfig().service_hotline;
			CustomDialogFactory.showConfirmDialog(this, false, "",
					"支付异常，请联系客服" + tel, "拨号", "忽略",
					(dialog -> PhoneCallUtils.dialPhone(PayWayChoiceActivity.this, tel)),
					null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPayWaySelected(PayWay way) {
		// Only records the way; prices and the button label are not redrawn here.
		type = way.getValue();
	}

	@Override
	public void onStateChanged(PayWayView.PayWayState state) {}

	private void resumeCheck() {
        TTYCApplication instance = TTYCApplication.getInstance();
        if( instance.initDone ) {
            // The flag is cleared before posting, so each time it is set it triggers one polling
            // run.
            instance.initDone = false;
            requestOrderStateMsg(WEIPAY);
        }
	}

    public void cachePayWay(int value) {
        TtycPreferences.setLastPayWay(value);
    }

	// Stop the payment-status polling when the page closes.
	@Override
	public void finish() {
		// The timer exists only once polling has started, so it may still be null here.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		resumeCheck();
	}
}
