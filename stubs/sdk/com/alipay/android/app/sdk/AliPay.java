// Stand-in for the old Alipay SDK's AliPay. There is no Alipay: pay returns at once with the
// "user cancelled" result, so no payment is made.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {

    public AliPay(Activity activity, Handler handler) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
