// Stand-in for the Baidu wallet SDK's BaiduPay. There is no wallet: every payment answers
// status 2 (cancelled) on the main thread, so no payment is made.
package com.baidu.paysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.android.pay.PayCallBack;

import java.util.Map;

public class BaiduPay {

    private static final int PAY_STATUS_CANCEL = 2;

    private static final BaiduPay INSTANCE = new BaiduPay();

    public static BaiduPay getInstance() {
        return INSTANCE;
    }

    public void doPay(Context context, String orderInfo, PayCallBack callBack, Map<String, String> params) {
        new Handler(Looper.getMainLooper()).post(() -> callBack.onPayResult(PAY_STATUS_CANCEL, "支付取消"));
    }
}
