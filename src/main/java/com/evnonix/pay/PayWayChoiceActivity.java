/*
 * Runs the online payment screen for one order: it loads the bill for the intent's "id" through
 * PayService, shows price, coupon deduction, balance use and the remaining amount, and sends a pay
 * request for the selected channel. refreshPayViews derives balancePay, remainingPay and sometimes
 * payType from billInfo and coupon, and requestPay and handlePayResult read those fields, so
 * billInfo must be loaded first. handlePayResult hands the server's reply to the SDK matching
 * payType. Success is routed through postMessage to the handler, which polls the order state with
 * a CountDownTimer and then opens OrderDispatchActivity or offers to call customer service.
 */
package com.evnonix.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.baidu.android.pay.PayCallBack;
import com.baidu.paysdk.api.BaiduPay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evnonix.R;
import com.evnonix.TTBaseActivity;
import com.evnonix.TTYCApplication;
import com.evnonix.activity.CouponListActivity;
import com.evnonix.activity.LoginActivity;
import com.evnonix.activity.UmpayBanksActivity;
import com.evnonix.analyse.TalkingDataReporter;
import com.evnonix.api.ApiException;
import com.evnonix.keys.AppContainer;
import com.evnonix.model.NewCoupon;
import com.evnonix.model.Weipay;
import com.evnonix.order.OrderDispatchActivity;
import com.evnonix.pay.view.PayWayView;
import com.evnonix.service.BookOrderService;
import com.evnonix.service.PayService;
import com.evnonix.utils.AppUtils;
import com.evnonix.utils.PriceFormatter;
import com.evnonix.utils.StringUtils;
import com.umpay.creditcard.android.UmpayActivity;

import java.net.URLDecoder;
import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The click listeners are only attached in onBillInfoLoaded, so the coupon row and pay button do
 * nothing until a bill has arrived.
 */
public class PayWayChoiceActivity extends TTBaseActivity implements View.OnClickListener, PayWayListener {
	/**
	 * Shown and used to start polling when onResume finds the application-wide paySentFlag set.
	 */
	private static String paySentMessage = "支付请求已发送";
	/**
	 * Distinct request codes let onActivityResult tell the coupon list, UmpayActivity and the bank
	 * picker apart.
	 */
	private static int couponRequestCode = 0;
	private static int umpayRequestCode = 9;
	static int umpayBankRequestCode = 8;

	LinearLayout couponLayout;
	private TextView priceView;
	private TextView couponView;
	private TextView balanceView;
	private TextView needPayView;
	private TextView couponHintView;
	private TextView balanceHintView;
	PayWayView payWayView;
	Button payButton;

	PayService payService;
	BookOrderService bookOrderService;

	IWXAPI wxApi;

	PayService.BillInfo billInfo;

	/**
	 * Code of the chosen channel, matched against the cases in handlePayResult; 1 means the bill
	 * is settled entirely by coupon and balance, with nothing paid online.
	 */
	int payType = 0;
	long orderId;
	NewCoupon coupon = new NewCoupon();
	/**
	 * Both amounts are recomputed on every refreshPayViews; balancePay is what requestPay sends as
	 * the balance part.
	 */
	private long remainingPay = 0;
	long balancePay = 0;

	/**
	 * Set from the pay reply and kept in the saved instance state, because it is still needed when
	 * the bank picker returns, possibly after the activity was recreated.
	 */
	String umpayTradeNo;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_button:
			if (billInfo == null) {
				loadBillInfo();
			}
			// The dialog is dismissed by handlePayResult or onRequestError.
			showLoadingDialog("正在提交数据，请稍等...", false);
			// needLogin wraps the request, and results are observed on the main thread because
			// both handlers touch views.
			asyncRequest(() -> needLogin(() -> requestPay())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(this::handlePayResult, this::onRequestError));
			break;
		case R.id.payway_linear_coupon:
			Intent couponIntent = new Intent(PayWayChoiceActivity.this, CouponListActivity.class);
			couponIntent.putExtra("coupon", coupon);
			// The current price and order id let the coupon list work out a need_pay value that it
			// can return.
			couponIntent.putExtra("price", billInfo.price);
			couponIntent.putExtra("id", orderId);
			startActivityForResult(couponIntent, couponRequestCode);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payway_choice);
		buildTitle(1, R.id.payway_choice_include, "在线支付", null);

		couponLayout = (LinearLayout) get(this, R.id.payway_linear_coupon);
		priceView = (TextView) get(this, R.id.payway_price);
		couponView = (TextView) get(this, R.id.payway_coupon);
		balanceView = (TextView) get(this, R.id.payway_balance);
		needPayView = (TextView) get(this, R.id.payway_needpay);
		couponHintView = (TextView) get(this, R.id.payway_coupon_hint);
		balanceHintView = (TextView) get(this, R.id.payway_balance_hint);
		payWayView = (PayWayView) get(this, R.id.payway_view);
		payButton = (Button) get(this, R.id.pay_button);

		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		payService = AppContainer.getInstance().getRestAdapter().create(PayService.class);
		bookOrderService = AppContainer.getInstance().getRestAdapter().create(BookOrderService.class);
		// Defaults to 0 when the intent carries no "id".
		orderId = getIntent().getLongExtra("id", 0);

		loadBillInfo();
	}

	/**
	 * The coupon id selects the display: -1 means none chosen yet, 0 means none available (row
	 * disabled), and any other id is an applied coupon.
	 */
	final void refreshPayViews() {
		priceView.setText(PriceFormatter.format(billInfo.price) + "元");
		if (coupon.id == -1) {
			couponView.setText("请选择优惠券");
			couponHintView.setText("");
			couponView.setTextColor(getResources().getColor(R.color.b));
			couponLayout.setEnabled(true);
		} else if (coupon.id == 0) {
			couponView.setText("暂无可用优惠券");
			couponHintView.setText("");
			couponView.setTextColor(getResources().getColor(R.color.d));
			couponLayout.setEnabled(false);
		} else {
			couponHintView.setText("(" + coupon.couponName + ")");
			if (coupon.type == 1) {
				// A type 1 coupon shows its face value, capped at the price: a 2000 coupon on a
				// 1500 price shows 1500.
				if (coupon.couponNum <= billInfo.price) {
					couponView.setText("—" + PriceFormatter.formatCoupon(coupon.couponNum) + "元");
				} else {
					couponView.setText("—" + PriceFormatter.format(billInfo.price) + "元");
				}
			} else {
				// Other coupon types show the reduction as price minus need_pay.
				long discountPrice = billInfo.price - billInfo.need_pay;
				couponView.setText("—" + PriceFormatter.format(discountPrice) + "元");
			}
			couponView.setTextColor(getResources().getColor(R.color.b));
			couponLayout.setEnabled(true);
		}

		if (billInfo.balance > 0) {
			balanceHintView.setText("(" + PriceFormatter.format(billInfo.balance) + "元)");
			// Balance covers the whole need_pay, so nothing is left online; a negative need_pay is
			// clamped to 0 both for the amount sent and for the amount shown.
			if (billInfo.balance >= billInfo.need_pay) {
				balancePay = billInfo.need_pay;
				if (balancePay < 0) {
					balancePay = 0;
				}
				remainingPay = 0;
				long tempBalance = billInfo.need_pay;
				if (tempBalance < 0) {
					tempBalance = 0;
				}
				balanceView.setText("—" + PriceFormatter.format(tempBalance) + "元");
				balanceView.setTextColor(getResources().getColor(R.color.b));
			} else {
				balancePay = billInfo.balance;
				// Partial cover: with need_pay 3000 and balance 1000, balancePay is 1000 and
				// remainingPay is 2000.
				remainingPay = billInfo.need_pay - billInfo.balance;
				balanceView.setText("—" + PriceFormatter.format(billInfo.balance) + "元");
				balanceView.setTextColor(getResources().getColor(R.color.b));
			}
		} else {
			balancePay = 0;
			remainingPay = billInfo.need_pay;
			balanceHintView.setText("");
			balanceView.setText("暂无余额");
			balanceView.setTextColor(getResources().getColor(R.color.d));
		}

		needPayView.setText(PriceFormatter.format(remainingPay) + "元");
		// payType 1 makes requestPay and handlePayResult treat the order as settled without an
		// online channel.
		if (remainingPay == 0) {
			// nothing left to pay online
			payType = 1;
			payButton.setText("确认支付");
			payWayView.setSelectedChannel(PayChannel.Zero);
		} else {
			// When an amount reappears after a zero state, for example after a coupon is removed,
			// the selection falls back to Baidu; any other earlier choice is kept.
			if (payType == 1) {
				payType = com.evnonix.pay.PayChannel.Baidu.getCode();
			}
			payButton.setText("在线支付" + PriceFormatter.format(remainingPay) + "元");
			payWayView.setSelectedChannel(PayChannel.fromCode(payType));

		}
	}

	@Override
	public void onChannelChanged(PayChannel channel) {
		payType = channel.getCode();
	}

	private void loadBillInfo() {
		showLoadingDialog("加载中...", false);
		asyncRequest(() -> needLogin(() -> payService.getBillInfo(orderId))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onBillInfoLoaded, this::onRequestError));
	}

	/**
	 * The server's coupon replaces the local default, so its id (-1, 0 or a real id) drives the
	 * coupon display from here on.
	 */
	private void onBillInfoLoaded(PayService.BillInfo info) {
		hideLoadingDialog();
		couponLayout.setOnClickListener(this);
		payButton.setOnClickListener(this);
		payWayView.setPayWayListener(this);
		payWayView.setBillInfo(info);
		billInfo = info;
		coupon = billInfo.coupon;
		refreshPayViews();
	}

	/**
	 * Only errorCode 6 with that exact message sends the user to LoginActivity; every other
	 * failure is shown as a toast.
	 */
	private void onRequestError(Throwable e) {
		hideLoadingDialog();
		if (e instanceof ApiException) {
			if (((ApiException) e).errorCode == 6
					&& ((ApiException) e).errorMessage.equals("获取用户信息失败")) {
				showToast("您的账号已在别处登录，请重新登录");
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				showToast(e);
			}
		} else {
			showToast(e);
		}
	}

	/**
	 * The coupon amount and id are sent only for a real coupon (id neither -1 nor 0); otherwise
	 * both are null.
	 */
	private rx.Observable<PayService.PayResult> requestPay() {
		if (coupon.id != -1 && coupon.id != 0) {
			return payService.pay(payType, billInfo.price, balancePay, Integer.valueOf(coupon.couponNum),
					Long.valueOf(coupon.id), orderId);
		}
		return payService.pay(payType, billInfo.price, balancePay, null, null, orderId);
	}

	@Override
	public void onResume() {
		super.onResume();
		hideLoadingDialog();

		// The flag is cleared before posting, so a later resume does not start a second poll.
		if (TTYCApplication.getInstance().paySentFlag) {
			TTYCApplication.getInstance().paySentFlag = false;
			postMessage(paySentMessage);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		umpayTradeNo = savedInstanceState.getString("umpay");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("umpay", umpayTradeNo);
	}

	/**
	 * Coupon results recompute billInfo.need_pay, Umpay results may start polling, and bank picker
	 * results launch UmpayActivity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == couponRequestCode && resultCode == RESULT_OK) {
			if (data.getExtras() != null) {
				if (data.getExtras().get("coupon") != null && billInfo != null) {
					coupon = (NewCoupon) data.getSerializableExtra("coupon");
					billInfo.coupon = coupon;
					// A need_pay computed by the coupon list takes priority over the local
					// calculation below.
					if (data.hasExtra("need_pay")) {
						PayService.NeedPayResult needPay = (PayService.NeedPayResult) data.getSerializableExtra("need_pay");
						billInfo.need_pay = needPay.price;
					} else {
						if (coupon.id != -1) {
							if (coupon.type == 1) {
								// Type 1 subtracts the coupon from the price, floored at 0: price
								// 5000 with coupon 2000 gives 3000, and with coupon 6000 gives 0.
								long price = billInfo.price - coupon.couponNum;
								if (price < 0) {
									price = 0;
								}
								billInfo.need_pay = price;
							} else if (coupon.type == 2) {
								// Type 2 uses couponNum itself as the amount due, capped at the
								// price: 3000 on a 5000 price gives 3000, and 6000 gives 5000.
								if (billInfo.price - coupon.couponNum >= 0) {
									billInfo.need_pay = coupon.couponNum;
								} else {
									billInfo.need_pay = billInfo.price;
								}
							}
						} else {
							// Id -1 means the coupon was cleared, so the full price is due again;
							// other coupon types without a returned need_pay keep the previous
							// value.
							billInfo.need_pay = billInfo.price;
						}
					}
					refreshPayViews();
				}
			}
		} else if (requestCode == umpayRequestCode && resultCode == 88888) {
			// Result code 88888 together with umpResultCode "0000" is the only Umpay outcome that
			// starts polling.
			if (data.getStringExtra("umpResultCode").equals("0000")) {
				postMessage(data.getStringExtra("umpResultMessage"));
			}
		} else if (requestCode == umpayBankRequestCode && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			// The trade number saved in handlePayResult is passed on with the card type and bank
			// chosen in UmpayBanksActivity.
			intent.putExtra("tradeNo", umpayTradeNo);
			intent.putExtra("cardType", data.getStringExtra("cardType"));
			intent.putExtra("bankName", data.getStringExtra("bankName"));
			intent.setClass(this, UmpayActivity.class);
			startActivityForResult(intent, umpayRequestCode);
		}
	}

	/**
	 * Created by the handler when a payment is posted; finish cancels it so no more order queries
	 * are sent once the screen closes.
	 */
	private CountDownTimer pollTimer;

	@Override
	public void finish() {
		if (pollTimer != null) {
			pollTimer.cancel();
		}
		super.finish();
	}

	public static class IgnoreOnClickListener implements android.content.DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * Inner (non-static) so it can read the service number string from the activity.
	 */
	class DialOnClickListener implements android.content.DialogInterface.OnClickListener {
		Context context;

		public DialOnClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.serve_number)));
			context.startActivity(intent);
			dialog.dismiss();
		}
	}

	/**
	 * Created on the main thread, so postMessage calls from the AliPay worker thread are handled
	 * there; each String message is toasted and starts a new poll.
	 */
	Handler handler = new Handler() {
		public final void handleMessage(android.os.Message msg) {
			final String payResult = (String) msg.obj;
			showToast(payResult);
			showLoadingDialog("支付确认中...", false);
			// poll the order state every 3 seconds for 30 seconds
			pollTimer = new CountDownTimer(30000, 3000) {

				@Override
				public void onTick(long millisUntilFinished) {
					asyncRequest(() -> bookOrderService.getBookOrder(orderId, 1, 1)
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(order -> {
								// Only states 8, 20 or 21 end polling with success.
								if (order.bookorder.currentstate == 8 || order.bookorder.currentstate == 20
										|| order.bookorder.currentstate == 21) {
									hideLoadingDialog();
									showToast(getString(R.string.pay_success));
									// Cancelling stops further ticks and keeps the onFinish
									// failure dialog from appearing.
									cancel();
									Intent intent = new Intent(PayWayChoiceActivity.this, OrderDispatchActivity.class);
									intent.putExtra("order", order);
									intent.putExtra("pay_success", true);
									// CLEAR_TOP with SINGLE_TOP reuses an OrderDispatchActivity
									// already in the back stack instead of stacking a new one.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(intent);
									try {
										finish();
									} catch (Exception e) {
									}
									TalkingDataReporter.passengerPayDoneEvent();
								}
							}, error -> showToast("与服务器交互失败，请稍后重试")));
				}

				@Override
				public void onFinish() {
					hideLoadingDialog();
					try {
						AlertDialog.Builder builder = new AlertDialog.Builder(PayWayChoiceActivity.this);
						builder.setMessage("支付异常，请联系客服" + getString(R.string.serve_number));
						builder.setPositiveButton("拨号", new DialOnClickListener(PayWayChoiceActivity.this));
						builder.setNegativeButton("忽略", new IgnoreOnClickListener());
						builder.create().show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			pollTimer.start();
		}

	};

	private void handlePayResult(PayService.PayResult payResult) {
		hideLoadingDialog();
		switch (payType) {
		case 2: {
			LoadingTracker.stop();
			AppUtils.reportPayType(2);
			// A missing payload ends this case with a failure toast and no SDK call.
			if (payResult.weipay == null) {
				showToast(getResources().getString(R.string.pay_system_fail));
				break;
			}
			Weipay result = payResult.weipay;
			PayReq req = new PayReq();
			req.appId = "YOUR_WECHAT_APP_ID";
			req.partnerId = "YOUR_WECHAT_PARTNER_ID";
			req.prepayId = result.prepay_id;
			req.nonceStr = result.nonce_str;
			req.timeStamp = result.time_stamp;
			// The package value is fixed; the other request fields come from the server's prepay
			// data.
			req.packageValue = "Sign=WXPay";
			req.sign = result.sign;
			// sendReq returning false is treated as the installed client being unable to pay.
			if (!wxApi.sendReq(req)) {
				hideLoadingDialog();
				showToast("请下载最新版的微信以支持微信支付");
			}
			break;
		}
		case 4: {
			LoadingTracker.stop();
			AppUtils.reportPayType(4);
			if (StringUtils.isEmpty(payResult.alipay)) {
				showToast(getResources().getString(R.string.pay_system_fail));
				break;
			}
			// The server sends the Alipay order string URL-encoded, and it is decoded before being
			// handed to the SDK.
			final String payInfo = URLDecoder.decode(payResult.alipay);
			Thread payThread = new Thread() {
				@Override
				public void run() {
					try {
						AliPay pay = new AliPay(PayWayChoiceActivity.this, handler);
						// pay() runs on this worker thread, and polling starts only if the
						// returned body contains success="true".
						String body = pay.pay(payInfo);
						if (body.contains("success=\"true\"")) {
							postMessage(getString(R.string.pay_success));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			payThread.start();
			break;
		}
		case 6: {
			LoadingTracker.stop();
			AppUtils.reportPayType(6);
			payWithBaidu(payResult);
			break;
		}
		case 5: {
			LoadingTracker.stop();
			AppUtils.reportPayType(5);
			// Stored for the bank picker round trip; see onActivityResult.
			umpayTradeNo = payResult.umpay;
			Intent bankIntent = new Intent(PayWayChoiceActivity.this, UmpayBanksActivity.class);
			startActivityForResult(bankIntent, umpayBankRequestCode);
			break;
		}
		// Reached when remainingPay was 0, so balance and coupon settle the order and no polling
		// is needed.
		case 1: {
			showToast(getString(R.string.pay_success));
			finish();
			break;
		}
		}
	}

	/**
	 * Rejects an empty payload or one without "service_code" before calling BaiduPay.
	 */
	private void payWithBaidu(PayService.PayResult payResult) {
		if (StringUtils.isEmpty(payResult.baidupay) || !payResult.baidupay.contains("service_code")) {
			showToast("获取支付参数失败");
			return;
		}
		HashMap<String, String> payResultMap = new HashMap<String, String>();
		BaiduPay.getInstance().doPay(PayWayChoiceActivity.this, payResult.baidupay, new PayCallBack() {

			@Override
			public void onPayResult(int status, String msg) {
				// Statuses 0 and 1 both start polling; every other status only shows a toast.
				switch (status) {
				case 0: {
					postMessage(getString(R.string.pay_success));
					break;
				}
				case 1: {
					postMessage(getString(R.string.pay_success));
					break;
				}
				case 2: {
					showToast("支付取消");
					break;
				}
				case 3: {
					showToast("不支持该种支付方式");
					break;
				}
				case 4: {
					showToast("无效的登陆状态");
					break;
				}
				case 5: {
					showToast("登陆失败");
					break;
				}
				case 6: {
					showToast("支付失败");
					break;
				}
				case 7: {
					showToast("退出登录");
					break;
				}
				default: {
					showToast("支付失败");
				}
				}
			}

			@Override
			public boolean isHideLoadingDialog() {
				return true;
			}

		}, payResultMap);
	}

	/**
	 * Sends the text through the handler so the toast and the polling timer always start on the
	 * main thread, whichever thread calls this.
	 */
	private void postMessage(String content) {
		Message msg = handler.obtainMessage();
		msg.obj = content;
		handler.sendMessage(msg);
	}
}
