// Stand-in for the Alipay SDK's PayTask. There is no Alipay: pay returns at once with the
// "user cancelled" result, so no payment is made.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
